// Stand-in for the Tencent Weibo user API: answers info() with a made-up account, without network.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONObject;

import java.util.UUID;

public class UserAPI {

	public UserAPI(String apiVersion) {
	}

	/** 返回 {"data":{"exp":有效秒数,"openid":…,"name":…}} */
	public String info(OAuthV1 oAuth, String format) throws Exception {
		// A new openid on each call; the real API returns the signed-in account.
		String openid = UUID.randomUUID().toString().replace("-", "");
		JSONObject data = new JSONObject().put("exp", "7776000").put("openid", openid)
				.put("name", "t_" + openid.substring(0, 8));
		return new JSONObject().put("data", data).toString();
	}
}
