/*
 * Request holding only the nickname to check.
 */
package com.norlanor.tingtashuo.request;

public class User_name_check_Req {
	/**要检查的昵称*/
	private String name;
	public void setName(String name) {
		this.name = name;
	}
}
