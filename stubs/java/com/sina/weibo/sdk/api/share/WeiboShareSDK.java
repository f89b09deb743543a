package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for Weibo's WeiboShareSDK (no registry serves it). The IWeiboShareAPI it makes plays
 * the Weibo app: once registered, it answers a share at once by starting the sharing activity
 * again (single top, so the answer reaches its onNewIntent), and handleWeiboResponse turns that
 * intent into a BaseResponse: errCode 0 for a web page with a URL, 2 for one without.
 */
public class WeiboShareSDK {
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			private boolean registered;

			@Override
			public boolean registerApp() {
				registered = true;
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				if (!registered) {
					return false;
				}
				boolean page = request.message != null && request.message.mediaObject != null
						&& !TextUtils.isEmpty(request.message.mediaObject.actionUrl);
				activity.startActivity(new Intent(activity, activity.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(EXTRA_ERRCODE, page ? 0 : 2));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
