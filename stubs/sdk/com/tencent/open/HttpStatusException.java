// Stand-in for the QQ connect SDK: an HTTP status error (never raised by the stand-in).
package com.tencent.open;

public class HttpStatusException extends Exception {
}
