/*
 * A process-wide list of comments shared through static methods. Because it is a
 * CopyOnWriteArrayList, it can be read on one thread while another adds to it, and iteration sees
 * a snapshot.
 */
package com.easefun.polyvsdk.danmaku;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地发送成功的弹幕，用于避免从服务器取回后重复显示
 */
public class DanmakuCache {
	private static final CopyOnWriteArrayList<DanmakuItem> list = new CopyOnWriteArrayList<>();

	public static List<DanmakuItem> getList() {
		// Returns the live list, not a copy, so a caller's changes affect everyone.
		return list;
	}

	public static void add(DanmakuItem item) {
		list.add(item);
	}

	public static void remove(DanmakuItem item) {
		list.remove(item);
	}

	public static DanmakuItem getLast() {
		// Gives null for an empty list.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static void clear() {
		list.clear();
	}
}
