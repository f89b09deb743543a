/*
 * SDK share listener that shows cancel, success and error outcomes as long toasts on the given
 * context. The success toast includes the response text.
 */
package com.norlanor.tingtashuo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQZoneShareListener implements IUiListener {
	private Context context;

	public QQZoneShareListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		toast("分享取消");
	}

	private Tencent mTencent;// 新建Tencent实例用于调用分享方法

	/**
	 * Stores credentials only when access_token, expires_in and openid are all present and
	 * non-empty; any exception is swallowed.
	 */
	protected void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onComplete(Object response) {
		// Relies on response being non-null, since toString is called on it.
		toast("分享成功" + response.toString());
	}

	@Override
	public void onError(UiError e) {
		toast("分享失败" + e.errorMessage);
	}

	private void toast(String s) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

}
