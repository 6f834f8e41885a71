// Stand-in for the AMap search SDK's input tips: names android.location.Geocoder finds for the
// keyword (with the city), looked up off the UI thread and answered on it.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderTask;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	private final Context context;
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		new GeocoderTask(context, keyword, city) {
			@Override
			protected void onFound(List<Address> found, int code) {
				List<Tip> tips = new ArrayList<Tip>();
				for (Address address : found) {
					String name = address.getFeatureName() != null ? address.getFeatureName()
							: address.getAddressLine(0);
					if (name != null) {
						tips.add(new Tip(name));
					}
				}
				listener.onGetInputtips(tips, code);
			}
		}.start();
	}

	public interface InputtipsListener {

		void onGetInputtips(List<Tip> tips, int rCode);
	}
}
