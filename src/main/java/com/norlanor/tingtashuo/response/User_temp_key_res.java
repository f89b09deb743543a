/*
 * Response with a temporary key and its numeric id, both marked @Json, where the id reads 0 until
 * set.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_temp_key_res {
	@Json
    private String temp_key; 
	@Json
    private int id;
	
	public String getTemp_key() {
		return temp_key;
	}
	public void setTemp_key(String temp_key) {
		this.temp_key = temp_key;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
