/*
 * Request that posts a comment on a work; the caller must URL-encode comment beforehand, since
 * setComment stores it unchanged.
 */
package com.norlanor.tingtashuo.request;

public class Work_Comment_Put_Req {
	/**用户账号*/
	private String account;
	/**作品id*/
	private int work_id;
	/**评论内容(URL编码)*/
	private String comment;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setWork_id(int work_id) {
		this.work_id = work_id;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
