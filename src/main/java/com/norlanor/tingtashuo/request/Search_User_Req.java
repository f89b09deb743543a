/*
 * Request for one page of user search results by keyword, sent with the searching account; its
 * fields are write-only.
 */
package com.norlanor.tingtashuo.request;

public class Search_User_Req {
	/**用户账号*/
	private String account;
	/**搜索的关键字*/
	private String key_work;
	/**当前第几页*/
	private int page;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setKey_work(String key_work) {
		this.key_work = key_work;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
