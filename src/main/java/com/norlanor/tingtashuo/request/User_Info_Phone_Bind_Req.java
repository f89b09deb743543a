/*
 * Phone binding request holding the account, the phone number, the SMS code received for that
 * number and sign, all set through setters.
 */
package com.norlanor.tingtashuo.request;

public class User_Info_Phone_Bind_Req {
	/**用户账号*/
	private String account;
	/**短信验证码*/
	private String code;
	/**手机号码*/
	private String phone;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
