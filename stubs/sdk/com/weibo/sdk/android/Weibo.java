// Stand-in for the Sina Weibo SDK: the app's Weibo handle (holds nothing).
package com.weibo.sdk.android;

public class Weibo {

	private static final Weibo INSTANCE = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return INSTANCE;
	}
}
