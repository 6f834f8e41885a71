// Stand-in for the Sina Weibo SSO: authorize() signs in at once, without network, with an account
// it makes up.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener, String packageName) {
		String uid = String.valueOf(System.currentTimeMillis());
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		values.putString("uid", uid);
		values.putString("userName", "微博用户" + uid.substring(uid.length() - 4));
		listener.onComplete(values);
	}

	/**
	 * Empty, while the real handler passes the SSO result to the listener here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
