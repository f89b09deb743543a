/*
 * Walks the profile-editing screen through one freshly signed-in account and changes nickname,
 * avatar, location, birthday and signature, then reads them back from the server. Each step clicks
 * a row and then does one of two things: it drives the latest dialog, or it answers the
 * started-for-result Intent by hand with receiveResult. After that it waits for the success toast.
 * The order matters: the nickname changes first, so the final server lookup must use the new name.
 * The click and text helpers both read the activity field, which the test sets right after setup.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.json.JSONUtils;
import com.meldetro.DateUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserBaseInfoActivityTest {
	/**
	 * Application context used for sign-in and for reading the tingtashuo preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private UserBaseInfoActivity activity;

	@Test
	public void changesAvatarNicknameLocationBirthdayAndSignatureOnTheServer() throws Exception {
		// System.nanoTime keeps the account name unique across runs against the same server.
		String account = TestServer.signIn(app, "create-profile-" + System.nanoTime());
		Screens.storage();
		// The screen starts from the server's user info for the new account.
		Intent intent = new Intent(app, UserBaseInfoActivity.class).putExtra("user_info_Res", info(account));
		ActivityController<UserBaseInfoActivity> controller = Robolectric.buildActivity(UserBaseInfoActivity.class, intent).setup();
		activity = controller.get();

		// 昵称: 输入时显示能否使用
		click(R.id.rl_username_user_base_info_activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		final TextView info = (TextView) dialog.findViewById(R.id.userinfo_dialog_tv_nameinfo);
		EditText name = (EditText) dialog.findViewById(R.id.userinfo_dialog_et_name);
		// The 不符合规范 message for ab is asserted without waiting, so the format check happens as the
		// text is set.
		name.setText("ab");
		assertEquals("*昵称不符合规范", info.getText().toString());
		// A name of n plus at most eight digits, e.g. n12345678, which must pass both the format
		// check and the server's availability check.
		final String nick = "n" + System.nanoTime() % 100000000;
		name.setText(nick);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "*昵称可以使用".equals(info.getText().toString());
			}
		});
		// Confirming while the field holds an invalid name must refuse with the 昵称不可用 toast and
		// leave the dialog in place.
		name.setText("ab");
		dialog.findViewById(R.id.userinfo_dialog_bt_ok).performClick();
		assertEquals("昵称不可用", ShadowToast.getTextOfLatestToast());
		// Typing ab changed the label, so the availability check must pass again before
		// confirming.
		name.setText(nick);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "*昵称可以使用".equals(info.getText().toString());
			}
		});
		dialog.findViewById(R.id.userinfo_dialog_bt_ok).performClick();
		waitToast("修改名字成功");
		// A rename must update the in-memory account, the stored account preference and the label
		// together.
		assertEquals(nick, Configs.Text.ACCOUNT);
		assertEquals(nick, app.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE).getString("account", null));
		assertEquals(nick, text(R.id.username_tv_user_base_info_activity));

		// 头像(改名之后): 拍照取消时不裁剪; 相册选图, 裁剪的结果交回
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		click(R.id.headportrait_rl_user_base_info_activity);
		Screens.tap(activity, "从相册选取");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Handing back a picked image Uri must lead the screen to start the crop Intent.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 250x250 bitmap in its data extra, and handling it ends in the
		// 设置头像成功 toast.
		Bitmap head = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
		waitToast("设置头像成功");

		// 所在地
		click(R.id.rl_adress_user_base_info_activity);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.userinfo_dialog_et_name)).setText("杭州");
		dialog.findViewById(R.id.userinfo_dialog_bt_ok).performClick();
		waitToast("修改地址成功");
		assertEquals("杭州", text(R.id.address_tv_user_base_info_activity));

		// 生日
		click(R.id.biythday_rl_user_base_info_activity);
		dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.year_np_time_selector)).setValue(1990);
		dialog.findViewById(R.id.ok_tv_time_selector).performClick();
		waitToast("设置成功");
		String birthday = text(R.id.biythday_tv_user_base_info_activity);
		assertTrue(birthday, birthday.startsWith("1990-"));
		// The age label must equal DateUtils.getAge of the shown birthday's time in milliseconds.
		assertEquals(DateUtils.getAge(DateUtils.getDate(birthday, "yyyy-MM-dd").getTime()) + "", text(R.id.age_tv_user_base_info_activity));

		// 签名在另一页改, 结果交回
		click(R.id.userautograth_rl_user_base_info_activity);
		ShadowActivity.IntentForResult sign = shadowOf(activity).getNextStartedActivityForResult();
		// The profile screen is paused before the signature editor is built, as it would be when
		// covered by another activity.
		controller.pause();
		final ActivityController<ChangeAutogrphActivity> change = Robolectric.buildActivity(ChangeAutogrphActivity.class, sign.intent).setup();
		EditText et = (EditText) change.get().findViewById(R.id.changeautogrph_activity_et_autogrph);
		et.setText("每晚讲一个故事");
		// The counter shows the typed length over 64: 每晚讲一个故事 is 7 characters.
		assertEquals("7/64", ((TextView) change.get().findViewById(R.id.changeautogrph_activity_tv_count)).getText().toString());
		change.get().findViewById(R.id.changeautogrph_activity_textview_save).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return change.get().isFinishing();
			}
		});
		// The editor finishes with result code 4, and that code and its result Intent are passed
		// back to the profile screen by hand.
		assertEquals(4, shadowOf(change.get()).getResultCode());
		shadowOf(activity).receiveResult(sign.intent, 4, shadowOf(change.get()).getResultIntent());
		change.pause().stop().destroy();
		// After resuming, every changed field must still show, not only the signature.
		controller.resume();
		// 回到本页后仍显示改过的资料
		assertEquals("每晚讲一个故事", text(R.id.userautograth_tv_user_base_info_activity));
		assertEquals(nick, text(R.id.username_tv_user_base_info_activity));
		assertEquals("杭州", text(R.id.address_tv_user_base_info_activity));
		assertEquals(birthday, text(R.id.biythday_tv_user_base_info_activity));

		// Looked up by the new nickname, since the account was renamed.
		User_info_Res kept = info(nick);
		assertTrue(kept.getAvatar().length() > 0);
		assertEquals("杭州", kept.getLocation());
		// getAge holds the birthday as epoch milliseconds, which must match the shown date parsed
		// as yyyy-MM-dd.
		assertEquals(DateUtils.getDate(birthday, "yyyy-MM-dd").getTime(), kept.getAge());
		assertEquals("每晚讲一个故事", kept.getSignature());
		controller.pause().stop().destroy();
	}

	/**
	 * Posts account1 to /api/user/info and parses the reply into a User_info_Res.
	 */
	private static User_info_Res info(String account) throws Exception {
		return JSONUtils.parserString(Works.post("/api/user/info", "account1", account), User_info_Res.class);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return Works.text(activity, id);
	}
}
