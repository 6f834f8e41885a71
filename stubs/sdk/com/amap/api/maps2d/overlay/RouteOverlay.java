// Stand-in for the AMap 2D route overlays (shared part): draws a path on the real map as a polyline
// from start through the path's points to target, with a start and an end marker.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay {

	private final AMap aMap;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final int color;
	private Polyline polyline;
	private Marker startMarker;
	private Marker endMarker;

	RouteOverlay(AMap aMap, Path path, LatLonPoint start, LatLonPoint target, int color) {
		this.aMap = aMap;
		this.color = color;
		points.add(toLatLng(start));
		for (LatLonPoint point : path.getPolyline()) {
			points.add(toLatLng(point));
		}
		points.add(toLatLng(target));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public void addToMap() {
		polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(8));
		// Only start and end markers are added, while AMap's route overlays also mark the steps
		// along the route.
		startMarker = aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		endMarker = aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
	}

	public void removeFromMap() {
		if (polyline != null) {
			polyline.remove();
			startMarker.remove();
			endMarker.remove();
			polyline = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng point : points) {
			bounds.include(point);
		}
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}
}
