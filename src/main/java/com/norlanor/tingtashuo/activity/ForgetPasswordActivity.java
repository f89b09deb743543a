/*
 * Resets a forgotten password in two steps: a code request and the reset itself. For the code,
 * authcode checks the network and phone, starts a 90-second resend countdown on a worker thread
 * and posts the phone number. For the reset, reset validates phone, password and code, then
 * getTempKey fetches a temporary key, encrypts the password with it, and sendUserInfo posts phone,
 * cipher, key id and code. On success, saveUseInfoIntoSP stores the returned credentials and opens
 * MainActivity. These steps share the phone, password, authcode, pw and temp_res fields, so they
 * must run in that order.
 */
package com.norlanor.tingtashuo.activity;

import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ActivityUtils;
import com.base.BaseActivity;
import com.coder.RSACoder;
import com.control.thread.ThreadControl;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.net.NetUtils.NetCallback;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_idcode_phone_req;
import com.norlanor.tingtashuo.request.User_regist_req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.User_login_res;
import com.norlanor.tingtashuo.response.User_temp_key_res;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.SwitchButton;
import com.view.SwitchButton.onButtonSelectListener;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.password_ed_forget_password_activity)
	private EditText ed_password;
	@ViewInject(R.id.sb_sb_forget_password_register)
	private SwitchButton sb;
	@ViewInject(R.id.reset_tv_forget_password_activity)
	private TextView tv_reset;
	@ViewInject(R.id.authcode_tv_forget_password_acitivity)
	private TextView tv_authcode;
	@ViewInject(R.id.login_tv_activity_forget_password)
	private TextView login;
	/**
	 * Set by getTempKey and read by sendUserInfo for its id, so it is non-null whenever
	 * sendUserInfo runs.
	 */
	private User_temp_key_res temp_res;
	private String phone;
	private String password;
	/**
	 * Password bytes encrypted with the server's temporary key; only filled just before
	 * sendUserInfo is called.
	 */
	private byte[] pw;
	private String authcode;
	/**
	 * Seconds shown on the resend label; counts down from 90 and is set back to 90 when the
	 * countdown ends.
	 */
	private int timer = 90;
	/**
	 * Created with the activity, so runnables posted from the countdown thread run on the thread
	 * that owns the views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
		setListenter();
	}

	private void setListenter() {
		login.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
		tv_authcode.setOnClickListener(this);
		sb.setOnButtonSelectListener(new onButtonSelectListener() {
			@Override
			public void onSelectedState(boolean state, SwitchButton view) {
				// Switch on shows the password as plain text; switch off masks it again.
				ed_password.setInputType(state ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Puts the cursor back at the end of the text after the input type change.
				ed_password.setSelection(ed_password.getText().length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authcode_tv_forget_password_acitivity:
			authcode();
			break;
		case R.id.reset_tv_forget_password_activity:
			// Disabled before validation so repeated taps cannot start a second reset; every
			// failure branch in reset, getTempKey and sendUserInfo enables it again, while success
			// leaves it disabled and moves on.
			tv_reset.setClickable(false);
			reset();
			break;
		case R.id.login_tv_activity_forget_password:
			finish();
			break;
		}
	}

	private void reset() {
		phone = getEditText(R.id.phone_ed_forget_password_activity).trim();
		// Eleven digits starting with 1: "13800000000" passes, "23800000000" fails.
		boolean ok_phone = Pattern.compile("1[0-9]{10}").matcher(phone)
				.matches();
		password = getEditText(R.id.password_ed_forget_password_activity).trim();
		// Six to eighteen ASCII letters or digits, checked after trimming so surrounding spaces
		// are ignored.
		boolean ok_password = Pattern.compile("[0-9a-zA-Z]{6,18}")
				.matcher(password).matches();
		authcode = getEditText(R.id.authcode_ed_forget_password_activity).trim();
		boolean ok_authcode = Pattern.compile("[0-9]{6}").matcher(authcode)
				.matches();
		// Checks run in the order phone, password, code, and only the first failure is reported.
		if (ok_phone) {
			if (ok_password) {
				if (ok_authcode) {
					getTempKey();
				} else {
					tv_reset.setClickable(true);
					toast("验证码错误");
				}
			} else {
				tv_reset.setClickable(true);
				toast("密码格式错误");
			}
		} else {
			tv_reset.setClickable(true);
			toast("手机号码格式错误");
		}
	}

	private void getTempKey() {
		NetUtils.asyncPost(Urls.SERVER + "/api/user/temp_key", null,
				new NetCallback() {
					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							temp_res = JSONUtils.parserString(string,
									User_temp_key_res.class);
							if (temp_res != null) {// 服务器返回数据不为空
								try {
									// The server's temporary key is used as the RSA public key, so
									// the plain password never goes into the request.
									pw = RSACoder.encryptByPublicKey(
											password.getBytes(),
											temp_res.getTemp_key());
									sendUserInfo();
								} catch (Exception e) {
									tv_reset.setClickable(true);
									errorToast("重置密码异常");
								}
							} else {
								tv_reset.setClickable(true);
								errorToast(string);
							}
						} else {
							tv_reset.setClickable(true);
							errorToast("网络不稳定");
						}
					}
				});
	}

	protected void sendUserInfo() {
		User_regist_req regist_req = new User_regist_req();
		regist_req.setPassword(pw);
		regist_req.setPhone(phone);
		regist_req.setTemp_id(temp_res.getId());
		regist_req.setIdentify_code(authcode);
		NetUtils.asyncPost(Urls.SERVER + "/api/user/retrieve/retrieve",
				regist_req, this, new NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							User_login_res rLogin_res = JSONUtils
									.parserString(string,
											User_login_res.class);
							// Any body that parses as User_login_res counts as success; a body
							// that does not parse is shown as the error.
							if (rLogin_res != null) {
								toast("注册成功");
								saveUseInfoIntoSP(rLogin_res);
							} else {
								tv_reset.setClickable(true);
								errorToast(string);
							}
						} else {
							tv_reset.setClickable(true);
							toast("请检查输入的验证码是否正确");
						}
					}
				});
	}

	/**
	 * Stores the returned user key, account and gender in the "tingtashuo" preferences and in the
	 * static Configs.Text fields, so later screens can read them without loading preferences.
	 */
	protected void saveUseInfoIntoSP(User_login_res rLogin_res) {
		Editor editor = getSharedPreferences("tingtashuo", MODE_PRIVATE)
				.edit();
		editor.putString("private_key", rLogin_res.getUser_key());
		editor.putString("account", rLogin_res.getAccount());
		editor.putInt("gender", rLogin_res.getGender());
		editor.commit();
		Configs.Text.KEY = rLogin_res.getUser_key();
		Configs.Text.GENDER = rLogin_res.getGender();
		Configs.Text.ACCOUNT = rLogin_res.getAccount();
		
		ActivityUtils.startActivity(MainActivity.class, this);
	}

	// 发送手机号码到服务器获取验证码
	private void authcode() {
		// Unlike reset, this value is not trimmed and accepts any eleven digits.
		phone = getEditText(R.id.phone_ed_forget_password_activity);
		boolean ok_phone = Pattern.compile("[0-9]{11}").matcher(phone)
				.matches();
		boolean isNet = NetUtils.isNetWorkConn();
		// Network is checked first, so no countdown starts while offline.
		if (!isNet) {
			toast("检查网络");
			return;
		}
		if (ok_phone) {
			// The countdown starts before the request is sent and runs whatever the server
			// answers.
			startTimer();
			sendPhoneNumber();
		} else {
			toast("请检查手机号码");
		}
	}

	private void sendPhoneNumber() {
		User_idcode_phone_req req = new User_idcode_phone_req();
		req.setPhone(phone);
		NetUtils.asyncPost(Urls.SERVER + "/api/user/retrieve/idcode",
				req, new NetUtils.NetCallback() {
					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							User_Verify_res user_Verify_res = JSONUtils
									.parserString(string,
											User_Verify_res.class);
							if (user_Verify_res != null
									&& user_Verify_res.getStatues()) {
								toast("验证码已发送到手机");
							} else {
								toast("该手机尚未注册");
							}
						} else {
							toast("发送验证码失败");
						}
					}
				});
	}

	private void startTimer() {
		tv_authcode.setClickable(false);
		Thread thread = ThreadControl.getThread("timeThread", new Runnable() {
			@Override
			public void run() {
				// Loops once a second until the thread is killed under the name "timeThread".
				while (ThreadControl.isAlive("timeThread")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The label shows the value and then decrements it. When 0 is shown,
							// timer becomes -1, so the label is replaced by the default text at
							// once; the last visible count is 1.
							tv_authcode.setText(String.valueOf(timer--)
									+ "秒后重发");
							if (timer < 0) {
								ThreadControl.killThread("timeThread");
								tv_authcode.setClickable(true);
								tv_authcode.setText("获取验证码");
								timer = 90;
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer posts updates to this activity's views.
		ThreadControl.killThread("timeThread");
		super.onDestroy();
	}

}
