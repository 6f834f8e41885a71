// Stand-in for the Tencent Weibo OAuth 1 SDK: the OAuth parameters of one sign-in.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthCallback;
	private String oauthConsumerKey;
	private String oauthConsumerSecret;
	String oauthVerifier;
	String oauthToken;

	public OAuthV1(String oauthCallback) {
		this.oauthCallback = oauthCallback;
	}

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public void setOauthVerifier(String oauthVerifier) {
		this.oauthVerifier = oauthVerifier;
	}

	public String getOauthToken() {
		return oauthToken;
	}
}
