// Stand-in for the AMap search SDK: its checked exception (never thrown by the stand-in).
package com.amap.api.services.core;

public class AMapException extends Exception {
}
