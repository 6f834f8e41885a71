// Stand-in for the AMap 2D driving route overlay: draws the driving path on the real map (see RouteOverlay).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint target) {
		super(aMap, path, start, target, 0xFFE53935);
	}
}
