/*
 * Keeps a name-to-thread registry so that cooperating loops can be stopped by name.
 * getThread(name, runnable) creates an unstarted thread and marks the name alive. killThread drops
 * the mapping, and loops poll isAlive to know when to exit.
 */
package com.control.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字管理线程：getThread(name, runnable)生成一个未启动的线程，名字随即处于alive状态；
 * killThread(name)之后名字不再alive，线程里的循环据此结束，名字也可以再次使用。
 */
public class ThreadControl {

	private static final Map<String, Thread> THREADS = new HashMap<String, Thread>();

	/**
	 * 生成一个未启动的线程，名字同时变为alive；runnable结束后名字自动释放
	 */
	public static synchronized Thread getThread(final String name, final Runnable runnable) {
		Thread thread = new Thread(name) {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					release(name, this);
				}
			}
		};
		THREADS.put(name, thread);
		return thread;
	}

	/** 查找名字对应的线程，没有时返回null */
	public static synchronized Thread getThread(String name) {
		return THREADS.get(name);
	}

	/**
	 * 名字是否alive。在同名的旧线程里调用时，名字被重新使用后旧线程得到false
	 */
	public static synchronized boolean isAlive(String name) {
		Thread thread = THREADS.get(name);
		Thread current = Thread.currentThread();
		// Suppose thread A named "x" is replaced by thread B under "x". Inside A, the map holds B,
		// which is not the current thread, and A's name equals "x", so A sees false while other
		// threads still see true.
		return thread != null && (thread == current || !name.equals(current.getName()));
	}

	public static synchronized void killThread(String name) {
		THREADS.remove(name);
	}

	private static synchronized void release(String name, Thread thread) {
		// The identity check stops a finished old thread from freeing a name that a newer thread
		// has since taken.
		if (THREADS.get(name) == thread) {
			THREADS.remove(name);
		}
	}
}
