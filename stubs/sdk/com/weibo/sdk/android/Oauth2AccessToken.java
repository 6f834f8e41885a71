// Stand-in for the Sina Weibo SDK: an OAuth 2 token and its absolute expiry time (ms).
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	/** expiresIn：有效秒数；为空时不设过期时间（0）。 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null && !expiresIn.equals("")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
