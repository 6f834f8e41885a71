/*
 * Fetches one Weibo user's profile as raw JSON. It builds a users/show GET URL with the
 * URL-encoded token and uid and passes it to UtilHttp.open and read.
 */
package com.ts.chineseisfun.view_2.http;

import java.net.URLEncoder;

/**
 * 新浪微博用户信息(HTTPS GET)
 */
public class HttpsTwo {

	/** 返回users/show的JSON正文 */
	public static String Get(String accessToken, String uid) throws Exception {
		return UtilHttp.read(UtilHttp.open("https://api.weibo.com/2/users/show.json?access_token="
				+ URLEncoder.encode(accessToken, "UTF-8") + "&uid="
				+ URLEncoder.encode(uid, "UTF-8")));
	}
}
