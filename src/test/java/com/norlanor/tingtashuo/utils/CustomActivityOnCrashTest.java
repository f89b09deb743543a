/*
 * Installs the crash handler, hands it an exception with a cause, and checks that it opens the
 * error screen and that the intent holds the whole cause chain as text.
 */
package com.norlanor.tingtashuo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityOnCrashTest {

	@Test
	public void uncaughtExceptionOpensErrorScreenWithDetails() {
		// The handler is put back in finally so the one installed here doesn't carry into later
		// tests.
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		Application app = RuntimeEnvironment.getApplication();
		try {
			CustomActivityOnCrash.install(app);
			// The handler is called directly on this thread, so the test doesn't need the thread
			// to actually die.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new RuntimeException("Unable to start activity", new RuntimeException("检查网络")));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.norlanor.tingtashuo.activity.DefaultErrorActivity", intent.getComponent().getClassName());
		// The message of each exception in the chain goes on its own line as "class: message".
		assertEquals("java.lang.RuntimeException: Unable to start activity\njava.lang.RuntimeException: 检查网络",
				CustomActivityOnCrash.getAllErrorDetailsFromIntent(app, intent));
	}
}
