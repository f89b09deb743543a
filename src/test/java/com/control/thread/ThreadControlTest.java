/*
 * Checks that ThreadControl hands out a named thread, reports the name alive until killThread, and
 * lets the same name be used again.
 */
package com.control.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadControlTest {
	@Test
	public void namedLoopRunsUntilKilledAndTheNameStartsAgain() throws Exception {
		final String name = "ThreadControlTest.loop";
		final AtomicInteger turns = new AtomicInteger();
		Runnable loop = () -> {
			// The loop ends only when ThreadControl stops reporting the name alive, so it reflects
			// killThread.
			while (ThreadControl.isAlive(name)) {
				turns.incrementAndGet();
				Thread.yield();
			}
		};
		// Two rounds show that a killed name can be registered and run again.
		for (int round = 0; round < 2; round++) {
			Thread thread = ThreadControl.getThread(name, loop);
			// The name counts as alive as soon as the thread is created, before start.
			assertTrue(ThreadControl.isAlive(name));
			thread.start();
			int before = turns.get();
			Wait.until(() -> turns.get() > before);
			assertSame(thread, ThreadControl.getThread(name));
			assertTrue(thread.isAlive());

			ThreadControl.killThread(name);
			thread.join(5000);
			assertFalse(thread.isAlive());
			assertFalse(ThreadControl.isAlive(name));
		}
	}
}
