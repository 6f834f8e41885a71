// Stand-in for the QQ connect SDK: a no-network error (never raised by the stand-in).
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
