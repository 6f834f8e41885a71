// Stand-in for the Tencent Weibo OAuth 1 SDK: hands out made-up request and access tokens without
// network.
package com.tencent.weibo.oauthv1;

import com.tencent.weibo.utils.QHttpClient;

import java.util.UUID;

public class OAuthV1Client {

	private static QHttpClient qHttpClient = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return qHttpClient;
	}

	public static void setQHttpClient(QHttpClient client) {
		qHttpClient = client;
	}

	public static OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		oAuth.oauthToken = UUID.randomUUID().toString().replace("-", "");
		return oAuth;
	}

	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		oAuth.oauthToken = UUID.randomUUID().toString().replace("-", "");
		return oAuth;
	}
}
