/*
 * Nickname change request carrying the account, the new name and sign, each set through its own
 * setter.
 */
package com.norlanor.tingtashuo.request;

public class User_name_alter_req {
	/**用户账号*/
	private String account;
	/**新昵称*/
	private String name;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
