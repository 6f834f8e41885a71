// Stand-in for the AMap search SDK (internal): looks a place name up with android.location.Geocoder
// off the UI thread and answers on it with code 0 (empty list when nothing is found) or 27 (error).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class GeocoderTask extends Thread {

	private final Context context;
	private final String name;

	protected GeocoderTask(Context context, String keyword, String city) {
		this.context = context;
		this.name = city == null || city.equals("") ? keyword : keyword + ", " + city;
	}

	/** 在 UI 线程上回调。 */
	protected abstract void onFound(List<Address> found, int code);

	@Override
	public void run() {
		try {
			Geocoder geocoder = new Geocoder(context);
			if (Build.VERSION.SDK_INT >= 33) {
				// 33 起同步查询走异步接口并阻塞等待，这里直接用异步接口
				geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> found) {
						answer(found, 0);
					}

					@Override
					public void onError(String message) {
						answer(null, 27);
					}
				});
			} else {
				answer(geocoder.getFromLocationName(name, 10), 0);
			}
		} catch (IOException e) {
			answer(null, 27);
		}
	}

	private void answer(List<Address> found, final int code) {
		final List<Address> list = found == null ? new ArrayList<Address>() : found;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFound(list, code);
			}
		});
	}
}
