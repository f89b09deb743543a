/*
 * Shares a webpage to Sina Weibo through the Weibo SDK. registSina must run before shareBySina or
 * getSinaAPI, because both use the API object it creates and sinaAPI is null until then.
 * shareBySina copies the title, description and link into a WebpageObject, wraps it in a message
 * and a request, and sends it from the held activity.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 新浪微博分享网页,结果回到分享界面的onNewIntent,由getSinaAPI().handleWeiboResponse处理
 */
public class SinaShareManager {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private Activity activity;
	private IWeiboShareAPI sinaAPI;

	public SinaShareManager(Activity activity) {
		this.activity = activity;
	}

	/** 注册到微博 */
	public void registSina() {
		// Creates the share API for the held activity with APP_KEY, then registers the app with
		// Weibo.
		sinaAPI = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
		sinaAPI.registerApp();
	}

	public IWeiboShareAPI getSinaAPI() {
		return sinaAPI;
	}

	public void shareBySina(ShareContentWebpage content) {
		WebpageObject webpage = new WebpageObject();
		webpage.title = content.title;
		webpage.description = content.desc;
		webpage.actionUrl = content.url;
		WeiboMessage message = new WeiboMessage();
		message.mediaObject = webpage;
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.message = message;
		sinaAPI.sendRequest(activity, request);
	}

	/** 分享的网页;图片不随分享发送 */
	public class ShareContentWebpage {
		private String title;
		private String desc;
		private String url;

		public ShareContentWebpage(String title, String desc, String url, int drawableRes) {
			this.title = title;
			this.desc = desc;
			this.url = url;
		}
	}
}
