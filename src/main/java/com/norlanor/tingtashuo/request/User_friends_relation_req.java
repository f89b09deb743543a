/*
 * Request asking how account relates to other: two strings and no sign.
 */
package com.norlanor.tingtashuo.request;

public class User_friends_relation_req {
	/**用户账号*/
	private String account;
	/**对方账号*/
	private String other;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setOther(String other) {
		this.other = other;
	}
}
