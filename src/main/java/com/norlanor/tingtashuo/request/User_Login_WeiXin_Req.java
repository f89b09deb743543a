/*
 * Login request built from a WeChat access token and openid, both set through setters.
 */
package com.norlanor.tingtashuo.request;

public class User_Login_WeiXin_Req {
	/**微信授权凭证*/
	private String access_token;
	/**微信用户标识*/
	private String openid;
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
