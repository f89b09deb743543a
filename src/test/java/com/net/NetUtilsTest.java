/*
 * Tests NetUtils posts and downloads against a local server that serves /page and echoes request
 * bodies at /echo, plus the PostUtils and AttributeUtils helpers. Answer records each callback
 * and, when awaited, asserts that it ran on the main thread.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.galtavel.StorageUtils;
import com.test.Loopback;
import com.test.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
	private Loopback server;

	static class Form {
		String name = "tom";
		Integer age = 7;
		String none;
	}

	static class Upload {
		@Attribute String name = "tom";
		@Attribute File voice;
		@Attribute byte[] cover = { 'P', 'N', 'G' };
		/**
		 * Not annotated, so it must stay out of the multipart body.
		 */
		String hidden = "no";
	}

	static class Query {
		@Attribute String q;
		@Attribute int page = 2;
	}

	static class Body {
		@Attribute String q;
		@Attribute byte[] a = { 'A' }, b = { 'B' };
	}

	/** Keeps the answer and whether it came on the main thread. */
	static class Answer extends NetUtils.NetCallback {
		boolean done, onMain;
		String text;

		@Override
		public void response(String url, byte[] bs) {
			done = true;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			// A null body, as failed requests give, becomes null text.
			text = bs == null ? null : new String(bs);
		}

		String await() {
			Wait.until(() -> done);
			assertTrue(onMain);
			return text;
		}
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new Loopback();
		server.pages.put("/page", "page".getBytes());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void postsFormAndMultipartAndDownloads() throws Exception {
		Answer form = new Answer(), multipart = new Answer(), get = new Answer(), other = new Answer();
		Upload upload = new Upload(), second = new Upload();
		upload.voice = StorageUtils.saveToFile("voice", "a.amr", "VOICE".getBytes());
		second.cover = "GIF".getBytes();
		// All four requests are in flight at once, and each Answer is awaited on its own.
		NetUtils.asyncPost(server.url("/echo"), new Form(), form);
		NetUtils.asyncPost(server.url("/echo"), upload, RuntimeEnvironment.getApplication(), multipart);
		NetUtils.asyncPost(server.url("/echo"), second, RuntimeEnvironment.getApplication(), other);
		NetUtils.asyncDownload(server.url("/page"), get);

		assertEquals("name=tom&age=7", form.await());
		String parts = multipart.await();
		// A File part takes the file's name, while a byte array part is named after its field, as
		// cover shows.
		assertTrue(parts, parts.contains("name=\"voice\"; filename=\"a.amr\"") && parts.contains("VOICE"));
		assertTrue(parts, parts.contains("name=\"cover\"; filename=\"cover\"") && parts.contains("PNG"));
		assertTrue(parts, parts.contains("name=\"name\"") && parts.contains("tom") && !parts.contains("hidden"));
		assertTrue(other.await().contains("GIF"));
		// Nothing may remain in the temp folder after the multipart posts finish.
		assertEquals(0, StorageUtils.getSize("temp"));
		assertEquals("page", get.await());
	}

	@Test
	public void failedRequestsAnswerNullAndPostFilesSendsTheBean() throws Exception {
		Answer get = new Answer(), post = new Answer();
		NetUtils.asyncDownload(server.url("/missing"), get);
		NetUtils.asyncPost(server.url("/missing"), new Form(), post);
		// A missing page makes both the download and the post answer null.
		assertNull(get.await());
		assertNull(post.await());

		File voice = StorageUtils.saveToFile("voice", "b.amr", "VOICE".getBytes());
		String parts = new String(PostUtils.postFiles(server.url("/echo"), new Form(), Collections.singletonMap("voice", voice)));
		assertTrue(parts, parts.contains("filename=\"b.amr\"") && parts.contains("tom") && parts.contains("7"));
	}

	@Test
	public void nullFieldsAndBinaryPartsKeepTheirSeparators() {
		// The null q is dropped, and the int page becomes the query string.
		assertEquals("u?page=2", AttributeUtils.getUrl("u", new Query()));
		// Byte array values are written raw, and every pair, even the last, ends with &.
		assertEquals("a=A&b=B&", new String(AttributeUtils.getBytes(new Body())));
	}
}
