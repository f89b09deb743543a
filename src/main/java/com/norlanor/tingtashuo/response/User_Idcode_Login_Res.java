/*
 * Response carrying the verification code used for code login.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_Idcode_Login_Res {
	@Json
    private String identify_code;

	/**
	 * Shows the code, or null when it is unset.
	 */
	@Override
	public String toString() {
		return "User_Idcode_Login_Res [identify_code=" + identify_code + "]";
	}

	public String getIdentify_code() {
		return identify_code;
	}

	public void setIdentify_code(String identify_code) {
		this.identify_code = identify_code;
	}
	

}
