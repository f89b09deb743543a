/*
 * One work read from JSON: author details, a URL-encoded title, a cover list and a like object
 * parsed through their own classes, the comment count, and the sound id and its length. It has
 * getters only and is Serializable as a whole value.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;
import java.util.List;

public class Work_list_list implements Serializable {
	/**作品id*/
	@Json
	private int id;
	/**作者账号*/
	@Json
	private String account;
	/**作者头像图片id*/
	@Json
	private String avatar;
	/**作者个性签名*/
	@Json
	private String signature;
	/**标题(URL编码)*/
	@Json
	private String title;
	/**封面图片*/
	@Json(jsonArray = true, object = Work_list_list_cover.class)
	private List<Work_list_list_cover> cover;
	/**点赞*/
	@Json(jsonObject = true, object = Work_list_list_like.class)
	private Work_list_list_like like;
	/**评论数*/
	@Json
	private int comment;
	/**声音id*/
	@Json
	private String work;
	/**时长(毫秒)*/
	@Json
	private int work_length;
	public int getId() {
		return id;
	}
	public String getAccount() {
		return account;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getSignature() {
		return signature;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Null unless the JSON parser filled it.
	 */
	public List<Work_list_list_cover> getCover() {
		return cover;
	}
	/**
	 * The like count and whether the current user liked the work come together in this one object.
	 */
	public Work_list_list_like getLike() {
		return like;
	}
	public int getComment() {
		return comment;
	}
	public String getWork() {
		return work;
	}
	/**
	 * Milliseconds, so 90000 is 1 minute 30 seconds.
	 */
	public int getWork_length() {
		return work_length;
	}
}
