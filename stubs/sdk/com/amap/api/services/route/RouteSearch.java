// Stand-in for the AMap search SDK's route search: without network, the route is the straight
// path from start to target, worked out off the UI thread and delivered through RouteSearchHandler
// (what 10 bus / 11 drive / 12 walk, Bundle "errorCode", 0 on success).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {

	/** 缺少起点或终点时的错误码（无效参数） */
	private static final int ERROR_INVALID_PARAMETER = 24;

	OnRouteSearchListener listener;
	private final RouteSearchHandler handler;

	public RouteSearch(Context context) {
		handler = new RouteSearchHandler(this);
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		calculate(10, query.fromAndTo);
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		calculate(11, query.fromAndTo);
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		calculate(12, query.fromAndTo);
	}

	private void calculate(final int what, final FromAndTo fromAndTo) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(what);
				LatLonPoint from = fromAndTo.from;
				LatLonPoint to = fromAndTo.to;
				if (from == null || to == null) {
					msg.getData().putInt("errorCode", ERROR_INVALID_PARAMETER);
				} else {
					if (what == 10) {
						msg.obj = new BusRouteResult(from, to, new BusPath(from, to));
					} else if (what == 11) {
						msg.obj = new DriveRouteResult(from, to, new DrivePath(from, to));
					} else {
						msg.obj = new WalkRouteResult(from, to, new WalkPath(from, to));
					}
					msg.getData().putInt("errorCode", 0);
				}
				msg.sendToTarget();
			}
		}.start();
	}

	public static class FromAndTo {

		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * Mode, city and night flag are ignored here, unlike AMap, which uses them to choose bus
		 * routes.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * Mode, waypoints, avoided areas and avoided road are ignored, so the driving path stays
		 * the straight line.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * The walking mode is ignored in this stub.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
