/*
 * Response with a single avatar string marked @Json.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_Avatar_Res {
	@Json
    private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
}
