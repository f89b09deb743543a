/*
 * Creates an author with a work that has two covers and renders its list row in a bare activity.
 * Clicking the second cover gives the viewer intent; the test then checks the ViewPager page and
 * counter, waits for the first cover to be cached, saves it and compares the saved file with the
 * cached bytes. After the activity is recreated, a long press on the first page saves a second
 * copy.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galtavel.DataFileUtils;
import com.galtavel.StorageUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowImgActivityTest {

	/** A cover in the works list opens the viewer at that cover; the covers page through and save copies one into Pictures. */
	@Test
	public void pagesCoversAndSavesOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] author = Works.signIn(Works.user());
		Works.put(author, "两张封面", 2000, 2);
		Work_list_list work = Works.newest(author[0], author[0]);
		// A plain activity is enough to host the row, since only its cover clicks are used.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		View row = Works.row(list, work);
		GridView covers = (GridView) row.findViewById(R.id.covers_gv_item_recycleerview_cards);
		assertEquals(2, covers.getAdapter().getCount());
		// Clicking cover 1 should open the viewer on index 1, shown as "2/2" because the counter
		// is index plus one over the count.
		covers.performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();

		ActivityController<ShowImgActivity> c = Robolectric.buildActivity(ShowImgActivity.class, intent).setup();
		ShowImgActivity a = c.get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_showimg_activity);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2/2", text(a, R.id.count_tv_showimg_activity));
		vp.setCurrentItem(0);
		assertEquals("1/2", text(a, R.id.count_tv_showimg_activity));
		String url = Urls.SERVER + "/api/image?id=" + work.getCover().get(0).getImage();
		// Saving copies the cached download, so the test waits until the first cover's file is in
		// the image cache.
		Wait.until(() -> StorageUtils.getFileNotCreate("image", StorageUtils.urlToFilename(url)) != null);

		a.findViewById(R.id.save_tv_showimg_activity).performClick();
		Screens.tap(a, "保存");
		Wait.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Exactly one file is expected because Robolectric gives each test a new external storage
		// directory.
		assertEquals(1, saved.length);
		byte[] cached = new DataFileUtils(StorageUtils.getFileNotCreate("image", StorageUtils.urlToFilename(url)), true).getBytes();
		assertArrayEquals(cached, new DataFileUtils(saved[0], true).getBytes());

		// 系统重建后, 页面仍是原来的图: 长按第一张再保存一次
		ShadowToast.reset();
		c.recreate();
		a = c.get();
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
		// fragments, so this finds page 0 after recreation.
		View photo = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_showimg_activity + ":0").getView();
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; idling the looper a second lets the long-press timeout fire
		// and show the save dialog.
		photo.findViewById(R.id.iv_item_showimg_fragment).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.tap(a, "保存");
		Wait.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// The second save writes its own file instead of overwriting the first.
		assertEquals(2, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
		c.pause().stop().destroy();
	}
}
