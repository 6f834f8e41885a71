// Stand-in for the Tencent Weibo SDK's SSO: the sign-in callback.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {

	void onAuthPassed(String name, WeiboToken token);

	void onWeiboVersionMisMatch();

	void onAuthFail(int result, String err);

	void onWeiBoNotInstalled();
}
