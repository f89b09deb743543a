/*
 * Tests the sign-in paths against the test server. The weChat helper taps the sign-in screen's
 * WeChat button and returns the reply intent; answer lets WXEntryActivity handle it and returns
 * the screen it starts. The tests cover a new WeChat user choosing a sex, a known user going
 * straight to the main screen, a refused authorisation, a code used twice, and a password reset by
 * SMS that signs the user in. setUp starts the server, mounts storage and rebinds the static
 * WeChat api.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.control.thread.ThreadControl;
import com.net.NetUtils;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.wxapi.WXEntryActivity;
import com.norlanor.tingtashuo.wxapi.WeiXinCommunication;
import com.norlanor.tingtashuo.wxapi.WeiXinInitialise;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private Application app;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
		// WeiXinCommunication keeps the WeChat api of the process's first application; each test has its own
		ReflectionHelpers.setStaticField(WeiXinCommunication.class, "api", WeiXinInitialise.getApi());
	}

	@Test
	public void weChatSignInAsksNewUserForSexThenOpensMain() {
		// A fresh openid each run makes the sign-in go down the new-user path to sex selection.
		app.getSharedPreferences("wechat", Context.MODE_PRIVATE).edit().putString("openid", "wx" + System.nanoTime()).commit();
		Intent sex = answer(weChat());
		assertEquals(SelectSexActivity.class.getName(), sex.getComponent().getClassName());
		// The gender is stored as 0 until the user chooses.
		assertEquals(0, sp.getInt("gender", -1));
		Activity select = Robolectric.buildActivity(SelectSexActivity.class, sex).setup().get();
		select.findViewById(R.id.female_tv_select_sex_activity).performClick();
		// Choosing female stores 2, both in preferences and in Configs.
		assertEquals(2, sp.getInt("gender", 0));
		assertEquals(2, Configs.Text.GENDER);
		assertTrue(select.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With gender 1 set on the server, the next WeChat sign-in skips sex selection and stores
		// 1.
		TestServer.call("setGender", sp.getString("account", null), 1);
		assertEquals(MainActivity.class.getName(), answer(weChat()).getComponent().getClassName());
		assertEquals(1, sp.getInt("gender", 0));
		// Configs keeps the same key that was stored in preferences.
		assertEquals(sp.getString("private_key", null), Configs.Text.KEY);
	}

	@Test
	public void refusedWeChatAuthorisationSignsNobodyIn() {
		WeiXinCommunication.sendReq(new SendAuth.Req());
		// The answer to a bare SendAuth.Req goes to WXEntryActivity; the toast and the finish show
		// it is treated as a refusal.
		Activity denied = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("用户拒绝了授权登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(denied.isFinishing());
		assertNull(sp.getString("account", null));

		// 同一个code只能换一次access_token
		Intent answer = weChat();
		// The first handling uses up the code, so handing the same intent over again has to fail.
		answer(answer);
		Activity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// The failure is reported asynchronously, so the toast is polled.
		Wait.until(() -> "授权登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetBySmsAndSignsIn() throws Exception {
		String[] user = Works.user();
		// 13000000000 plus a remainder below 10^9 gives eleven digits starting with 13, e.g.
		// 13123456789.
		String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
		Works.post("/api/user/idcode/phone", "phone", phone);
		// Binds the phone with the SMS code the test server recorded, so the reset below has a
		// bound number.
		Works.signed(user, "/api/user/info/phone/bind", "account", "phone", phone, "code", TestServer.smsCode(phone));

		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		load.findViewById(R.id.forget_tv_load_activity).performClick();
		Intent forget = shadowOf(app).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, forget).setup().get();
		// The finally block stops the countdown thread started by sending the code, even if an
		// assertion fails.
		try {
			((EditText) screen.findViewById(R.id.phone_ed_forget_password_activity)).setText(phone);
			final TextView send = (TextView) screen.findViewById(R.id.authcode_tv_forget_password_acitivity);
			// 没有网络时只提示
			Context context = ReflectionHelpers.getStaticField(NetUtils.class, "context");
			ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			cm.setActiveNetworkInfo(null);
			send.performClick();
			// The network is put back right after the offline click, before the assertion can
			// fail.
			cm.setActiveNetworkInfo(network);
			assertEquals("检查网络", ShadowToast.getTextOfLatestToast());
			send.performClick();
			// Waits for both the toast and the countdown label, so the timer has begun.
			Wait.until(() -> "验证码已发送到手机".equals(ShadowToast.getTextOfLatestToast()) && send.getText().toString().endsWith("秒后重发"));
			((EditText) screen.findViewById(R.id.authcode_ed_forget_password_activity)).setText(TestServer.smsCode(phone));
			EditText password = (EditText) screen.findViewById(R.id.password_ed_forget_password_activity);
			password.setText("newpass123");
			// 显示密码时仍是文字输入
			screen.findViewById(R.id.sb_sb_forget_password_register).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			// Only the class bits are compared, so showing the password must keep plain text
			// input.
			assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
			screen.findViewById(R.id.reset_tv_forget_password_activity).performClick();
			// peek leaves the intent in place for the assertions after the finally block.
			Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		} finally {
			ThreadControl.killThread("timeThread");
		}
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(user[0], sp.getString("account", null));
		assertEquals(user[1], Configs.Text.KEY);
	}

	/** Taps the sign-in screen's WeChat button: answers what the WeChat app sends back to WXEntryActivity. */
	private Intent weChat() {
		// Builds a fresh sign-in screen on each call and taps its WeChat button.
		Robolectric.buildActivity(LoadActivity.class).setup().get().findViewById(R.id.weixin_tv_load_activity).performClick();
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		return answer;
	}

	/** WXEntryActivity handles the WeChat app's answer: answers the screen it goes on to. */
	private Intent answer(Intent answer) {
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The account has to be stored before the next screen is started.
		assertFalse(sp.getString("account", "").isEmpty());
		return shadowOf(app).getNextStartedActivity();
	}
}
