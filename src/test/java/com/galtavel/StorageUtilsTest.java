/*
 * Tests StorageUtils file operations in folders a, b and c under external storage, emptied before
 * each test, and the free-space check against a faked file system.
 */
package com.galtavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageUtils.clear("a", "b", "c");
	}

	@Test
	public void savesReadsCopiesCutsSizesAndClearsFiles() throws Exception {
		StorageUtils.saveToFile("a", "x.txt", "a longer text".getBytes());
		// Writing shorter text over longer text shows the file is replaced, not partly
		// overwritten.
		File saved = StorageUtils.saveToFile("a", "x.txt", "hello".getBytes());
		assertTrue(saved.getPath(), saved.getPath().endsWith("/tingtashuo/a/x.txt"));
		assertEquals("hello", StorageUtils.loadStringFromFile("a", "x.txt"));

		StorageUtils.copyFile("b", "y.txt", "a", "x.txt");
		StorageUtils.cutFile("c", "z.txt", "b", "y.txt");
		// cutFile removes the source, so b ends up empty.
		assertNull(StorageUtils.getFileNotCreate("b", "y.txt"));
		assertEquals("hello", StorageUtils.loadStringFromFile("c", "z.txt"));
		// 10 = 5 bytes of "hello" in a plus 5 in c; b holds nothing.
		assertEquals(10, StorageUtils.getSize("a", "b", "c"));

		StorageUtils.clear("a", "c");
		assertEquals(0, StorageUtils.getSize("a", "b", "c"));
		assertNull(StorageUtils.loadStringFromFile("a", "x.txt"));
	}

	@Test
	public void isAvaliableJudgesTheGivenMegabytes() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5120, 5120); // 20 MB free
		// 15 MB fits in the 20 MB free and 30 MB does not.
		assertTrue(StorageUtils.isAvaliable(15));
		assertFalse(StorageUtils.isAvaliable(30));
	}
}
