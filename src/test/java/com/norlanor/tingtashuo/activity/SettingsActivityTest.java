/*
 * Tests SettingsActivity against the test server. setUp signs in a fresh account and aligns
 * storage; open fills the controller and activity fields that the helpers and tearDown use, so
 * each test has to call it. tearDown puts error toasts and the server's version back and destroys
 * the screen. One test covers the switches, clearing the cache, the update check and logging out;
 * the other binds a phone, changes the password and is sent back to sign in.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.EditText;

import com.base.BaseDebug;
import com.galtavel.StorageUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Urls;
import com.test.TestServer;
import com.test.Wait;
import com.web.math.RandomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the app writes, read directly to check what the screen stored.
	 */
	private final SharedPreferences sp = app.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.signIn(app, "create-settings-" + System.nanoTime());
		Screens.storage();
	}

	@After
	public void tearDown() {
		// The first test switches error toasts off through the settings switch, so the flag is set
		// back for later tests.
		BaseDebug.setError(true);
		// Resets the server version even when a test fails between raising and lowering it.
		TestServer.call("setVersion", "1.0");
		controller.pause().stop().destroy();
	}

	@Test
	public void keepsSwitchesClearsCacheOffersUpdateAndLogsOut() throws Exception {
		// 3000 bytes in the cache make sure the shown size cannot be "0B" before clearing.
		File cache = StorageUtils.saveToFile("caches", "page", new byte[3000]);
		open();
		// The shown text must equal the formatted total of the caches, image, temp and voice
		// directories.
		assertEquals(RandomUtils.formatStorageSize(StorageUtils.getSize("caches", "image", "temp", "voice")), text(R.id.caches_tv_activity_settings));
		assertFalse("0B".equals(text(R.id.caches_tv_activity_settings)));

		toggle(R.id.switchpush_sb_activity_settings);
		toggle(R.id.errortoast_sb_activity_settings);
		toggle(R.id.speaker_sb_activity_settings);
		// Each default is the opposite of the expected value, so a missing key also fails.
		assertFalse(sp.getBoolean("push", true));
		assertFalse(sp.getBoolean("errortoast", true));
		assertFalse(BaseDebug.isError());
		assertTrue(sp.getBoolean("speaker", false));
		assertEquals("听筒模式开启", ShadowToast.getTextOfLatestToast());

		click(R.id.clear_tr_activity_settings);
		Screens.tap(activity, "确定");
		assertFalse(cache.exists());
		assertEquals("0B", text(R.id.caches_tv_activity_settings));

		// Once the server reports 9.9, the update check shows a dialog offering that version.
		TestServer.call("setVersion", "9.9");
		click(R.id.checkupdate_tr_activity_settings);
		waitText("发现新版本9.9");
		Screens.tap(activity, "确定");
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming starts a VIEW intent on the download URL carrying the offered version.
		assertEquals(Urls.SERVER + "/api/softinfo/download?version=9.9", download.getDataString());
		TestServer.call("setVersion", "1.0");
		click(R.id.checkupdate_tr_activity_settings);
		waitText("当前版本已是最新");
		Screens.tap(activity, "取消");

		// 系统销毁(没有finish)的界面不留在列表里, 退出登录不再finish它
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// The about screen is destroyed without finish, as the system would do.
		about.pause().stop().destroy();
		click(R.id.logout_tv_activity_settings);
		Screens.tap(activity, "确定");
		// Logout must not finish the screen that was already destroyed.
		assertFalse(about.get().isFinishing());
		// Logout leaves the key as an empty string; the null default shows the key was written,
		// not just absent.
		assertEquals("", sp.getString("private_key", null));
		assertEquals(LoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindsPhoneThenChangesPasswordAndSignsInAgain() throws Exception {
		open();
		// 没绑手机不能改密码
		click(R.id.alter_password_activity_settings);
		// Without a bound phone, changing the password only shows this toast.
		waitToast("请先绑定手机号码");

		click(R.id.bind_phone_tr_activity_Settings);
		// next waits until the settings screen has started the bind screen, then builds it from
		// that intent.
		final ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class, next(activity)).setup();
		// Dismisses a notice dialog before the phone can be entered.
		Screens.tap(bind.get(), "知道了");
		// "13" plus nine digits; a remainder of 123456789 gives 223456789 and the phone
		// "13223456789".
		String phone = "13" + (100000000 + System.nanoTime() % 900000000);
		((EditText) bind.get().findViewById(R.id.phone_ed_activity_bind_phone)).setText(phone);
		bind.get().findViewById(R.id.authcode_tv_activity_bind_phone).performClick();
		waitToast("验证码已发送到手机");
		((EditText) bind.get().findViewById(R.id.authcode_ed_activity_bind_phone)).setText(TestServer.smsCode(phone));
		bind.get().findViewById(R.id.bind_tv_activity_bind_phone).performClick();
		waitToast("绑定成功");
		assertTrue(bind.get().isFinishing());
		bind.pause().stop().destroy();

		click(R.id.bind_phone_tr_activity_Settings);
		// substring(7) of an eleven-digit phone is its last four digits.
		waitText("当前帐号已绑定尾号为" + phone.substring(7) + "的手机");
		Screens.tap(activity, "确定");

		click(R.id.alter_password_activity_settings);
		ActivityController<InnerAlterPasswordActivity> alter = Robolectric.buildActivity(InnerAlterPasswordActivity.class, next(activity)).setup();
		EditText password = (EditText) alter.get().findViewById(R.id.password_et_activity_inner_alter_password);
		password.setText("abc");
		alter.get().findViewById(R.id.alter_tv_activity_inner_alter_password).performClick();
		// "abc" is shorter than six characters, so the check fails at once without the server.
		assertEquals("密码长度应为6-18位", ShadowToast.getTextOfLatestToast());
		password.setText("abc12345");
		alter.get().findViewById(R.id.alter_tv_activity_inner_alter_password).performClick();
		// A valid password leads to the sign-in screen, and the stored key is cleared.
		assertEquals(LoadActivity.class.getName(), next(alter.get()).getComponent().getClassName());
		assertEquals("", sp.getString("private_key", null));
		alter.pause().stop().destroy();
	}

	private void open() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
		// 打开时请求的权限
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** 等这个界面打开下一个界面 */
	private static Intent next(final Activity from) {
		// A one-element array lets the anonymous class store the intent; getNextStartedActivity
		// consumes it, so it is returned instead of read again.
		final Intent[] next = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	private void toggle(int id) {
		// Sends only an ACTION_UP at 0,0, which flips the switch views under test.
		activity.findViewById(id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return Works.text(activity, id);
	}

	/**
	 * Polls the window's view tree for the text, used for dialogs that appear after the server
	 * answers.
	 */
	private void waitText(final String text) {
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.find(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}
}
