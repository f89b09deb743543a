/*
 * Exercises the recording screen: starting and stopping through one toggle button, playing the
 * finished clip, recording again, handing the clip to ReleaseWorkActivity, the four-minute cap and
 * the abandon prompt on back. setUp builds a fresh activity for each test. tearDown destroys it
 * and then checks that the screen no longer listens for phone state. The record and stop helpers
 * assert on the AudioRecorder singleton, so the tests call them alternately.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.utils.FileUtils;
import com.test.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {
	/**
	 * Path of the tempFile clip; the first test writes to it and expects it back as the filepath
	 * extra.
	 */
	private String path;
	private ActivityController<VoiceActivity> controller;
	private VoiceActivity activity;

	@Before
	public void setUp() throws Exception {
		Screens.storage();
		path = FileUtils.getM4aFilePath("tempFile");
		controller = Robolectric.buildActivity(VoiceActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void recordsPlaysBackRecordsAgainAndHandsTheClipToTheReleaseScreen() throws Exception {
		record();
		// 录音机不写文件, 由测试写入; 播放器从这个文件读到3秒
		new FileOutputStream(path).write(new byte[] { 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		stop();
		// Stopping a recording must show the playback bar.
		assertEquals(View.VISIBLE, view(R.id.pressbar_ll_voiceActivity).getVisibility());
		click(R.id.voiceactivity_iv_play);
		// The 3000 ms registered for the path shows as 00:03, and the play icon turns to pause.
		assertEquals("00:03", text(R.id.all_time_tv_voiceActivity));
		assertEquals(R.drawable.pause, shadowOf(((ImageView) view(R.id.voiceactivity_iv_play)).getDrawable()).getCreatedFromResId());

		// Recording again returns to the recording view with the timer reset to 00:00 of the 04:00
		// limit.
		click(R.id.voiceavtivity_iv_again);
		assertEquals(View.VISIBLE, view(R.id.voice_ll_voiceActivtiy).getVisibility());
		assertEquals(View.GONE, view(R.id.pressbar_ll_voiceActivity).getVisibility());
		assertEquals("00:00/04:00", text(R.id.activity_voice_tv_timer));
		record();
		// Reads the seconds of mm:ss: for 00:02/04:00, substring(3, 5) is 02.
		int seconds = Integer.parseInt(text(R.id.activity_voice_tv_timer).substring(3, 5));
		stop();
		click(R.id.voiceavtivity_iv_finish);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReleaseWorkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(path, next.getStringExtra("filepath"));
		// length is the read seconds times 1000, e.g. 2 seconds gives 2000.
		assertEquals(seconds * 1000, next.getIntExtra("length", -1));
		assertEquals(0, next.getIntExtra("drafts_id", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopsAtFourMinutesAndBackOffersToAbandon() throws Exception {
		record();
		// Back during recording asks first, and 继续录音 keeps the recorder running.
		activity.onBackPressed();
		Screens.tap(activity, "继续录音");
		assertTrue(AudioRecorder.getInstance().isRecoding());

		// Sets the static currentRecodingLength (hence the null target) to 240000 ms, and the
		// recording must then stop by itself.
		Field length = VoiceActivity.class.getDeclaredField("currentRecodingLength");
		length.setAccessible(true);
		length.setInt(null, 4 * 60 * 1000);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AudioRecorder.getInstance().isRecoding();
			}
		});
		assertEquals("04:00", text(R.id.all_time_tv_voiceActivity));
		assertEquals(View.VISIBLE, view(R.id.pressbar_ll_voiceActivity).getVisibility());

		// Back with a finished clip offers 放弃, which closes the screen.
		click(R.id.iv_back_voice_activity_1);
		Screens.tap(activity, "放弃");
		assertTrue(activity.isFinishing());
	}

	private void record() {
		click(R.id.switchImageButton_voice_voiceActivity);
		assertTrue(AudioRecorder.getInstance().isRecoding());
		// Waits until the timer has left 00:00, so at least one second is recorded before a stop.
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(R.id.activity_voice_tv_timer).startsWith("00:00");
			}
		});
	}

	private void stop() {
		click(R.id.switchImageButton_voice_voiceActivity);
		assertFalse(AudioRecorder.getInstance().isRecoding());
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return Works.text(activity, id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// 关掉的录音页不再听电话
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
	}
}
