/*
 * Like request for one work, holding the account, the work id and sign, each set through a setter.
 */
package com.norlanor.tingtashuo.request;

public class Work_Like_Req {
	/**用户账号*/
	private String account;
	/**作品id*/
	private int work_id;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setWork_id(int work_id) {
		this.work_id = work_id;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
