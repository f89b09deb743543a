/*
 * Response carrying the account string after a name change, marked @Json.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_name_alter_res {
	@Json
    private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
