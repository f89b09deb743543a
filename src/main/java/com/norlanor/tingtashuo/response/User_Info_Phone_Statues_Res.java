/*
 * Phone binding state read from JSON: a flag and the bound number, with getters only.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_Info_Phone_Statues_Res {
	/**是否已绑定手机*/
	@Json
	private boolean statues;
	/**绑定的手机号码*/
	@Json
	private String phone;
	public boolean isStatues() {
		return statues;
	}
	public String getPhone() {
		return phone;
	}
}
