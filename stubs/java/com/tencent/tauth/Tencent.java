package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's Tencent (com.tencent.tauth, no registry serves it). It plays the QQ app: a
 * share with a targetUrl is answered at once as done (onComplete with {"ret":0}), one without as
 * an error, on the sharing activity's main thread. No answer comes back by activity result.
 */
public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(params.getString("targetUrl"))) {
					listener.onError(new UiError("no targetUrl"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}

	public void setAccessToken(String token, String expires) {
	}

	public void setOpenId(String id) {
	}

	public void releaseResource() {
	}

	/** Shares are answered through shareToQQ's listener, so no result here is QQ's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
