/*
 * Request to change the account's location, carrying the new location text and sign alongside the
 * account.
 */
package com.norlanor.tingtashuo.request;

public class User_Info_Location_Req {
	/**用户账号*/
	private String account;
	/**所在地*/
	private String location;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
