/*
 * Token exchange result read from JSON: access_token and openid, the two values that
 * User_Login_WeiXin_Req carries.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class WeiXinAccessTockenResult {
	/**授权凭证*/
	@Json
	private String access_token;
	/**微信用户标识*/
	@Json
	private String openid;
	public String getAccess_token() {
		return access_token;
	}
	public String getOpenid() {
		return openid;
	}
}
