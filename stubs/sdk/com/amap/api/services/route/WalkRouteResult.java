// Stand-in for the AMap search SDK: the walking route found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult extends RouteResult<WalkPath> {

	WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
		super(start, target, path);
	}
}
