// Stand-in for the AMap search SDK: a walking path (straight line, 1.2 m/s).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkPath extends Path {

	WalkPath(LatLonPoint from, LatLonPoint to) {
		super(from, to, 1.2);
	}
}
