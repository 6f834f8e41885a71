/*
 * Gets a single AMap location fix and publishes it through MyApp's static fields. Each
 * construction posts to the main looper. There the shared static manager is created and registered
 * only when none exists, and the shared timeout is re-armed. The AMap callback or the timeout then
 * ends the request through stop(). stop() cancels the timeout, unregisters and destroys the
 * manager, and clears it to null so the next construction starts a fresh request.
 */
package com.ts.chineseisfun.view_2.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.ts.chineseisfun.view_2.app.MyApp;

/**
 * 一次定位：结果只写入MyApp的静态变量(city、citycode、position等)。
 * 构造时MyApp.locationing置为true，定位成功或超时后置为false。
 * 同一时间只有一个定位请求：定位中再次创建只会推迟超时，不会重复注册监听。
 */
public class Location {
	// 最后一次创建后这么久仍没有结果，就放弃这次定位(ms)。MainActivity在定位中每400ms创建一次，
	// 它自己约3400ms后放弃并提示重新定位，所以这里要比它长
	private static final long TIMEOUT = 10000;

	/**
	 * Main-looper handler shared by every instance; both the request setup and the timeout run on
	 * it, whichever thread constructs the object.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static LocationManagerProxy mAMapLocationManager;// 正在进行的定位请求

	private static AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// 与NearMapTwoActivity相同：优先取省，没有省(null或"")时取城市
			MyApp.city = amapLocation.getProvince();
			MyApp.citycode = amapLocation.getCityCode();
			// The city fills in only for a missing province; citycode always comes from the fix.
			if (MyApp.city == null || MyApp.city.equals("")) {
				MyApp.city = amapLocation.getCity();
			}
			MyApp.mapcity = MyApp.city;
			double lat = amapLocation.getLatitude();
			double lon = amapLocation.getLongitude();
			MyApp.position = new LatLng(lat, lon);
			MyApp.latLonPoint = new LatLonPoint(lat, lon);
			// 用中国的大致经纬度范围(北纬18~54度，东经73~135度)判断是否在国内，
			// 不依赖逆地理编码是否给出省名
			MyApp.isInChina = lat >= 18 && lat <= 54 && lon >= 73 && lon <= 135;
			MyApp.locationsuccess = true;
			// Stopping after the first fix keeps this a one-shot request, although periodic
			// updates were requested.
			stop();
		}

		@Override
		public void onLocationChanged(android.location.Location location) {
		}
	};

	private static Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// A timeout marks failure but keeps any city and position left from an earlier fix.
			MyApp.locationsuccess = false;
			stop();
		}
	};

	public Location(final Context context) {
		MyApp.locationing = true;
		// 调用方可能在后台线程，定位请求与超时都放到主线程
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mAMapLocationManager == null) {
					mAMapLocationManager = LocationManagerProxy.getInstance(context);
					mAMapLocationManager.requestLocationUpdates("lbs", 10000, 10, listener);
				}
				// Removing before posting makes repeated constructions push the deadline back
				// instead of stacking several timeouts.
				handler.removeCallbacks(timeout);
				handler.postDelayed(timeout, TIMEOUT);
			}
		});
	}

	/** 结束定位请求 */
	private static void stop() {
		handler.removeCallbacks(timeout);
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(listener);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
		MyApp.locationing = false;
	}
}
