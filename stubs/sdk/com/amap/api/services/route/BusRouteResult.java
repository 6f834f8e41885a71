// Stand-in for the AMap search SDK: the bus route found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult extends RouteResult<BusPath> {

	BusRouteResult(LatLonPoint start, LatLonPoint target, BusPath path) {
		super(start, target, path);
	}
}
