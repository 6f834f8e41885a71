/*
 * Lazily creates one process-wide instance on the first get; the context argument is not used.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;

/**
 * 缓存键值对：每个进程一个实例(MyApp只取得它，没有别的调用)
 */
public class UtilCache {
	private static UtilCache instance;

	public static UtilCache get(Context context) {
		if (instance == null) {
			instance = new UtilCache();
		}
		return instance;
	}
}
