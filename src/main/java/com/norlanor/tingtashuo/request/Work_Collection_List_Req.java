/*
 * Request for one page of an account's collected works, sent with sign; page is an int set through
 * setPage.
 */
package com.norlanor.tingtashuo.request;

public class Work_Collection_List_Req {
	/**用户账号*/
	private String account;
	/**当前第几页*/
	private int page;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
