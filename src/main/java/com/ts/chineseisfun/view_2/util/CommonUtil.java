/*
 * Helpers for hiding the soft keyboard when a touch lands outside a text field: one tests the
 * touch against the field's screen bounds, the other hides the keyboard for a window token.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外区域时收起软键盘
 */
public class CommonUtil {

	/** v为EditText且点击落在它的屏幕区域之外时返回true；v为null时返回false */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			float x = event.getRawX();
			float y = event.getRawY();
			// Edges count as inside: a field at (100, 200) sized 300×80 keeps the keyboard for x
			// in 100..400 and y in 200..280.
			return x < location[0] || x > location[0] + v.getWidth()
					|| y < location[1] || y > location[1] + v.getHeight();
		}
		return false;
	}

	/** 收起软键盘 */
	public static void hideSoftInput(IBinder token, Context context) {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
