// Stand-in for the AMap location SDK: an android.location.Location with the province, city and
// city code android.location.Geocoder gives for the point ("" when it gives none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

	private final String province;
	private final String city;
	private final String cityCode;

	AMapLocation(Location location, Address address) {
		super(location);
		province = address == null ? "" : orEmpty(address.getAdminArea());
		city = address == null ? "" : orEmpty(address.getLocality() != null ? address.getLocality()
				: address.getSubAdminArea());
		cityCode = address == null ? "" : orEmpty(address.getPostalCode());
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
