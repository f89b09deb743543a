/*
 * Drives the publish screen end to end against the test server. It signs in, writes a tiny voice
 * file and two PNG images into the media store, then sets a title, picks a topic from a popup and
 * picks both images as covers through SelectImgActivity. It sends twice: first under a different
 * account so the upload is refused, then under the signed-in account so it succeeds, finishes the
 * screen and removes the voice file. The server's work list is then read back to check the title,
 * length and covers.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.FileUtils;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseWorkActivityTest {

	@Test
	public void publishesTitleTopicAndCoverAndSaysWhenTheUploadIsRefused() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// The returned account is kept so it can be put back after the refused upload; the
		// nanoTime suffix gives each run a new user.
		String account = TestServer.signIn(app, "create-publish-" + System.nanoTime());
		// Runs before the voice path is built, because it points FileUtils' audio directory at
		// this test's storage root.
		Screens.storage();
		String voice = FileUtils.getM4aFilePath("tempFile");
		// The bytes are never checked; the file only has to exist so the test can later see that a
		// successful upload deletes it.
		new FileOutputStream(voice).write(new byte[] { 1, 2, 3 });
		// 媒体库里的两张图片
		for (int i = 1; i <= 2; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "cover" + i + ".png");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			// Each inserted row gets a 40x30 PNG written through its content URI, giving
			// SelectImgActivity two images to list.
			Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
					app.getContentResolver().openOutputStream(picture));
		}

		// The length of 5000 is the value later expected back from the server as work_length.
		Intent intent = new Intent(app, ReleaseWorkActivity.class).putExtra("filepath", voice).putExtra("length", 5000);
		ActivityController<ReleaseWorkActivity> controller = Robolectric.buildActivity(ReleaseWorkActivity.class, intent).setup();
		final ReleaseWorkActivity activity = controller.get();
		EditText title = (EditText) activity.findViewById(R.id.description_et_releasework_activity);
		title.setText("好听的故事");

		// 话题来自服务器, 只列出未结束的
		activity.findViewById(R.id.topic_release_activity).performClick();
		// Topics load asynchronously, so the test polls until Robolectric has recorded a popup
		// window before reading its list.
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null;
			}
		});
		ListView topics = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// The expected count depends on the topics the test server holds.
		assertEquals(2, topics.getAdapter().getCount());
		topics.performItemClick(null, 0, 0);
		// Picking row 0 puts its topic in front of the typed text between # marks: "#晚安故事#"
		// followed by "好听的故事".
		assertEquals("#晚安故事#好听的故事", title.getText().toString());

		// 封面在选图页选
		activity.findViewById(R.id.addCover_ll_releasework_activity).performClick();
		// The pick intent is kept so the picker's result can be delivered back against it.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		ActivityController<SelectImgActivity> picker = Robolectric.buildActivity(SelectImgActivity.class, pick.intent).setup();
		GridView grid = (GridView) picker.get().findViewById(R.id.gv_select_img_activity);
		// getView builds each cell afresh; clicking the image inside cells 0 and 1 selects both
		// pictures.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
		picker.get().findViewById(R.id.ok_tv_select_img_activity).performClick();
		assertEquals(10, shadowOf(picker.get()).getResultCode());
		// 10 is the result code the picker's OK button sets; receiveResult hands it and the
		// picker's data to the publish screen.
		shadowOf(activity).receiveResult(pick.intent, 10, shadowOf(picker.get()).getResultIntent());
		// 两张封面和再添加的格子
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.addCover_ll_releasework_activity)).getChildCount());
		picker.pause().stop().destroy();

		// 签名不对时服务器拒收
		Configs.Text.ACCOUNT = "nobody" + System.nanoTime();
		send(activity, "上传失败");
		Configs.Text.ACCOUNT = account;
		send(activity, "上传成功");
		assertTrue(activity.isFinishing());
		// Reads the first page of the author's works straight from the server rather than through
		// any screen.
		String feed = Works.post("/api/work/list", "account1", account, "account2", account, "type", "2", "page", "0");
		// The title is stored URL-encoded, so the expected text is encoded the same way before
		// matching.
		assertTrue(feed, feed.contains("\"title\":\"" + URLEncoder.encode("#晚安故事#好听的故事", "utf-8") + "\""));
		assertTrue(feed, feed.contains("\"work_length\":5000"));
		// The pattern needs at least two cover objects in a row, one per picked image.
		assertTrue(feed, feed.matches(".*\"cover\":\\[\\{\"image\":\"[^\"]*\"\\},\\{\"image\".*"));
		assertFalse(new File(voice).exists());
		controller.pause().stop().destroy();
	}

	/**
	 * Resets toasts first so a toast left by an earlier send cannot satisfy the wait, then taps
	 * send and blocks until the latest toast is the expected text.
	 */
	private static void send(ReleaseWorkActivity activity, final String toast) {
		ShadowToast.reset();
		activity.findViewById(R.id.sendrecoding_tv_release_work_activity).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
