// Stand-in for the QQ connect SDK (Tencent): signs in at once, without network, with an openid it
// makes up; the session is then valid until the token expires.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final long EXPIRES_IN = 7776000; // 90 天，秒

	private String openId;
	private String accessToken;
	private long expiresTime;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The listener is answered before login returns, whereas the QQ SDK answers after its sign-in
	 * screen through onActivityResult, which is empty here.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		return signIn(listener);
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return signIn(listener);
	}

	private int signIn(IUiListener listener) {
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		setAccessToken(UUID.randomUUID().toString().replace("-", ""), String.valueOf(EXPIRES_IN));
		JSONObject values = new JSONObject();
		try {
			values.put("openid", openId);
			values.put("access_token", accessToken);
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(values);
		return 0;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		accessToken = token;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	/** 只应答用户信息；会话失效时 ret 为 100030（需重新授权）。 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		// Path, params and method are ignored here, while the QQ SDK queries the named open API
		// online.
		JSONObject response = new JSONObject();
		try {
			response.put("ret", isSessionValid() ? 0 : 100030);
			response.put("nickname", "QQ用户");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response, state);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
