/*
 * Work list request: type 1 asks for home page works and type 2 for account2's works, with
 * account1 as the viewer and page choosing the page.
 */
package com.norlanor.tingtashuo.request;

public class Work_list_req {
	/**1 首页作品，2 某用户的作品*/
	private int type;
	/**当前登录用户*/
	private String account1;
	/**作品的作者*/
	private String account2;
	/**当前第几页*/
	private int page;
	public void setType(int type) {
		this.type = type;
	}
	public void setAccount1(String account1) {
		this.account1 = account1;
	}
	public void setAccount2(String account2) {
		this.account2 = account2;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
