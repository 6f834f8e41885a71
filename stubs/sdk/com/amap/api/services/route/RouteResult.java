// Stand-in for the AMap search SDK: a route search result (start, target and the paths found).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteResult<P extends Path> {

	private final LatLonPoint start;
	private final LatLonPoint target;
	private final List<P> paths;

	RouteResult(LatLonPoint start, LatLonPoint target, P path) {
		this.start = start;
		this.target = target;
		this.paths = Collections.singletonList(path);
	}

	public List<P> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
