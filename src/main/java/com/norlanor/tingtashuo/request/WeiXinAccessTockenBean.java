/*
 * Holds appid, secret, code and grant_type, each marked @Attribute and set through its own setter;
 * nothing is read back, since there are no getters.
 */
package com.norlanor.tingtashuo.request;

import com.net.Attribute;

public class WeiXinAccessTockenBean {
	/**应用ID*/
	@Attribute
	private String appid;
	/**应用密钥*/
	@Attribute
	private String secret;
	/**授权码*/
	@Attribute
	private String code;
	/**授权类型*/
	@Attribute
	private String grant_type;
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}
}
