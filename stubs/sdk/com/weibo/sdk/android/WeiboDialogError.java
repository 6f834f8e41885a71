// Stand-in for the Sina Weibo SDK: an authorisation-page error (never raised by the stand-in).
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
