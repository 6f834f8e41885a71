// Stand-in for the AMap search SDK: a bus path (straight line, 6 m/s).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusPath extends Path {

	BusPath(LatLonPoint from, LatLonPoint to) {
		super(from, to, 6);
	}
}
