/*
 * Keeps one app-wide progress dialog in a static field. Each show method first dismisses the
 * current dialog, then builds a new one that uses the custom layout_dialogprogress view;
 * closeProgressDialog dismisses it.
 */
package com.ts.chineseisfun.view_2.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;

public class UtilDialog {
	public static ProgressDialog pDialog = null;

	public static ProgressDialog getpDialog() {
		return pDialog;
	}

	public static void showProgressDialog(Activity context) {
		closeProgressDialog();
		try {
			pDialog = new ProgressDialog(context);
			pDialog.setCanceledOnTouchOutside(false);
			// A finishing Activity is skipped, so no dialog is shown over a screen that is
			// closing.
			if (!context.isFinishing() && !pDialog.isShowing()) {
				try {
					pDialog.show();
					// setContentView comes after show and replaces the default progress view with
					// the custom layout.
					pDialog.setContentView(R.layout.layout_dialogprogress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgressDialog(Context context, String str) {
		closeProgressDialog();
		pDialog = new ProgressDialog(context);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage(str);
		if (!pDialog.isShowing()) {
			try {
				pDialog.show();
				pDialog.setContentView(R.layout.layout_dialogprogress);
				// setMessage's text is not visible in the custom layout, so it is written into
				// progressdialog_tv; an empty string leaves the layout's own text.
				if (!str.equals("")) {
					TextView tv_remind = (TextView) pDialog
							.findViewById(R.id.progressdialog_tv);
					tv_remind.setText(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 加载中 **/
	public static void showProgressDialogA(Activity context) {
		showProgressDialog(context, "正在加载。。。");
	}

	public static void closeProgressDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that was built but
		// not shown stays in pDialog.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
