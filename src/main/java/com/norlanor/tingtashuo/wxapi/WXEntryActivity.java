/*
 * Receives WeChat SDK callbacks for either a share or a login, as chosen by the global
 * Configs.ISSHARE flag. For a login, login trades the authorization code for an access token,
 * getUserInfo sends that token and openid to the app server, and saveUserInfoIntoSP stores the
 * reply and opens the next screen. Each step runs inside the previous step's async callback.
 * Failures toast and close the activity.
 */
package com.norlanor.tingtashuo.wxapi;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.base.ActivityUtils;
import com.base.BaseActivity;
import com.json.JSONUtils;
import com.net.AttributeUtils;
import com.net.NetUtils;
import com.melrolin.ReflectUtils;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.SelectSexActivity;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_Login_WeiXin_Req;
import com.norlanor.tingtashuo.request.WeiXinAccessTockenBean;
import com.norlanor.tingtashuo.response.User_login_res;
import com.norlanor.tingtashuo.response.WeiXinAccessTockenResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	// IWXAPI是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private AlertDialog dialog;
	/**
	 * Filled in getUserInfo's callback; saveUserInfoIntoSP is called only once it is non-null.
	 */
	private User_login_res rLogin_res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// handleIntent dispatches the launching intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		// Without the WeChat client installed, the activity shows a notice and closes without
		// setting a layout.
		if (!api.isWXAppInstalled()) {
			super.onCreate(savedInstanceState);
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_wxentryactivity);
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (Configs.ISSHARE) {
			// Each listed result toasts and closes; any other code leaves the activity open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				toast("分享成功");
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				toast("分享拒绝");
				finish();
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				toast("分享失败");
				finish();
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				toast("分享不支持");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				toast("分享取消");
				finish();
				break;
			}
		} else {
			// Only denial and cancel close here; ERR_OK continues the login chain, and other codes
			// leave the activity open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				finish("用户拒绝了授权登陆");
				break;
			case BaseResp.ErrCode.ERR_OK:
				toast("授权成功");
				try {
					login(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish("用户取消了授权登陆");
				break;
			}

		}
	}

	private void login(BaseResp resp) throws Exception {

		WeiXinAccessTockenBean bean = new WeiXinAccessTockenBean();
		bean.setAppid(WeiXinInitialise.getAppID());
		bean.setSecret(WeiXinInitialise.getAppSecret());
		// The code is read from the response by its field name through ReflectUtils.
		// WeiXinInitialise.init must already have run for the app id and secret to be set.
		bean.setCode(ReflectUtils.get("code", resp, String.class));
		bean.setGrant_type("authorization_code");
		NetUtils.asyncDownload(AttributeUtils.getUrl(Urls.WEIXIN + "/sns/oauth2/access_token", bean),
				new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						// A null body and a reply that does not parse both end the login with the
						// same failure message.
						if (bytes != null) {
							String string = new String(bytes);
							WeiXinAccessTockenResult result = JSONUtils.parserString(string,
									WeiXinAccessTockenResult.class);
							if (result != null) {
								getUserInfo(result);
							} else {
								finish("授权登陆失败");
							}
						} else {
							finish("授权登陆失败");
						}
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	protected void getUserInfo(WeiXinAccessTockenResult result) {
		User_Login_WeiXin_Req user_Login_WeiXin_Req = new User_Login_WeiXin_Req();
		user_Login_WeiXin_Req.setAccess_token(result.getAccess_token());
		user_Login_WeiXin_Req.setOpenid(result.getOpenid());
		NetUtils.asyncPost(Urls.SERVER + "/api/user/login/weixin", user_Login_WeiXin_Req,
				new NetUtils.NetCallback() {

			@Override
			public void response(String url, byte[] bytes) {
				if( bytes != null){
					String string = new String(bytes);
					rLogin_res = JSONUtils.parserString(string, User_login_res.class);
					if (rLogin_res != null) {
						toast("登陆成功");
						saveUserInfoIntoSP();
					}else{
						finish("授权登陆失败");
					}
				}else{
					finish("授权登陆失败");
				}
			}

		});
	}

	/**
	 * 保存用户信息
	 */
	protected void saveUserInfoIntoSP() {
		// commit writes the private prefs synchronously; the same three values are then copied
		// into the Configs.Text statics.
		SharedPreferences.Editor editor = getSharedPreferences("tingtashuo", MODE_PRIVATE).edit();
		editor.putString("private_key", rLogin_res.getUser_key());
		editor.putString("account", rLogin_res.getAccount());
		editor.putInt("gender", rLogin_res.getGender());
		editor.commit();

		Configs.Text.KEY = rLogin_res.getUser_key();
		Configs.Text.GENDER = rLogin_res.getGender();
		Configs.Text.ACCOUNT = rLogin_res.getAccount();
		// Gender 0 sends the user to SelectSexActivity first. Any other value hands a Runnable
		// that starts MainActivity to ActivityUtils.killAllActivity.
		if (rLogin_res.getGender() == 0) {
			startActivity(SelectSexActivity.class);
			finish();
		} else {
			ActivityUtils.killAllActivity(new Runnable() {
				@Override
				public void run() {
					startActivity(MainActivity.class);
				}
			});
		}
	}

	private void finish(String message) {
		toast(message);
		finish();
	}

	public void toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

}
