/*
 * Birthday change request; birthday is a yyyy-MM-dd string sent with the account and sign, and its
 * format is not checked here.
 */
package com.norlanor.tingtashuo.request;

public class User_info_Birthday_req {
	/**生日 yyyy-MM-dd*/
	private String birthday;
	/**用户账号*/
	private String account;
	/**签名*/
	private String sign;
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
