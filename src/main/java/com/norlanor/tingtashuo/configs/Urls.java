/*
 * Builds server addresses from system properties, falling back to built-in defaults, and opens the
 * package download for a given version.
 */
package com.norlanor.tingtashuo.configs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/* 服务器地址：系统属性tingtashuo.server与tingtashuo.weixin可改，运行与测试时指向本机的服务替身 */
public class Urls {
	// 应用服务器
	public static final String SERVER = System.getProperty("tingtashuo.server", "http://203.0.113.10");
	// 微信开放平台接口
	public static final String WEIXIN = System.getProperty("tingtashuo.weixin", "https://api.weixin.qq.com");

	// 打开该版本安装包的下载
	public static void update(Context context, String version) {
		// Uri.encode stops a space or '&' in version from breaking the query string.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVER + "/api/softinfo/download?version=" + Uri.encode(version))));
	}
}
