/*
 * Request holding only a phone number, set through setPhone.
 */
package com.norlanor.tingtashuo.request;

public class User_idcode_phone_req {
	/**手机号码*/
	private String phone;
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
