/*
 * Holds the app-wide WeChat API object, app id, secret and context in static fields. init sets
 * them, and the getters return null until init has run.
 */
package com.norlanor.tingtashuo.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinInitialise {

	private static IWXAPI api;
	private static String appID;
	private static String appSecret;
	private static Context context;

	/**
	 * 微信初始化
	 * 
	 * @param appID
	 * @param appSecret
	 */
	public static void init(String appID, String appSecret, Context context) {
		WeiXinInitialise.appID = appID;
		WeiXinInitialise.appSecret = appSecret;
		WeiXinInitialise.context = context;
		registId();
	}

	/**
	 * 注册到微信
	 */
	private static void registId() {
		// Each init call builds a new API object and registers the app id with it, replacing the
		// previous one.
		api = WXAPIFactory.createWXAPI(context, appID, true);
		// 将应用的appId注册到微信
		api.registerApp(appID);
	}

	public static IWXAPI getApi() {
		return api;
	}

	public static String getAppID() {
		return appID;
	}

	public static String getAppSecret() {
		return appSecret;
	}

}
