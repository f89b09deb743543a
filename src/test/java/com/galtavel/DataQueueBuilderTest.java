/*
 * Writes one value of each supported type to a DataQueue file, then reopens the file and reads the
 * values back as the same types in the same order.
 */
package com.galtavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataQueueBuilderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesTypedEntriesAndReadsThemBackInOrder() throws Exception {
		DataQueue queue = new DataQueueBuilder(dir.getRoot().getPath(), "q").build();
		queue.write((byte) 3);
		// 70000 does not fit in 16 bits, so this checks that ints survive the round trip whole.
		queue.write(70000);
		queue.write(new byte[] { 1, 2 });
		queue.write('听');
		queue.write(2.5);
		queue.write("她说");

		DataQueue again = new DataQueueBuilder(dir.getRoot().getPath(), "q", true).build();
		assertEquals((byte) 3, again.read());
		assertEquals(70000, again.read());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) again.read());
		assertEquals('听', again.read());
		assertEquals(2.5, again.read());
		assertEquals("她说", again.read());
		assertFalse(again.hasNext());

		// A new reader built with true starts again at the first entry, while one built with false
		// finds nothing to read.
		assertTrue(new DataQueueBuilder(dir.getRoot().getPath(), "q", true).build().hasNext());
		assertFalse(new DataQueueBuilder(dir.getRoot().getPath(), "q", false).build().hasNext());
		assertTrue(again.delete());
	}
}
