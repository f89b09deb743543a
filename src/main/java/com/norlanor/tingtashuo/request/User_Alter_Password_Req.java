/*
 * Password change request holding the account, the already encrypted and Base64-encoded password,
 * and sign; no encoding happens here.
 */
package com.norlanor.tingtashuo.request;

public class User_Alter_Password_Req {
	/**用户账号*/
	private String account;
	/**用私钥加密后Base64编码的新密码*/
	private String password;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
