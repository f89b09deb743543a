/*
 * Holds an account, a type that selects followed users or fans, and a page number, all written
 * through setters; no field is marked @Json.
 */
package com.norlanor.tingtashuo.response;

public class User_Relation_List_Req {
	/**用户账号*/
	private String account;
	/**1 关注的人，2 粉丝*/
	private int type;
	/**当前第几页*/
	private int page;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
