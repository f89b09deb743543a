/*
 * Walks drafts through their whole life, signed in as a fresh account that is used at the end to
 * find the published work in the feed. ReleaseWorkActivity saves a small file as a draft, and a
 * second draft row is inserted straight into the database. DraftsActivity lists both and sends the
 * first back into ReleaseWorkActivity, which publishes it and removes its file. Finally a long
 * press on the second draft deletes it once the dialog is confirmed. open waits until a named row
 * is listed, and row builds the view of the item whose work name matches, or returns null.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.request.DraftsWorkBean;
import com.norlanor.tingtashuo.utils.FileUtils;
import com.sql.DataBaseCallback;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DraftsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savesListsReleasesAndDeletesDrafts() throws Exception {
		String account = TestServer.signIn(app, "create-drafts-" + System.nanoTime());
		Screens.storage();
		String voice = FileUtils.getM4aFilePath("tempFile");
		// Three bytes are enough for a file to exist at the voice path. The draft's length comes
		// from the length extra of 5000, not from the file.
		new FileOutputStream(voice).write(new byte[] { 1, 2, 3 });

		// 发布页存草稿
		Intent intent = new Intent(app, ReleaseWorkActivity.class).putExtra("filepath", voice).putExtra("length", 5000);
		final ActivityController<ReleaseWorkActivity> release = Robolectric.buildActivity(ReleaseWorkActivity.class, intent).setup();
		((EditText) release.get().findViewById(R.id.description_et_releasework_activity)).setText("草稿一");
		release.get().findViewById(R.id.textview_save_releasework_activity).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return release.get().isFinishing();
			}
		});
		assertEquals("已保存至草稿箱", ShadowToast.getTextOfLatestToast());
		release.pause().stop().destroy();
		// 另一条草稿, 留着长按删除
		final String other = "other" + System.nanoTime() + ".m4a";
		DraftsWorkBean bean = new DraftsWorkBean();
		bean.setWorkName(other);
		bean.setCreateTime(System.currentTimeMillis());
		bean.setWorkTime("00:02");
		// The callback does nothing; the row only has to be in the database, and open(other) below
		// waits until it is listed.
		bean.insert(new DataBaseCallback() {
			@Override
			public void success(int id, String title) {
			}

			@Override
			public void error(String title) {
			}
		});

		// 草稿箱列出两条, 发布刚存的那条
		ActivityController<DraftsActivity> drafts = open(other);
		// The item second from the end is taken as the draft saved by the release screen, with the
		// directly inserted one expected after it.
		DraftsWorkBean draft = (DraftsWorkBean) listView(drafts).getAdapter().getItem(listView(drafts).getAdapter().getCount() - 2);
		View row = row(drafts, draft.getWorkName());
		assertEquals(draft.getWorkName().replace(".m4a", ""), text(row, R.id.drafts_item_tv_workname));
		// The 5000 ms passed as the length extra is shown as 00:05.
		assertEquals("00:05", text(row, R.id.drafts_item_tv_work_time));
		row.findViewById(R.id.drafts_item_tv_release).performClick();
		Intent next = shadowOf(drafts.get()).getNextStartedActivity();
		// Release starts ReleaseWorkActivity with the draft's file under DRAFTSPATH and its
		// length, and finishes the drafts screen.
		assertTrue(drafts.get().isFinishing());
		drafts.pause().stop().destroy();
		assertEquals(Configs.Text.DRAFTSPATH + draft.getWorkName(), next.getStringExtra("filepath"));
		assertEquals(5000, next.getIntExtra("length", 0));
		// The intent that the drafts screen started is fed into a new ReleaseWorkActivity, which
		// must show the description 草稿一 that was saved with the draft.
		final ActivityController<ReleaseWorkActivity> again = Robolectric.buildActivity(ReleaseWorkActivity.class, next).setup();
		assertEquals("草稿一", ((EditText) again.get().findViewById(R.id.description_et_releasework_activity)).getText().toString());
		again.get().findViewById(R.id.sendrecoding_tv_release_work_activity).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.get().isFinishing();
			}
		});
		again.pause().stop().destroy();
		// Publishing removes the draft's file, and the type 2 feed for this account must then hold
		// a work 5000 long.
		assertFalse(new File(Configs.Text.DRAFTSPATH + draft.getWorkName()).exists());
		String feed = Works.post("/api/work/list", "account2", account, "type", "2", "page", "0");
		assertTrue(feed, feed.contains("\"work_length\":5000"));

		// 发布后它不在草稿箱里; 长按删除另一条
		drafts = open(other);
		// A freshly opened list must no longer hold the published draft.
		assertEquals(null, row(drafts, draft.getWorkName()));
		row(drafts, other).findViewById(R.id.card_item_drafts_listview).performLongClick();
		// After 确定 is pressed in the dialog, the row leaves the list only once the delete
		// completes, hence the wait before the toast is checked.
		Screens.tap(drafts.get(), "确定");
		final ActivityController<DraftsActivity> list = drafts;
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, other) == null;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		drafts.pause().stop().destroy();
	}

	/** 打开草稿箱, 等列表里有这一条 */
	private ActivityController<DraftsActivity> open(final String name) {
		final ActivityController<DraftsActivity> drafts = Robolectric.buildActivity(DraftsActivity.class).setup();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(drafts, name) != null;
			}
		});
		return drafts;
	}

	private static ListView listView(ActivityController<DraftsActivity> drafts) {
		return (ListView) drafts.get().findViewById(R.id.drafts_activity_listview);
	}

	/**
	 * Builds a new view for the matching position with no recycled view, so it reflects the
	 * adapter's current data. name.equals is used so that an item with a null work name simply
	 * does not match.
	 */
	private static View row(ActivityController<DraftsActivity> drafts, String name) {
		ListView lv = listView(drafts);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((DraftsWorkBean) lv.getAdapter().getItem(i)).getWorkName())) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		return null;
	}
}
