/*
 * Request carrying a user account and the feedback text written by that user, both plain strings
 * left null until set.
 */
package com.norlanor.tingtashuo.request;

public class SoftInfo_FeedBack_Req {
	/**用户账号*/
	private String account;
	/**用户反馈内容*/
	private String feed_back;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getFeed_back() {
		return feed_back;
	}
	public void setFeed_back(String feed_back) {
		this.feed_back = feed_back;
	}
	
}
