// Stand-in for the Tencent Weibo SDK's SSO: the token handed to onAuthPassed.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {

	public String accessToken;
	public long expiresIn; // 秒
	public String openID;
}
