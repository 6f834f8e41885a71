// Stand-in for the AMap 2D bus route overlay: draws the bus path on the real map (see RouteOverlay).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {

	public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(aMap, path, start, target, 0xFF1E88E5);
	}
}
