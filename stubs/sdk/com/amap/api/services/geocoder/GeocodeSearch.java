// Stand-in for the AMap search SDK's geocoding: hands the name (with the city) to
// android.location.Geocoder off the UI thread and answers on it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.GeocoderTask;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		new GeocoderTask(context, query.locationName, query.city) {
			@Override
			protected void onFound(List<Address> found, int code) {
				List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				for (Address address : found) {
					if (address.hasLatitude() && address.hasLongitude()) {
						// Only the coordinates are kept, while AMap's GeocodeAddress also carries
						// the formatted address and its administrative parts.
						addresses.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(),
								address.getLongitude())));
					}
				}
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(addresses), code);
				}
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {

		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
