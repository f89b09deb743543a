/*
 * Avatar upload request whose account, raw image bytes and sign are each marked @Attribute and set
 * through setters.
 */
package com.norlanor.tingtashuo.request;

import com.net.Attribute;

public class User_Avatar_Req {
	/**用户账号*/
	@Attribute
	private String account;
	/**头像图片*/
	@Attribute
	private byte[] avatar;
	/**签名*/
	@Attribute
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
