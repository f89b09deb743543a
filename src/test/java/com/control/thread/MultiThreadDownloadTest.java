/*
 * Runs MultiThreadDownload against local HTTP servers and checks the saved bytes. Each test starts
 * a download, waits for a sign that it has ended, then compares the file on disk with what was
 * served.
 */
package com.control.thread;

import static org.junit.Assert.assertArrayEquals;

import com.galtavel.DataFileUtils;
import com.sun.net.httpserver.HttpServer;
import com.test.Loopback;
import com.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void fetchesFilesInPiecesIntoPlace() throws Exception {
		Loopback server = new Loopback();
		// 1024*500*2+777 = 1024777 bytes, which is two full 512000-byte pieces plus 777. The fixed
		// seed makes the data the same on every run.
		byte[] big = new byte[1024 * 500 * 2 + 777];
		new Random(1).nextBytes(big);
		server.pages.put("/big.bin", big);
		server.pages.put("/small.bin", "under one piece".getBytes());
		try {
			for (String name : new String[] { "big.bin", "small.bin" }) {
				byte[] expected = server.pages.get("/" + name);
				File file = new File(dir.getRoot(), name), config = new File(dir.getRoot(), name + ".cfq");
				new MultiThreadDownloadBuilder().setUrl(server.url("/" + name)).setSaveDirectory(dir.getRoot().getPath())
						.build().start();
				// The file reaching full length is not enough; the .cfq file must also be gone
				// before the bytes are compared.
				Wait.until(() -> file.length() >= expected.length && !config.exists());
				assertArrayEquals(name, expected, new DataFileUtils(file).getBytes());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void fetchesAFileOfUnknownLength() throws Exception {
		byte[] data = "sent without a length".getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { // chunked; a malformed Range is refused
			String range = ex.getRequestHeaders().getFirst("Range");
			boolean ok = range == null || range.matches("bytes=\\d+-\\d*");
			// For HttpServer, a length of 0 means a chunked body with no Content-Length, and -1
			// means no body.
			ex.sendResponseHeaders(ok ? 200 : 416, ok ? 0 : -1);
			ex.getResponseBody().write(ok ? data : new byte[0]);
			ex.close();
		});
		server.start();
		try {
			File file = new File(dir.getRoot(), "chunked.bin"), config = new File(dir.getRoot(), "chunked.bin.cfq");
			new MultiThreadDownloadBuilder().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/chunked.bin")
					.setSaveDirectory(dir.getRoot().getPath()).build().start();
			Wait.until(() -> file.exists() && !config.exists());
			assertArrayEquals(data, new DataFileUtils(file).getBytes());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void stopsAtAPieceThatCannotBeRead() throws Exception {
		Loopback server = new Loopback();
		// 3*512000+10 = 1536010 bytes.
		byte[] big = new byte[1024 * 500 * 3 + 10];
		new Random(2).nextBytes(big);
		server.pages.put("/gap.bin", big);
		new File(dir.getRoot(), "gap.bin1/x").mkdirs(); // the second piece's cache can't be written or read
		try {
			new MultiThreadDownloadBuilder().setUrl(server.url("/gap.bin")).setSaveDirectory(dir.getRoot().getPath()).build().start();
			// The comparison waits until none of these names is registered with ThreadControl any
			// more, so it runs only after every download thread has ended.
			Wait.until(() -> Stream.of("MULTITHREAD_THREAD_D", "gap.bin0", "gap.bin1", "gap.bin2")
					.allMatch(name -> ThreadControl.getThread(name) == null));
			// Only the first piece reaches the target file: exactly 512000 bytes and nothing from
			// the later pieces.
			assertArrayEquals(Arrays.copyOf(big, 1024 * 500), new DataFileUtils(new File(dir.getRoot(), "gap.bin")).getBytes());
		} finally {
			server.stop();
		}
	}
}
