/*
 * Request holding only the account, written through setAccount.
 */
package com.norlanor.tingtashuo.request;

public class User_Verify_Phone_Req {
	/**用户账号*/
	private String account;
	public void setAccount(String account) {
		this.account = account;
	}
}
