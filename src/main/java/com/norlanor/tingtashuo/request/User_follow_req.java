/*
 * Follow request in which account1 is the signed-in user and account2 the user being followed,
 * plus sign, all set through setters.
 */
package com.norlanor.tingtashuo.request;

public class User_follow_req {
	/**当前登录用户*/
	private String account1;
	/**被关注的用户*/
	private String account2;
	/**签名*/
	private String sign;
	public void setAccount1(String account1) {
		this.account1 = account1;
	}
	public void setAccount2(String account2) {
		this.account2 = account2;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
