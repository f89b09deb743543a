package com.control.thread;

import static org.junit.Assert.assertArrayEquals;

import com.galtavel.DataFileUtils;
import com.test.Loopback;
import com.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void fetchesFilesInPiecesIntoPlace() throws Exception {
		Loopback server = new Loopback();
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
				Wait.until(() -> file.length() >= expected.length && !config.exists());
				assertArrayEquals(name, expected, new DataFileUtils(file).getBytes());
			}
		} finally {
			server.stop();
		}
	}
}
