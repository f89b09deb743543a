/*
 * Tests Caches text loading across cache modes, and BitmapUtils image loading, against a local
 * server. External storage is mounted and the cache folders are cleared before each test. Cache
 * answers go into natives and network answers into nets, so the assertions check both their order
 * and their count.
 */
package com.galtavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.net.Attribute;
import com.net.NetUtils;
import com.test.Loopback;
import com.test.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachesTest {
	private Loopback server;
	private final List<String> natives = new ArrayList<String>(), nets = new ArrayList<String>();
	private final Caches.TextCallBack tcb = new Caches.TextCallBack() {
		public void responseNative(String text) {
			natives.add(text);
		}

		public void responseNet(String text) {
			nets.add(text);
		}
	};

	static class Query {
		@Attribute String q = "cat";
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Caches.setPrivateKey(null);
		StorageUtils.clear("caches", "image");
		server = new Loopback();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void load(int nativeMethod) {
		// Every call posts the same Query bean to the same URL, so all calls read and write one
		// cache entry.
		Caches.loadText(new Query(), NetUtils.POST_METHOD, nativeMethod, server.url("/text"), tcb);
	}

	@Test
	public void loadTextAnswersFromCacheAndNetworkPerMode() {
		server.pages.put("/text", "one".getBytes());
		load(1); // cache only: a miss answers null
		load(0); // network only, not kept
		Wait.until(() -> nets.size() == 1);
		load(1);
		load(4); // a miss goes to the network and is kept
		Wait.until(() -> nets.size() == 2);
		server.pages.put("/text", "two".getBytes());
		load(4); // a hit answers the cache, then the network
		Wait.until(() -> nets.size() == 3);
		load(1);
		// The first two cache-only calls give null because mode 0 keeps nothing, and the mode 4
		// miss adds no cache answer. The mode 4 hit answers "one" and then fetches "two", and the
		// last cache-only call sees "two", so the network answer replaced the cache.
		assertEquals(Arrays.asList(null, null, "one", "two"), natives);
		assertEquals(Arrays.asList("one", "one", "two"), nets);
	}

	@Test
	public void bitmapUtilsLoadsImageAndKeepsIt() {
		server.pages.put("/a.png", Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		String url = server.url("/a.png");
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		new BitmapUtils().loadBitmap(url, iv);
		// Picasso batches its results for 200 ms of the paused clock, so the wait moves the clock on
		Wait.until(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			return iv.getDrawable() instanceof BitmapDrawable;
		});
		// The loaded bitmap is expected to be one pixel wide.
		assertEquals(1, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// The image must also be stored under the name urlToFilename gives for its URL.
		assertNotNull(StorageUtils.getFileNotCreate("image", StorageUtils.urlToFilename(url)));
	}
}
