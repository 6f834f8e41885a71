// Stand-in for the Tencent Weibo SDK's web authorisation page: finishes at once without signing in
// (the stand-in AuthHelper always signs in directly, so nothing reaches this page).
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
