// Stand-in for the Sina Weibo SDK: an API error (never raised by the stand-in).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
