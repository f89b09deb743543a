/*
 * Profile request pairing the viewer, account1, with the owner of the profile, account2.
 */
package com.norlanor.tingtashuo.request;

public class User_info_req {
	/**当前登录用户*/
	private String account1;
	/**要查看的用户，为空时查看自己*/
	private String account2;
	public void setAccount1(String account1) {
		this.account1 = account1;
	}
	public void setAccount2(String account2) {
		this.account2 = account2;
	}
}
