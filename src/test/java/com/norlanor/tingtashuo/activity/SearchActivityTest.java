/*
 * Exercises SearchActivity against the test server. A fresh user signs in and a second user gets
 * one work whose title carries a unique key. The test checks the empty-input toast, finds the
 * second user by account and opens UserActivity, switches the search type in the popup, then finds
 * the work by key and opens WorkActivity with the work attached.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** A key finds users, then (type switched in the popup) works; a result opens its page. */
	@Test
	public void findsUsersAndWorksAndOpensThem() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Works.signIn(Works.user());
		String[] singer = Works.user();
		// The nanoTime suffix makes the key unique, so exactly one work can match and the wait for
		// a count of 1 is meaningful.
		String key = "夜曲" + System.nanoTime();
		Works.put(singer, key + "之一", 2000, 0);
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_search_activity);

		a.findViewById(R.id.sure_tv_style_search_activity).performClick();
		// The empty check answers at once, so the toast is read without waiting.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.input_et_style_search_activity)).setText(singer[0]);
		a.findViewById(R.id.sure_tv_style_search_activity).performClick();
		// Results come back asynchronously, so the list is polled until it holds the one user.
		Wait.until(() -> lv.getAdapter().getCount() == 1);
		assertEquals(singer[0], text(lv.getAdapter().getView(0, null, lv), R.id.username_search_user_activity));
		lv.performItemClick(null, 0, 0);
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(singer[0], user.getStringExtra("user_account"));

		a.findViewById(R.id.select_iv_style_search_activity).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_select_type_popupwindow);
		// Position 1 in the popup switches the search type to works.
		types.performItemClick(null, 1, 1);
		// Right after the switch the list still holds the user result, so clicking row 0 still
		// opens that user.
		lv.performItemClick(null, 0, 0);
		assertEquals(singer[0], shadowOf(a).getNextStartedActivity().getStringExtra("user_account"));
		((EditText) a.findViewById(R.id.input_et_style_search_activity)).setText(key);
		a.findViewById(R.id.sure_tv_style_search_activity).performClick();
		// The item type is checked as well, since a count of 1 alone would also match the old user
		// row.
		Wait.until(() -> lv.getAdapter().getCount() == 1 && lv.getAdapter().getItem(0) instanceof Work_list_list);
		assertEquals(key + "之一", text(lv.getAdapter().getView(0, null, lv), R.id.title_tv_item_recycleerview_cards));
		lv.performItemClick(null, 0, 0);
		Intent work = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
		// The work's title arrives URL-encoded and is decoded before comparing.
		assertEquals(key + "之一", java.net.URLDecoder.decode(((Work_list_list) work.getSerializableExtra("workitem")).getTitle(), "utf-8"));
		c.pause().stop().destroy();
	}
}
