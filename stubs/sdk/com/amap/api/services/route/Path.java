// Stand-in for the AMap search SDK: a route path; the stand-in's path is the straight line from
// start to target, its distance the great-circle distance and its duration that at a mode's speed.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class Path {

	private final float distance; // 米
	private final long duration; // 秒
	private final List<LatLonPoint> polyline;

	Path(LatLonPoint from, LatLonPoint to, double metresPerSecond) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
		duration = Math.round(distance / metresPerSecond);
		polyline = Arrays.asList(from, to);
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
