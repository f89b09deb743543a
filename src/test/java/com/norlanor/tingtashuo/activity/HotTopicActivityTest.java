/*
 * Checks HotTopicActivity, which receives its topics as an ImpSerializable under the username
 * extra and shows one tab and one ViewPager page per topic. The first test puts 11 works tagged
 * #读一首诗# and opens the screen with the topics the server reports. It then checks the tab colours
 * and title as the selection moves, and has the second page load 10 works and then more on a
 * pull-up. The second test repeats the topic list three times so the pager drops a page's view and
 * must rebuild it. rows finds a page's list through the fragment tag the pager gives each page.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.response.Work_Topic_Res;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.ImpSerializable;
import com.norlanor.tingtashuo.view.HotTopicTextView;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotTopicActivityTest {

	/** One tab per topic; a topic's page lists that topic's works and pages on when pulled up. */
	@Test
	public void tabsPerTopicAndPagesOfItsWorks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Works.signIn(Works.user());
		String[] poet = Works.user();
		// i runs from 0 to 10, so 11 works are put: one more than the 10 the first load shows,
		// which leaves one for the pull-up.
		for (int i = 0; i <= 10; i++) {
			Works.put(poet, "#读一首诗#第" + i + "首", 2000, 0);
		}
		ImpSerializable topics = new ImpSerializable();
		topics.setObject(JSONUtils.parserString(Works.post("/api/work/topic"), Work_Topic_Res.class).getList());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotTopicActivity.class).putExtra("username", topics);
		ActivityController<HotTopicActivity> c = Robolectric.buildActivity(HotTopicActivity.class, intent).setup();
		HotTopicActivity a = c.get();
		com.view.GearLinearLayout tabs = (com.view.GearLinearLayout) a.findViewById(R.id.ll_hottopic_activity);
		// The topic list the server reports gives three tabs, and the first one selected is titled
		// 晚安故事.
		assertEquals(3, tabs.getChildCount());
		assertEquals("晚安故事", text(a, R.id.hottitle_tv_hottopic_activity));
		// The selected tab is drawn in THEME and the others in GRAY, as the check after the click
		// shows for tab 0.
		assertEquals(Configs.Color.THEME, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		// 代码里建的话题标签也画得出来
		HotTopicTextView tab = new HotTopicTextView(a);
		tab.setToppic("晚安故事");
		tab.draw(new Canvas(Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888)));

		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_hottopic_activity)).getCurrentItem());
		assertEquals("读一首诗", text(a, R.id.hottitle_tv_hottopic_activity));
		assertEquals(Configs.Color.GRAY, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each page's
		// fragment, so this finds page 1's fragment.
		View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_hottopic_activity + ":1").getView();
		assertEquals("读一首你喜欢的诗", text(page, R.id.description_tv_hottopic_fragment));
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.lv_hottopic_fragment);
		ListAdapter rows = Works.rows(ptr.getRefreshableView());
		Wait.until(() -> rows.getCount() == 10);
		// false pulls up for the next page; the first load stopped at 10 of the 11 works.
		Works.pull(ptr, false);
		Wait.until(() -> rows.getCount() > 10);
		for (int i = 0; i < rows.getCount(); i++) {
			// Titles come back URL-encoded, so each is decoded before its prefix is checked.
			assertTrue(URLDecoder.decode(((Work_list_list) rows.getItem(i)).getTitle(), "utf-8").startsWith("#读一首诗#"));
		}
		// Row 10, the 11th, is the first work put (第0首), so the works are paged newest first.
		assertEquals("#读一首诗#第0首", URLDecoder.decode(((Work_list_list) rows.getItem(10)).getTitle(), "utf-8"));
		c.pause().stop().destroy();
	}

	/** A topic's page paged out of the pager's reach and back lists its works again. */
	@Test
	public void aPageBuiltAgainListsItsWorksAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Works.signIn(Works.user());
		Works.put(Works.user(), "#读一首诗#远方", 2000, 0);
		List<Work_Topic> list = JSONUtils.parserString(Works.post("/api/work/topic"), Work_Topic_Res.class).getList();
		List<Work_Topic> once = new ArrayList<Work_Topic>(list);
		// Three copies of the three topics give the pager nine pages.
		list.addAll(once);
		list.addAll(once);
		ImpSerializable topics = new ImpSerializable();
		topics.setObject(list);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotTopicActivity.class).putExtra("username", topics);
		ActivityController<HotTopicActivity> c = Robolectric.buildActivity(HotTopicActivity.class, intent).setup();
		ViewPager vp = (ViewPager) c.get().findViewById(R.id.vp_hottopic_activity);
		// Nine pages: at page 7 the pager keeps 4 to 8 only, so page 1's view is torn down.
		for (int page : new int[] { 1, 7, 1 }) {
			// Without smooth scrolling the switch happens at once. The wait then reads the current
			// page's list, so the second visit to page 1 checks the rebuilt fragment.
			vp.setCurrentItem(page, false);
			Wait.until(() -> Works.rows(rows(c.get(), vp.getCurrentItem())).getCount() > 0);
		}
		c.pause().stop().destroy();
	}

	private static ListView rows(HotTopicActivity a, int page) {
		// Finds the page's fragment by the pager's tag and returns the ListView inside its
		// pull-to-refresh wrapper.
		View view = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_hottopic_activity + ":" + page).getView();
		return ((PullToRefreshListView) view.findViewById(R.id.lv_hottopic_fragment)).getRefreshableView();
	}
}
