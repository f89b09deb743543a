/*
 * Static helpers shared by screen tests: storage mounts external storage and puts three storage
 * paths under one root, tap and find locate a text view by its exact text in a window's view tree,
 * and waitToast polls until the latest toast matches.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavel.StorageUtils;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.FileUtils;
import com.test.Wait;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** 界面测试的小工具: 按文字点对话框的按钮, 等提示出现 */
public final class Screens {
	private Screens() {
	}

	/**
	 * 挂上外部存储, 并让草稿、缓存、录音三处路径在同一个根下: Robolectric每个测试给一个新的外部存储目录,
	 * 而Configs、StorageUtils、FileUtils各在第一次用到时记下当时的目录(可能是不同测试的), 手机上它们本是同一个
	 */
	static void storage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The root is DRAFTSPATH with its trailing "drafts/" cut off, so "/x/drafts/" gives "/x/",
		// caches go to "/x/" and audio to "/x/voice".
		String root = Configs.Text.DRAFTSPATH.substring(0, Configs.Text.DRAFTSPATH.length() - "drafts/".length());
		set(StorageUtils.class, "CACHES_DIR", root);
		set(FileUtils.class, "AUDIO_DIRECTORY", root + "voice");
	}

	/**
	 * Writes a static field by reflection; the null target works only because the field is static.
	 */
	private static void set(Class<?> type, String name, String value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** 点窗口里写着这段文字的按钮(AlertView的按钮, 盖在界面上, 先找最上层), 再等它关掉 */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
		// Idling the main looper for a second lets the dialog's dismissal and any posted work run
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Children are walked from last to first, so a view drawn on top wins over one with the
		// same text beneath; a non-group starts at -1 and skips the loop.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 等到最近一条提示是这段文字 */
	static void waitToast(final String text) {
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
