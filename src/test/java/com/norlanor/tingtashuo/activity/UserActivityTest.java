/*
 * Drives the user page and the follows and fans list screens under Robolectric, against a server
 * that setUp seeds with two accounts, a signature, two works and one follow. Each test opens a
 * screen through an Intent that carries an account or a User_info_Res. It then waits with
 * Wait.until for the loaded data to reach the list adapter and text views, and finally clicks and
 * checks either the next started Intent or the changed labels. WorkActivityTest also uses the
 * static open helper to reach an author's own page.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
	/**
	 * Account whose page is shown; index 0 is passed as the user_account extra.
	 */
	private String[] other;
	/**
	 * The signed-in viewer returned by Works.signIn; its index 0 is the account that other
	 * follows.
	 */
	private String[] me;

	@Before
	public void setUp() throws Exception {
		// Reports external storage as mounted before any screen in this class is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		other = Works.user();
		me = Works.signIn(Works.user());
		// Seeds the signature that the first test waits for, sent as a signed request from other.
		Works.signed(other, "/api/user/info/signature", "account", "signature", "爱唱歌");
		// Two works are put in this order, and the first test expects the later one, 第二首, in row
		// 0.
		Works.put(other, "第一首", 2000, 0);
		Works.put(other, "第二首", 2000, 0);
		// other follows me, so other's page starts at 关注 1 and 粉丝 0, and following back makes the
		// relation 互相关注.
		Works.signed(other, "/api/user/follow", "account1", "account2", me[0]);
	}

	/** Another user's page shows their info, relation and works; follow and unfollow change the relation. */
	@Test
	public void showsInfoRelationAndWorksAndFollows() {
		ActivityController<UserActivity> c = open(other[0]);
		UserActivity a = c.get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_user_activity)).getRefreshableView();
		// Waits for both the two rows and the signature, since neither is filled in when setup
		// returns.
		Wait.until(() -> Works.rows(lv).getCount() == 2 && "爱唱歌".equals(text(a, R.id.fragment_user_userautograph)));
		assertEquals(other[0], text(a, R.id.fragment_user_username));
		assertEquals("关注  1", text(a, R.id.attention_tv_user_framgnet));
		assertEquals("粉丝  0", text(a, R.id.fans_tv_user_framgnet));
		assertEquals("关注", text(a, R.id.follow_tv_user_activity));
		// Builds row 0 from the adapter directly rather than reading a laid-out child of the list.
		View row = Works.rows(lv).getView(0, null, lv);
		assertEquals("第二首", text(row, R.id.title_tv_item_recycleerview_cards));
		// The info area starts UserBaseInfoActivity with the loaded User_info_Res as a
		// serializable extra.
		a.findViewById(R.id.user_base_info_rl_user_framgnet).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(UserBaseInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(other[0], ((User_info_Res) info.getSerializableExtra("user_info_Res")).getAccount());

		// Following other back turns the relation label to 互相关注.
		a.findViewById(R.id.follow_rl_user_activity).performClick();
		Wait.until(() -> "互相关注".equals(text(a, R.id.follow_tv_user_activity)));
		// The fan count is checked only after a pause and resume, and the test expects the resumed
		// page to show 粉丝 1.
		c.pause().resume();
		Wait.until(() -> "粉丝  1".equals(text(a, R.id.fans_tv_user_framgnet)));
		// A second click unfollows, which returns the label to 关注.
		a.findViewById(R.id.follow_rl_user_activity).performClick();
		Wait.until(() -> "关注".equals(text(a, R.id.follow_tv_user_activity)));
		c.pause().stop().destroy();
	}

	/** A pull-up that finds no more works leaves the page to be asked for again. */
	@Test
	public void pullUpAsksAgainForAnEmptyPage() throws Exception {
		// Eight more works plus the two from setUp make ten, which the first load shows in full.
		for (int i = 0; i < 8; i++) {
			Works.put(other, "歌" + i, 2000, 0);
		}
		ActivityController<UserActivity> c = open(other[0]);
		PullToRefreshListView plv = (PullToRefreshListView) c.get().findViewById(R.id.lv_user_activity);
		ListView lv = plv.getRefreshableView();
		Wait.until(() -> Works.rows(lv).getCount() == 10);
		// A pull-up with nothing past the tenth work must show the 没有更多数据 toast.
		Works.pull(plv, false);
		Screens.waitToast("没有更多数据");
		// After an eleventh work is added, the same pull-up must fetch it, so the empty answer did
		// not stop later requests.
		Works.put(other, "第十一首", 2000, 0);
		Works.pull(plv, false);
		Wait.until(() -> Works.rows(lv).getCount() == 11);
		c.pause().stop().destroy();
	}

	/** Follows and fans lists show the users, and a row opens that user's page. */
	@Test
	public void followsAndFansListOpenUsers() throws Exception {
		// me follows other back, so other is the single entry in both me's follows list and me's
		// fans list.
		Works.signed(me, "/api/user/follow", "account1", "account2", other[0]);
		User_info_Res info = JSONUtils.parserString(Works.post("/api/user/info", "account1", me[0]), User_info_Res.class);
		// Each pair is the user_realation extra and the title it must show: 0 gives 关注 and 1 gives
		// 粉丝.
		String[][] lists = { { "0", "关注" }, { "1", "粉丝" } };
		for (String[] list : lists) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRelationActivity.class)
					.putExtra("user_info_Res", info).putExtra("user_realation", Integer.parseInt(list[0]));
			ActivityController<UserRelationActivity> c = Robolectric.buildActivity(UserRelationActivity.class, intent).setup();
			assertEquals(list[1], text(c.get(), R.id.title_tv_userrelation_activity));
			ListView lv = ((PullToRefreshListView) c.get().findViewById(R.id.lv_userrelation_activity)).getRefreshableView();
			Wait.until(() -> Works.rows(lv).getCount() == 1);
			View row = Works.rows(lv).getView(0, null, lv);
			assertEquals(other[0], text(row, R.id.username_search_user_activity));
			// Clicking a row's card opens UserActivity with that row's account in user_account.
			row.findViewById(R.id.item_cardview_lv_search_user).performClick();
			Intent next = shadowOf(c.get()).getNextStartedActivity();
			assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(other[0], next.getStringExtra("user_account"));
			c.pause().stop().destroy();
		}
	}

	/**
	 * Builds UserActivity with the account extra and runs setup (create, start, resume); callers
	 * must pause, stop and destroy the returned controller.
	 */
	static ActivityController<UserActivity> open(String account) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user_account", account);
		return Robolectric.buildActivity(UserActivity.class, intent).setup();
	}
}
