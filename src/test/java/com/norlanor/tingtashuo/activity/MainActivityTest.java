/*
 * Checks MainActivity and the fragments behind its tab bar against TestServer. setUp starts the
 * server, marks storage mounted and signs in a fresh account for each test. Each test calls start
 * to build the activity, and tearDown stops the vp_Thread and destroys the activity if controller
 * is still set. Private state is read through helpers: works casts a list's adapter, badge reads a
 * badge view's number field, and icon finds an ImageView's drawable resource. push broadcasts a
 * MiPushMessage, and voiceAnswer gathers whatever a tap on the voice button produced.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.control.thread.ThreadControl;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.push.PushTypeEnum;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.DateUtil;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.test.TestServer;
import com.test.Wait;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private String account;
	/**
	 * start sets this; a test that destroys the activity itself sets it back to null so tearDown
	 * does not destroy it twice.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		account = TestServer.signIn(app, "main" + System.nanoTime());
	}

	@After
	public void tearDown() {
		// The thread registered as vp_Thread is stopped after every test, whether or not the
		// activity is still alive.
		ThreadControl.killThread("vp_Thread");
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void tabsVoiceRulesAndUpdateDialog() {
		// The version reported as current is 2.0 only while the activity starts. It is reset to
		// 1.0 in finally so later tests see no update dialog, and the dialog is awaited inside try
		// so it exists before the reset.
		TestServer.call("setVersion", "2.0");
		try {
			start();
			Wait.until(() -> main.findViewById(R.id.title_tv_alertview) != null);
		} finally {
			TestServer.call("setVersion", "1.0");
		}
		assertEquals("发现新版本,是否更新2.0", text(R.id.title_tv_alertview));

		ViewGroup bar = (ViewGroup) main.findViewById(R.id.gearLinearLayout_main_mainActivity);
		ViewPager pager = (ViewPager) main.findViewById(R.id.gearViewPager_main_MainActivity);
		// Tab 0 starts selected with the home icon. Clicking bar child 4 shows pager page 3 and
		// turns tab 0 to home_normal, so bar children and pager pages are not numbered alike.
		assertEquals(R.drawable.home, icon(bar.getChildAt(0)));
		bar.getChildAt(4).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.user, icon(bar.getChildAt(4)));
		assertEquals(R.drawable.home_normal, icon(bar.getChildAt(0)));

		View voice = main.findViewById(R.id.voice_iv_main_activity);
		TimeZone saved = TimeZone.getDefault();
		try {
			for (int hour : new int[] { 10, 19 }) {
				int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
				// Shifts the default zone so local time reads the wanted hour. With hour 19 and
				// UTC hour 8, floorMod(19 - 8 + 12, 24) - 12 = 23 - 12 = 11, so the zone is
				// UTC+11. The offset always falls in -12..+11 hours.
				TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12)));
				// Values divisible by 6 are treated as the weekend. The day is read after the zone
				// change, so it is the day in that zone.
				boolean weekend = DateUtil.getCurrentDayOfWeek() % 6 == 0, evening = hour == 19;
				String recording = VoiceActivity.class.getName();
				Configs.Text.GENDER = 1;
				voice.performClick();
				// GENDER 1 opens the recording screen only on a weekend evening. Otherwise it gets
				// a message, and off the weekend that message also names the days.
				assertEquals(weekend ? evening ? recording : "男生时间在18点到20点哦" : "男生时间在星期六或者星期天18点到20点哦", voiceAnswer());
				Configs.Text.GENDER = 2;
				voice.performClick();
				// GENDER 2 opens the recording screen at every time except a weekend evening.
				assertEquals(weekend && evening ? "18点到20点是男生时间哦" : recording, voiceAnswer());
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void homeFeedOpensAWorkRefreshesAndPagesOnToTheEnd() throws Exception {
		String name = "work" + System.nanoTime() + "-";
		// Eleven works are put; the last one, suffix 11, is newest and expected at the top of the
		// first page of 10.
		for (int i = 1; i <= 11; i++) {
			putWork(name + i);
		}
		start();
		final PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv_home_fragment);
		Wait.until(() -> works(lv).getCount() == 10 && works(lv).getList().get(0).getTitle().equals(name + 11));

		lv.getRefreshableView().findViewById(R.id.card_item_recycleerview_cards).performClick();
		Intent work = shadowOf(app).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(name + 11, ((Work_list_list) work.getSerializableExtra("workitem")).getTitle());

		putWork(name + 12);
		// true refreshes from the top: the new work 12 takes row 0 while the list stays at 10
		// rows.
		Works.pull(lv, true);
		Wait.until(() -> works(lv).getList().get(0).getTitle().equals(name + 12));
		assertEquals(10, works(lv).getCount());

		// Only toasts shown while paging should end the loop, so earlier toasts are cleared first.
		ShadowToast.reset();
		// Pulls up page after page, with n as the row count before each pull, starting at 10. Each
		// wait ends when rows were added or a toast appeared, and the first toast ends the loop;
		// it must be the no-more-data message.
		for (int n = 10; ShadowToast.shownToastCount() == 0; n = works(lv).getCount()) {
			final int before = n;
			Works.pull(lv, false);
			Wait.until(() -> works(lv).getCount() > before || ShadowToast.shownToastCount() > 0);
		}
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertTrue(works(lv).getCount() > 10);
	}

	@Test
	public void messageEntriesOpenTheirListsAndClearTheirBadges() {
		// 设置里关了推送: 这次启动收不到
		SharedPreferences sp = app.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
		sp.edit().putBoolean("push", false).commit();
		start();
		View comments = main.findViewById(R.id.comment_pv_fragment_work);
		int count = badge(comments);
		push(PushTypeEnum.NOTIFY_COMMENTS, "评论");
		// Idling the main looper runs the pending work, and with push turned off the badge must
		// stay where it was.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, badge(comments));
		sp.edit().putBoolean("push", true).commit();
		// The activity is rebuilt so the new one starts with push turned back on.
		controller.pause().stop().destroy();
		start();
		assertEquals("@我的", text(R.id.at_tv_fragment_work));
		// Each row holds the entry to click, its badge view, and the type extra the list screen
		// must receive: 1 for comments, 0 for @me and 2 for likes.
		int[][] entries = { { R.id.comment_ll_fragment_work, R.id.comment_pv_fragment_work, 1 },
				{ R.id.at_me_fragment_work, R.id.at_me_pv_fragment_work, 0 }, { R.id.like_ll_fragment_work, R.id.like_pv_fragment_work, 2 } };
		PushTypeEnum[] types = { PushTypeEnum.NOTIFY_COMMENTS, PushTypeEnum.NOTIFY_AT_ME, PushTypeEnum.NOTIFY_LIKE };
		String[] titles = { "评论", "@我的", "赞" };
		for (int i = 0; i < 3; i++) {
			final View badge = main.findViewById(entries[i][1]);
			final int before = badge(badge);
			push(types[i], titles[i]);
			// The badge must rise by exactly one for the push just sent.
			Wait.until(() -> badge(badge) == before + 1);

			main.findViewById(entries[i][0]).performClick();
			Intent list = shadowOf(app).getNextStartedActivity();
			assertEquals(CommentMessageActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(entries[i][2], list.getIntExtra("type", -1));
			assertEquals(titles[i], list.getStringExtra("username"));
			// Opening the list clears that entry's badge to 0 straight away.
			assertEquals(0, badge(badge));
		}
	}

	@Test
	public void discoveryBannerAndEntriesOpenTheirScreens() {
		start();
		((ViewGroup) main.findViewById(R.id.gearLinearLayout_main_mainActivity)).getChildAt(3).performClick();
		final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_discovery_fragemnt);
		Wait.until(() -> banner.getAdapter().getCount() == 2);
		// Runs pending main-thread work before the first banner child is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The banner URL is the tingtashuo.server system property followed by /api/banner?id=1.
		assertEquals(System.getProperty("tingtashuo.server") + "/api/banner?id=1", web.getStringExtra("url"));

		main.findViewById(R.id.hot_ll_fragment_discovery).performClick();
		// The hot topics entry is awaited, unlike the entries below that start their screens at
		// once. Its intent must carry the topics under username.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent hot = shadowOf(app).getNextStartedActivity();
		assertEquals(HotTopicActivity.class.getName(), hot.getComponent().getClassName());
		assertTrue(hot.hasExtra("username"));
		int[] ids = { R.id.search_tv_discover_fragment, R.id.drafts_ll_discovery_fragment, R.id.collection_ll_discovery_fragment };
		Class<?>[] screens = { SearchActivity.class, DraftsActivity.class, CollectionActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// 关掉主界面, 轮播线程随之结束
		controller.pause().stop().destroy();
		controller = null;
		// Destroying the activity must remove vp_Thread from ThreadControl; controller was set to
		// null just before so tearDown skips it.
		assertNull(ThreadControl.getThread("vp_Thread"));
	}

	@Test
	public void userTabShowsOwnInfoAndWorksAndOpensItsScreens() throws Exception {
		putWork("mine");
		start();
		final PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv_user_fragment);
		// The user name and the one work put for this account are awaited together, since both
		// arrive after start returns.
		Wait.until(() -> account.equals(text(R.id.fragment_user_username)) && works(lv).getCount() == 1);
		assertEquals("mine", works(lv).getList().get(0).getTitle());
		assertEquals("关注  0", text(R.id.attention_tv_user_framgnet));
		assertEquals("粉丝  0", text(R.id.fans_tv_user_framgnet));

		int[] ids = { R.id.user_base_info_rl_user_framgnet, R.id.settings_fragment_user, R.id.attention_rl_user_fragment,
				R.id.fans_rl_user_fragment };
		Class<?>[] screens = { UserBaseInfoActivity.class, SettingsActivity.class, UserRelationActivity.class,
				UserRelationActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the fans entry (i == 3) passes user_realation 1. The attention entry and the
			// screens without that extra read 0, the default.
			assertEquals(i == 3 ? 1 : 0, next.getIntExtra("user_realation", 0));
		}
	}

	/** A push as MiPush hands it to the app */
	private void push(PushTypeEnum type, String text) {
		MiPushMessage message = new MiPushMessage();
		message.getExtra().put("NOTIFICATION", text);
		message.getExtra().put("NOTIFICATION_TYPE", type.name());
		// setPackage keeps delivery inside this app, and the message travels as the
		// MiPushMessage.KEY_MESSAGE extra.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(MiPushMessage.KEY_MESSAGE, message));
	}

	/** What a tap on the voice button did: the screen it opened, or the text of its popup or toast. */
	private String voiceAnswer() {
		Intent next = shadowOf(app).getNextStartedActivity();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		String answer = next != null ? next.getComponent().getClassName()
				: popup != null && popup.isShowing() ? ((TextView) popup.getContentView()).getText().toString()
						: ShadowToast.getTextOfLatestToast();
		// The started intent was already taken by getNextStartedActivity. Dismissing the popup and
		// resetting toasts keeps this tap's answer out of the next one.
		if (popup != null) {
			popup.dismiss();
		}
		ShadowToast.reset();
		return answer;
	}

	private void putWork(String title) throws Exception {
		// Puts the work as the account signed in by setUp, paired with Configs.Text.KEY in the
		// array Works.put takes as a user, with a length of 30000.
		Works.put(new String[] { account, Configs.Text.KEY }, title, 30000, 0);
	}

	@SuppressWarnings("unchecked")
	private static MyBaseAdapter<Work_list_list> works(PullToRefreshListView lv) {
		return (MyBaseAdapter<Work_list_list>) Works.rows(lv.getRefreshableView());
	}

	private static int badge(View pointView) {
		// number is read by reflection because the badge view keeps its count in that field with
		// no getter used here.
		return ReflectionHelpers.getField(pointView, "number");
	}

	private static int icon(View tab) {
		// The shadow reports the resource id the drawable was created from, so tabs are compared
		// by resource and not by drawable object.
		return shadowOf(((ImageView) tab).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return Works.text(main, id);
	}
}
