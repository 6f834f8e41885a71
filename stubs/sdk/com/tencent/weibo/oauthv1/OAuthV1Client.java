// Stand-in for the Tencent Weibo OAuth 1 SDK: hands out made-up request and access tokens without
// network; like the real server it exchanges only a request token it issued, once, with a verifier.
package com.tencent.weibo.oauthv1;

import com.tencent.weibo.utils.QHttpClient;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class OAuthV1Client {

	private static QHttpClient qHttpClient = new QHttpClient();
	private static final Set<String> requestTokens = new HashSet<String>();

	public static QHttpClient getQHttpClient() {
		return qHttpClient;
	}

	public static void setQHttpClient(QHttpClient client) {
		qHttpClient = client;
	}

	public static synchronized OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		oAuth.oauthToken = UUID.randomUUID().toString().replace("-", "");
		requestTokens.add(oAuth.oauthToken);
		return oAuth;
	}

	public static synchronized OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		if (oAuth.oauthVerifier == null || !requestTokens.remove(oAuth.oauthToken)) {
			throw new Exception("access token refused: request token not issued or already used");
		}
		oAuth.oauthToken = UUID.randomUUID().toString().replace("-", "");
		return oAuth;
	}
}
