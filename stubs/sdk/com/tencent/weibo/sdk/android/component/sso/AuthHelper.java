// Stand-in for the Tencent Weibo SDK's SSO: auth() signs in at once, without network, with an
// account it makes up, and tells the listener given to register().
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.UUID;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void auth(Context context, String name) {
		WeiboToken token = new WeiboToken();
		token.openID = UUID.randomUUID().toString().replace("-", "");
		token.accessToken = UUID.randomUUID().toString().replace("-", "");
		token.expiresIn = 7776000;
		if (listener != null) {
			listener.onAuthPassed("t_" + token.openID.substring(0, 8), token);
		}
	}
}
