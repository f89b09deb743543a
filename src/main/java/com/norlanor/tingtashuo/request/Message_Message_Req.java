/*
 * Request for the messages of one type (mentions, comments or likes) after last_id; its fields are
 * set only through setters.
 */
package com.norlanor.tingtashuo.request;

public class Message_Message_Req {
	/**用户账号*/
	private String account;
	/**0 @我的，1 评论，2 赞*/
	private int type;
	/**已有的最后一条消息id*/
	private int last_id;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLast_id(int last_id) {
		this.last_id = last_id;
	}
}
