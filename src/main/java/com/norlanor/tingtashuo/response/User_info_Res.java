/*
 * User profile read from JSON through @Json fields, with relation parsed as a nested object.
 * Because it is Serializable it can be stored or passed as a single value, and only account,
 * avatar, signature, location and age have setters.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;

public class User_info_Res implements Serializable {
	/**用户账号*/
	@Json
	private String account;
	/**头像图片id*/
	@Json
	private String avatar;
	/**个性签名*/
	@Json
	private String signature;
	/**关注的人数*/
	@Json
	private int follower;
	/**粉丝数*/
	@Json
	private int fans;
	/**性别：0未设置，1男，2女*/
	@Json
	private int gender;
	/**所在地*/
	@Json
	private String location;
	/**生日(毫秒)*/
	@Json
	private long age;
	/**与当前登录用户的关系*/
	@Json(jsonObject = true, object = User_friends_relation_res.class)
	private User_friends_relation_res relation;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getFollower() {
		return follower;
	}
	public int getFans() {
		return fans;
	}
	public int getGender() {
		return gender;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public long getAge() {
		return age;
	}
	/**
	 * Takes the birthday in milliseconds, as the field stores it, not an age in years.
	 */
	public void setAge(long age) {
		this.age = age;
	}
	/**
	 * Null unless JSON parsing filled it.
	 */
	public User_friends_relation_res getRelation() {
		return relation;
	}
}
