/*
 * Checks CollectionActivity in two passes, each one built with setup() and torn down with pause,
 * stop and destroy, so the second pass loads its list anew. The first pass uses a newly signed-in
 * user with no collections: the list's empty view must become shown and carry its text. Then
 * another user puts two works, and the first user collects each one through the signed
 * /api/work/collection call. A rebuilt screen must then list both works, the one collected last at
 * the top.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.norlanor.tingtashuo.R;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	/** The collections list shows the works the user collected, newest first; with none it says so. */
	@Test
	public void listsCollectedWorks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] me = Works.signIn(Works.user());
		ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_collection_activity);
		Wait.until(() -> lv.getEmptyView().isShown());
		assertEquals("没有收藏", ((android.widget.TextView) lv.getEmptyView()).getText().toString());
		c.pause().stop().destroy();

		String[] author = Works.user();
		for (String title : new String[] { "收藏一", "收藏二" }) {
			// Collecting inside the loop, right after each put, gives two distinct ids in a known
			// order, and the newest-first check below relies on that order.
			Works.put(author, title, 2000, 0);
			Works.signed(me, "/api/work/collection", "account", "work_id", "" + Works.newest(me[0], author[0]).getId());
		}
		c = Robolectric.buildActivity(CollectionActivity.class).setup();
		ListView lv2 = (ListView) c.get().findViewById(R.id.lv_collection_activity);
		// The rows arrive after setup() returns, so the count is polled until it reaches 2 rather
		// than read at once.
		Wait.until(() -> lv2.getAdapter().getCount() == 2);
		assertEquals("收藏二", text(lv2.getAdapter().getView(0, null, lv2), R.id.title_tv_item_recycleerview_cards));
		assertEquals(author[0], text(lv2.getAdapter().getView(1, null, lv2), R.id.account_tv_item_recycleerview_cards));
		c.pause().stop().destroy();
	}
}
