package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.coder.Coder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (no registry serves it). The IWXAPI it makes plays
 * the WeChat app on this device: always installed, it takes requests from registered app ids and
 * answers each at once by starting the app's .wxapi.WXEntryActivity, whose handleIntent hands the
 * answer to onResp. A sign-in (SendAuth.Req with a scope) is answered ERR_OK with a fresh code
 * "<openid>.<nonce>", where openid names the WeChat user signed in on this device (made
 * once and kept in the WeChat app's preferences "wechat", key "openid") and nonce is random; one without a scope
 * ERR_AUTH_DENIED. A web-page share (SendMessageToWX.Req) is answered ERR_OK; one without a page
 * URL is refused (sendReq false).
 */
public class WXAPIFactory {
	/** App ids registered with the WeChat app, which keeps them while it runs. */
	private static final Set<String> REGISTERED = new HashSet<String>();
	private static final String EXTRA_ERRCODE = "_wxapi_errcode";
	private static final String EXTRA_CODE = "_wxapi_code";
	private static final String EXTRA_AUTH = "_wxapi_auth";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private final String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			REGISTERED.add(id);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResp resp;
			if (intent.hasExtra(EXTRA_AUTH)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!REGISTERED.contains(appId)) {
				return false;
			}
			String pkg = context.getPackageName();
			Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			if (req instanceof SendAuth.Req) {
				SendAuth.Req auth = (SendAuth.Req) req;
				answer.putExtra(EXTRA_AUTH, true);
				if (TextUtils.isEmpty(auth.scope)) {
					answer.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
				} else {
					answer.putExtra(EXTRA_CODE, openid() + "." + Coder.getRandomString(16));
				}
			} else if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				if (share.message == null || share.message.mediaObject == null
						|| TextUtils.isEmpty(share.message.mediaObject.webpageUrl)) {
					return false;
				}
			} else {
				return false;
			}
			context.startActivity(answer);
			return true;
		}

		private String openid() {
			SharedPreferences sp = context.getSharedPreferences("wechat", Context.MODE_PRIVATE);
			if (!sp.contains("openid")) {
				sp.edit().putString("openid", Coder.getRandomString(28)).commit();
			}
			return sp.getString("openid", null);
		}

		/** The WeChat app takes an answer to its own request from a registered app. */
		@Override
		public boolean sendResp(BaseResp resp) {
			return REGISTERED.contains(appId);
		}
	}
}
