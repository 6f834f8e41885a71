/*
 * Passes route search results, sent to this handler as messages, to the listener of the
 * RouteSearch it was built with: the message's what code picks the bus, drive or walk callback,
 * which receives msg.obj and the "errorCode" integer from the message data.
 */
package com.amap.api.services.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 调用RouteSearch异步搜索，实现回调的handler
 *
 */
class RouteSearchHandler extends Handler {

    private final RouteSearch routeSearch;

    RouteSearchHandler(RouteSearch routeSearch) {
        this.routeSearch = routeSearch;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener set, every message is dropped and nothing is called.
        if (this.routeSearch.listener != null) {
            // Codes 10, 11 and 12 map to bus, drive and walk; any other code is ignored.
            if (msg.what == 10) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Bundle.getInt yields 0 when "errorCode" is absent.
                    int rCode = bundle.getInt("errorCode");
                    this.routeSearch.listener.onBusRouteSearched((BusRouteResult) msg.obj, rCode);
                }
            }
            else if (msg.what == 11) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int rCode = bundle.getInt("errorCode");
                    this.routeSearch.listener.onDriveRouteSearched((DriveRouteResult) msg.obj, rCode);
                }
            }
            else if (msg.what == 12) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int rCode = bundle.getInt("errorCode");
                    this.routeSearch.listener.onWalkRouteSearched((WalkRouteResult) msg.obj, rCode);
                }
            }
        }
    }
}
