/*
 * Registration request holding the phone, the password bytes, a temporary account id and a
 * verification code, with each field marked @Attribute.
 */
package com.norlanor.tingtashuo.request;

import com.net.Attribute;

import java.util.Arrays;

public class User_regist_req {
	/**用户账号*/
	@Attribute
    private String phone;
	/**用户密码*/
	@Attribute
    private byte[] password;
	/**临时账号的id*/
	@Attribute
    private int temp_id;
	/**验证码*/
	@Attribute
    private String identify_code;
	/**
	 * Arrays.toString lists the byte values, such as [1, 2], instead of the array's type and hash.
	 */
	@Override
	public String toString() {
		return "User_regist_req [phone=" + phone + ", password="
				+ Arrays.toString(password) + ", temp_id=" + temp_id
				+ ", identify_code=" + identify_code + "]";
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public byte[] getPassword() {
		return password;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show up here.
	 */
	public void setPassword(byte[] password) {
		this.password = password;
	}
	public int getTemp_id() {
		return temp_id;
	}
	public void setTemp_id(int temp_id) {
		this.temp_id = temp_id;
	}
	public String getIdentify_code() {
		return identify_code;
	}
	public void setIdentify_code(String identify_code) {
		this.identify_code = identify_code;
	}
	

}
