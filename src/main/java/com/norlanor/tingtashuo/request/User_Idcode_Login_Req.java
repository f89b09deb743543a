/*
 * Request holding just the account, set through setAccount.
 */
package com.norlanor.tingtashuo.request;

public class User_Idcode_Login_Req {
	/**用户账号*/
	private String account;
	public void setAccount(String account) {
		this.account = account;
	}
}
