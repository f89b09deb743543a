/*
 * Update check result read from JSON: the newest version string and its release notes.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class SoftInfo_Update_Res {
	/**最新版本号*/
	@Json
	private String version;
	/**更新说明*/
	@Json
	private String message;
	public String getVersion() {
		return version;
	}
	public String getMessage() {
		return message;
	}
}
