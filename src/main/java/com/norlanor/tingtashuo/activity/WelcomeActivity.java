/*
 * Shows a fullscreen splash for three seconds and then routes the user: on a first run to
 * GuideActivity, otherwise to LoadActivity or MainActivity depending on stored credentials. init
 * reads the "isFirst" flag from the "tingtashuo" preferences and posts a delayed message to the
 * handler. Only message 101 leads to getUserInfo, which fills the static Configs.Text fields and
 * then, through Verify.getSign and sendSign, asks the server to verify the account. In the
 * non-first path the splash image may be replaced by a server-supplied picture while the delay
 * runs.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.galtavel.BitmapUtils;
import com.galtavel.Caches;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_Verify_Req;
import com.norlanor.tingtashuo.response.SoftInfo_Welcome_Res;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.Date;

public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.bg_iv_welcome_activity)
	private ImageView iv_bg;

	private SharedPreferences sp;
	/**
	 * Defaults to true when the preference has never been written, so a fresh install takes the
	 * guide path.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		// Must run after setContentView so that iv_bg can be found in the inflated layout.
		ViewUtils.inject(this);
		init();

	}

	@SuppressWarnings("deprecation")
	private void init() {
		sp = getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
		isFirst = sp.getBoolean("isFirst", true);
		
		if (isFirst) {
			// Message 102 falls into the handler's else branch, which opens the guide screen.
			handler.sendEmptyMessageDelayed(102, 3000);
		} else {
			ExceptionUtils.throwException();
			Caches.loadText(null, NetUtils.POST_METHOD, NetUtils.FIRST_NATIVE_CACHES, Urls.SERVER + "/api/softinfo/welcome",
					new Caches.TextCallBack() {

						@Override
						public void responseNet(String responseContent) {
							responseNative(responseContent);
						}

						@Override
						public void responseNative(String responseContent) {
							// Both cached and network responses arrive here, because responseNet
							// forwards to this method. A null body or unparsable JSON leaves the
							// default background in place.
							if (responseContent != null) {
								SoftInfo_Welcome_Res swr = JSONUtils
										.parserString(responseContent,
												SoftInfo_Welcome_Res.class);
								if (swr != null) {
									long time = new Date().getTime();
									long start_time = swr.getStart_time();
									long end_time = swr.getEnd_time();
									// The window is inclusive at both ends and compared in
									// milliseconds since the epoch. With a start of 1000 and an
									// end of 5000, a current time of 5000 still shows the image.
									if (time >= start_time && time <= end_time) {
										BitmapUtils bu = new BitmapUtils();
										bu.setDefaultImage(
												R.drawable.welcome_bg)
												.setErrorImage(
														R.drawable.welcome_bg)
												.loadBitmap(
														Urls.SERVER + "/api/image?id="
																+ swr.getName(),
														iv_bg);
									}

								}
							}
						}
					});
			// Posted right after the request starts, so the 3 s delay runs whether or not the
			// image has loaded.
			handler.sendEmptyMessageDelayed(101, 3000);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				getUserInfo();
			} else {
				startActivity(GuideActivity.class);
				finish();
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Drops pending delayed messages so that a splash closed early does not later start
		// another activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 判断用户是否登陆
	 */
	private void getUserInfo() {
		// These static fields are read elsewhere; for example, the discussion list compares each
		// row's account with ACCOUNT. Gender defaults to 0.
		Configs.Text.ACCOUNT = sp.getString("account", null);
		Configs.Text.KEY = sp.getString("private_key", null);
		Configs.Text.GENDER = sp.getInt("gender", 0);
		if (Configs.Text.ACCOUNT == null || Configs.Text.KEY == null) {
			initLongin();
		} else {
			// Signing is asynchronous, and a null sign is treated like missing credentials.
			Verify.getSign(new Verify.SignCallBack() {

				@Override
				public void sign(String sign) {
					if (sign != null) {
						User_Verify_Req uvr = new User_Verify_Req();
						uvr.setAccount(Configs.Text.ACCOUNT);
						uvr.setSign(sign);
						WelcomeActivity.this.sendSign(uvr);
					} else {
						initLongin();
					}

				}

			});
		}

	}

	/**
	 * 用户去登陆
	 */
	private void initLongin() {
		startActivity(LoadActivity.class);
		finish();
	}

	/**
	 * 发送验证包
	 * 
	 * @param uvr
	 */
	protected void sendSign(User_Verify_Req uvr) {
		String url = Urls.SERVER + "/api/user/verify";
		NetUtils.asyncPost(url, uvr, new NetUtils.NetCallback() {

			@Override
			public void response(String url, byte[] response) {
				// Any failure sends the user to LoadActivity, whether there is no response, the
				// JSON can't be parsed or the status is false. Only a true status opens
				// MainActivity.
				if (response != null) {
					String responsStr = new String(response);
					User_Verify_res uvrs = JSONUtils
							.parserString(responsStr, User_Verify_res.class);
					if (uvrs != null) {
						if (uvrs.getStatues()) {
							startActivity(MainActivity.class);
							WelcomeActivity.this.finish();
						} else {
							initLongin();
						}
					} else {
						initLongin();
					}
				} else {
					initLongin();
				}

			}
		});

	}
}
