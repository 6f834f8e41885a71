// Stand-in for the Umeng analytics SDK: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Flag ignored; Umeng's agent would collect crashes.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
