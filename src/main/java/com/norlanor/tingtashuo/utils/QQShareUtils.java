/*
 * Constructing this starts a QQ share at once through the Tencent SDK. The constructor creates the
 * Tencent instance and passes the title, summary and target link to a background thread. That
 * thread calls shareToQQ with an inner listener that toasts cancel, success or error.
 * releaseResource frees the SDK instance, and initOpenidAndToken copies login credentials from a
 * JSON object into it.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQShareUtils {
	private Context context;

	public QQShareUtils(Context context,String title,String summary,String url) {
		this.context = context;
		// Assigned before the worker thread starts, because that thread reads mTencent.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				context);
		
		initQQ_Zone_Share(context,title,summary,url);
	}

	private Tencent mTencent;// 新建Tencent实例用于调用分享方法

	private void initQQ_Zone_Share(final Context context,String title,String summary,String url) {
		final Bundle params = new Bundle();// 分享时在QQ客户端显示的内容
		params.putString("title", title);// 标题
		params.putString("summary", summary);// 摘要
		params.putString("targetUrl", url);// 内容地址
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The context must be an Activity, or this cast throws inside the worker thread.
				mTencent.shareToQQ((Activity) context, params,
						new BaseUiListener());
			}
		}).start();

	}

public void releaseResource(){
	if (mTencent != null) {
		mTencent.releaseResource();
	}
}

	protected void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// Credentials are stored only when all three values are non-empty; a missing key
			// throws JSONException, which is swallowed and leaves the instance unchanged.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			toast("分享取消");
		}

		@Override
		public void onComplete(Object response) {
			toast("分享成功");
		}

		@Override
		public void onError(UiError e) {
			toast("分享失败" + e.errorMessage);
		}
	}

	/**
	 * Uses the context given to the constructor.
	 */
	private void toast(String s) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

}
