/*
 * Serializable response giving two relation flags, fansme and imfans, each marked @Json.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;

public class User_friends_relation_res implements Serializable{
	@Json
    private boolean fansme;
	@Json
    private boolean imfans;
	/**
	 * Both flags are primitive, so values that were never set read false.
	 */
	@Override
	public String toString() {
		return "User_friends_relation_res [fansme=" + fansme + ", imfans="
				+ imfans + "]";
	}
	public boolean isFansme() {
		return fansme;
	}
	public void setFansme(boolean fansme) {
		this.fansme = fansme;
	}
	public boolean isImfans() {
		return imfans;
	}
	public void setImfans(boolean imfans) {
		this.imfans = imfans;
	}
	
	
}
