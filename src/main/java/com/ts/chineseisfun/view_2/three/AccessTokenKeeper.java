/*
 * Stores a Sina token's string and expiry time in a private SharedPreferences file and rebuilds a
 * token from them; reading falls back to defaults when nothing was saved.
 */
package com.ts.chineseisfun.view_2.three;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪授权token的保存与读取(SharedPreferences)
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_token";

	/** 保存token */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit() writes synchronously, so a read straight after sees the new values.
		editor.commit();
	}

	/** 读取token；没有保存过时token为""，过期时间为0 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString("token", ""), "0");
		// Overwrites the expiry given to the constructor with the stored one.
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
