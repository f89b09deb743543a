/*
 * Login response carrying the account, a user key and a gender code, each marked @Json.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_login_res {
	@Json
    private String account;
	@Json
    private String user_key;
	/**
	 * gender is a plain int, so it reads 0 when unset.
	 */
	@Json
    private int gender;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUser_key() {
		return user_key;
	}
	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
