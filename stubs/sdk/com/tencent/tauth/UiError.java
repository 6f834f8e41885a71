// Stand-in for the QQ connect SDK: a sign-in error (never raised by the stand-in).
package com.tencent.tauth;

/**
 * Has no fields, unlike the SDK's UiError with errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
