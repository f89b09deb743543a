/*
 * Tests the work page end to end against the server. It opens the page from a works-list row,
 * shows the work's details and streams its voice. It toggles like, collect and follow with signed
 * requests, shares to each app, and checks the author's own view. setUp makes an author with one
 * 65-second work, signs in a second user as the viewer, and fetches that work as a Work_list_list,
 * which every test passes in the workitem extra. Sharing opens the popup from share_iv, and each
 * app's answer is delivered by building the activity or Intent it returns to.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.Internet_Player;
import com.norlanor.tingtashuo.wxapi.WXEntryActivity;
import com.norlanor.tingtashuo.wxapi.WeiXinCommunication;
import com.norlanor.tingtashuo.wxapi.WeiXinInitialise;
import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
	/**
	 * Author's account and key; index 0 is the account shown on the row and page.
	 */
	private String[] author;
	private Work_list_list work;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		author = Works.user();
		// A 65000 ms work, which the row and page show as 01:05.
		Works.put(author, "晚安[smile]", 65000, 1);
		// Signs in a different user, so the viewer is not the author and follow is offered.
		Works.signIn(Works.user());
		// Fetched for the signed-in viewer, so its like state is that viewer's.
		work = Works.newest(Configs.Text.ACCOUNT, author[0]);
	}

	/** A row of the works list opens the work page, which shows the work and plays its voice from the server. */
	@Test
	public void opensFromTheListShowsTheWorkAndPlaysIt() {
		// A blank activity hosts the row, so the card's click can be read from that activity's
		// started Intents.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		View row = Works.row(list, work);
		assertEquals(author[0], text(row, R.id.account_tv_item_recycleerview_cards));
		assertEquals("晚安[smile]", text(row, R.id.title_tv_item_recycleerview_cards));
		assertEquals("01:05", text(row, R.id.length_tv_item_recycleerview_cards));
		assertEquals("点赞 0", text(row, R.id.like_tv_item_recycleerview_cards));
		row.findViewById(R.id.card_item_recycleerview_cards).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), intent.getComponent().getClassName());

		// Registers 65 s of media for the voice url built from the work id, so the shadow player
		// can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Urls.SERVER + "/api/voice?id=" + work.getWork()),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		ActivityController<WorkActivity> c = Robolectric.buildActivity(WorkActivity.class, intent).setup();
		WorkActivity a = c.get();
		assertEquals(author[0], text(a, R.id.singerText_work_activity));
		assertEquals("点赞(0)", text(a, R.id.praise_tv_bottom_work_activity));
		assertEquals("评论(0)", text(a, R.id.activity_work_content_bottom_tv_discuss_count));
		assertEquals("01:05", text(a, R.id.time_work_activity));
		a.findViewById(R.id.player_rl_work_activity).performClick();
		// The first click toasts 开始缓冲..., and playing starts only later, hence the wait.
		assertEquals("开始缓冲...", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> Internet_Player.getInstance().isOnPlaying());
		assertEquals(R.drawable.work_pause, shadowOf(a.findViewById(R.id.control_work_activity).getBackground()).getCreatedFromResId());
		// A second click must stop playback.
		a.findViewById(R.id.player_rl_work_activity).performClick();
		assertTrue(!Internet_Player.getInstance().isOnPlaying());
		c.pause().stop().destroy();
		// 关掉的作品页不再听电话
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
	}

	/** Like, collect and follow toggle on the server with signed requests, and the page follows. */
	@Test
	public void likeCollectAndFollowToggleOnTheServer() throws Exception {
		ActivityController<WorkActivity> c = open();
		WorkActivity a = c.get();
		TextView follow = (TextView) a.findViewById(R.id.tv_attention_work_activity);
		// Waits for the follow relation to load before anything is clicked.
		Wait.until(() -> "+ 关注".equals(follow.getText().toString()));

		a.findViewById(R.id.praise_ll_bottom_work_activity).performClick();
		Wait.until(() -> "点赞(1)".equals(text(a, R.id.praise_tv_bottom_work_activity)));
		// After the like, the server's like data for the viewer must report isAmong, and after the
		// unlike a count of 0.
		assertTrue(Works.newest(Configs.Text.ACCOUNT, author[0]).getLike().isAmong());
		a.findViewById(R.id.praise_ll_bottom_work_activity).performClick();
		Wait.until(() -> "点赞(0)".equals(text(a, R.id.praise_tv_bottom_work_activity)));
		assertEquals(0, Works.newest(Configs.Text.ACCOUNT, author[0]).getLike().getCount());

		// Action 2 toggles collect: the first call toasts 收藏成功 and the second 取消收藏.
		a.onActionClicked(2);
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.onActionClicked(2);
		Wait.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		follow.performClick();
		Wait.until(() -> "已关注".equals(follow.getText().toString()));
		// After the viewer follows the author, the server's relation reply must contain imfans
		// true.
		assertTrue(Works.post("/api/user/friends/relation", "account", Configs.Text.ACCOUNT, "other", author[0]).contains("\"imfans\":true"));
		follow.performClick();
		Wait.until(() -> "+ 关注".equals(follow.getText().toString()));
		c.pause().stop().destroy();
	}

	/** The share sheet hands the work's page to QQ, QQ zone, WeChat friends and moments, and Weibo. */
	@Test
	public void sharesToEachApp() {
		ActivityController<WorkActivity> c = open();
		WorkActivity a = c.get();
		int[] qq = { R.id.work_content_share_popw_ll_qq, R.id.work_content_share_popw_ll_qq_zone };
		for (int id : qq) {
			share(a, id);
			// QQ and QQ zone report success by toast; reset clears it so the next wait sees a new
			// toast.
			Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		int[] wechat = { R.id.work_content_share_popw_ll_wechat_friends, R.id.work_content_share_popw_ll_wechat_zone };
		// WeiXinCommunication keeps the WeChat api of the first application in this JVM; each test has its own
		ReflectionHelpers.setStaticField(WeiXinCommunication.class, "api", WeiXinInitialise.getApi());
		for (int id : wechat) {
			// ISSHARE is cleared before each WeChat share and must be set by it.
			Configs.ISSHARE = false;
			share(a, id);
			// The WeChat send starts WXEntryActivity, and building that activity with the Intent
			// shows the success toast.
			Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.norlanor.tingtashuo.wxapi.WXEntryActivity", answer.getComponent().getClassName());
			assertTrue(Configs.ISSHARE);
			Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		// Weibo's answer is delivered back to the work page as a new Intent.
		share(a, R.id.work_content_share_popw_ll_sina_weibo);
		c.newIntent(shadowOf(a).getNextStartedActivity());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}

	/** Own work and own page have no follow button; a like the server refuses is shown and counts nothing. */
	@Test
	public void ownWorkHasNoFollowAndARefusedLikeSaysSo() {
		// Signing in as the author makes the work the viewer's own, so follow is hidden.
		Works.signIn(author);
		ActivityController<WorkActivity> c = open();
		WorkActivity a = c.get();
		assertEquals(View.GONE, a.findViewById(R.id.tv_attention_work_activity).getVisibility());
		// Another user's key makes the signed like be refused, which gives 操作失败 and leaves the
		// count at 0.
		Configs.Text.KEY = Works.user()[1];
		a.findViewById(R.id.praise_ll_bottom_work_activity).performClick();
		Wait.until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("点赞(0)", text(a, R.id.praise_tv_bottom_work_activity));
		c.pause().stop().destroy();

		// The author's own user page hides the follow button too.
		ActivityController<UserActivity> own = UserActivityTest.open(author[0]);
		assertEquals(View.GONE, own.get().findViewById(R.id.follow_rl_user_activity).getVisibility());
		own.pause().stop().destroy();
	}

	/**
	 * Builds WorkActivity with the work in its workitem extra and runs setup.
	 */
	private ActivityController<WorkActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkActivity.class).putExtra("workitem", work);
		return Robolectric.buildActivity(WorkActivity.class, intent).setup();
	}

	/**
	 * Opens the share popup, then clicks one target in the newest popup window's content.
	 */
	private static void share(WorkActivity a, int id) {
		a.findViewById(R.id.share_iv_work_activity).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}
}
