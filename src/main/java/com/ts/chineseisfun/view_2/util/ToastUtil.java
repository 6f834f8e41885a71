/*
 * Static helpers that show short toasts from a given string or a string resource id, or with fixed
 * messages for a failed data fetch and an unavailable network.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String showStr){
		Toast.makeText(context, showStr, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int showStrid){
		Toast.makeText(context, showStrid, Toast.LENGTH_SHORT).show();
	}

	/** 通用 **/
	public static void showCommon(Context context) {
		Toast.makeText(context, "数据获取失败，网络不给力呀", Toast.LENGTH_SHORT)
				.show();
	}

	/** 无网络 **/
	public static void showNoNet(Context context) {
		Toast.makeText(context, "网络不可用，请查看网络设置", Toast.LENGTH_SHORT).show();
	}
}
