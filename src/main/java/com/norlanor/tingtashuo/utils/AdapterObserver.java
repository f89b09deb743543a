/*
 * Keeps a static registry of list adapters grouped by a thread-name key. Switching the stop flag
 * on calls notifyDataSetChanged on every adapter in every group. unRegistAdapter drops a whole
 * group at once.
 */
package com.norlanor.tingtashuo.utils;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterObserver {
	/**
	 * Each list keeps adapters in the order they were registered, duplicates included.
	 */
	private static Map<String, List<BaseAdapter>> map = new HashMap<String, List<BaseAdapter>>();
	private static boolean isStop = true;


	public static void registAdapter(String threadName, BaseAdapter adapter) {
		List<BaseAdapter> list = map.get(threadName);
		if (list == null) {
			list = new ArrayList<BaseAdapter>();
			map.put(threadName, list);
		}
		list.add(adapter);
	}

	public static void isStop(boolean stop) {
		isStop = stop;
		// Passing false only records the flag; nothing is refreshed.
		if (stop) {
			for (String threadName : map.keySet()) {
				loop(threadName);
			}
		}
	}

	private static void loop(String threadName) {
		for (BaseAdapter adapter : map.get(threadName)) {
			adapter.notifyDataSetChanged();
		}
	}

	public static void unRegistAdapter(String threadName) {
		map.remove(threadName);
	}

	public static boolean isStop() {
		return isStop;
	}
}
