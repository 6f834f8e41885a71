// Stand-in for the Tencent Weibo SDK's Util: a working SharedPreferences store and the SDK config
// read from config.properties on the classpath.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sdk_persistent", Context.MODE_PRIVATE);
	}

	/** 未保存时返回 ""；按 long 保存的值也以文本返回。 */
	public static String getSharePersistent(Context context, String key) {
		Object value = prefs(context).getAll().get(key);
		return value == null ? "" : value.toString();
	}

	/** 未保存或不是数字时返回 0；按文本保存的数字也能读出。 */
	public static long getSharePersistentLong(Context context, String key) {
		try {
			return Long.parseLong(getSharePersistent(context, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveSharePersistent(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static Properties getConfig() {
		Properties config = new Properties();
		try {
			InputStream in = Util.class.getResourceAsStream("/config.properties");
			config.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
