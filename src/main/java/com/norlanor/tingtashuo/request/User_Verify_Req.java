/*
 * Request holding an account and its sign, with setters and no getters.
 */
package com.norlanor.tingtashuo.request;

public class User_Verify_Req {
	/**用户账号*/
	private String account;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
