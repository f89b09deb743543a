/*
 * Tests the start-up flow, where the splash screen waits three seconds and then opens one of four
 * screens. A first run opens the guide. Otherwise the stored account and key choose between the
 * main screen and sign-in, and an error screen appears when there is no network. The splash helper
 * builds WelcomeActivity, advances the main looper by three seconds and takes the started Intent
 * from the application's shadow. All tests share the tingtashuo preferences: isFirst selects the
 * guide path and private_key decides whether the stored account passes the server check.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.net.NetUtils;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Application app;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		// Starts the local server that the splash checks accounts against.
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunShowsGuideThenSplashAndSignIn() {
		// A splash destroyed before its 3 s have passed must start nothing, even after the looper
		// is advanced.
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());

		// With no isFirst stored, the first splash opens the guide.
		Intent guide = splash(null);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager text = (ViewPager) screen.findViewById(R.id.bg_vp_activity_guide);
		ViewPager images = (ViewPager) screen.findViewById(R.id.scrolllayout_vp_activity_guide);
		// Each description is read from the page child currently scrolled into view.
		assertEquals("你说，我听", ((TextView) shown(text, R.id.description_tv_activity_guide_layer)).getText().toString());
		text.setCurrentItem(1, false);
		assertEquals("她说，你来听", ((TextView) shown(text, R.id.description_tv_activity_guide_layer)).getText().toString());
		// On the last page the two pagers stay in step, the description is hidden and the start
		// button shows.
		text.setCurrentItem(2, false);
		assertEquals(2, images.getCurrentItem());
		assertEquals(View.GONE, shown(text, R.id.description_tv_activity_guide_layer).getVisibility());
		View button = shown(text, R.id.button_activity_guide_layer);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The button must clear isFirst, finish the guide and start WelcomeActivity again, which
		// then leads to LoadActivity.
		button.performClick();
		assertFalse(sp.getBoolean("isFirst", true));
		assertTrue(screen.isFinishing());

		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(LoadActivity.class.getName(), splash(again).getComponent().getClassName());
	}

	@Test
	public void nextStartVerifiesStoredAccount() throws Exception {
		// With a fresh signed-in account and isFirst false, the splash goes straight to
		// MainActivity.
		TestServer.signIn(app, "welcome-" + System.nanoTime());
		sp.edit().putBoolean("isFirst", false).commit();
		assertEquals(MainActivity.class.getName(), splash(null).getComponent().getClassName());

		String[] other = Works.user();
		// Storing another user's key makes the account check fail, so the splash falls back to
		// LoadActivity.
		sp.edit().putString("private_key", other[1]).commit();
		assertEquals(LoadActivity.class.getName(), splash(null).getComponent().getClassName());
	}

	@Test
	public void noNetworkAtStartShowsErrorScreenWhichRestarts() {
		sp.edit().putBoolean("isFirst", false).commit();
		// The connectivity shadow is taken from the context kept in NetUtils's static field, the
		// one the splash's check reads.
		Context context = ReflectionHelpers.getStaticField(NetUtils.class, "context");
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The active network is saved so that finally can restore it.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		cm.setActiveNetworkInfo(null);
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			fail();
		} catch (RuntimeException e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		} finally {
			cm.setActiveNetworkInfo(network);
		}
		Intent error = shadowOf(app).getNextStartedActivity();
		DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
		// The error screen must name the cause (检查网络), and its restart link must reopen
		// WelcomeActivity.
		assertEquals("检查网络", ((TextView) screen.findViewById(R.id.exception_tv_error_activity)).getText().toString().trim());
		screen.findViewById(R.id.customactivityoncrash_error_activity_restart_tv).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the splash for its 3 s and answers the screen it opens, once it has finished itself. */
	private Intent splash(Intent intent) {
		Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// Advances past the 3 s delay, then waits in case the next screen is started after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The view with that id on the page the pager shows. */
	private static View shown(ViewPager pager, int id) {
		// Runs pending main-thread work so the pager has settled on its current page first.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scrollX, e.g. a child
			// at left 2160 when scrollX is 2160.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
		// null when no child lines up with the scroll position.
		return null;
	}
}
