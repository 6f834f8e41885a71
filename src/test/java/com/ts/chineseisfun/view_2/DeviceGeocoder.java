package com.ts.chineseisfun.view_2;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's geocoder for every Geocoder the app creates (Robolectric keeps its own fake answers
 * per Geocoder object, which the app never hands out): any point lies in the province and city
 * that {@link #place} last named, with the city's postal code as a phone's geocoder gives it, or
 * nowhere after {@link #clear}.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	/**
	 * One static answer is shared by every Geocoder and kept until the next place() or clear().
	 */
	private static Address address;
	private static final Map<String, String> POSTAL_CODES = new HashMap<String, String>();

	static {
		// Only these cities have a postal code. Any other city gets a null one.
		POSTAL_CODES.put("北京市", "100000");
		POSTAL_CODES.put("杭州市", "310000");
	}

	public static void place(String province, String city) {
		address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setPostalCode(POSTAL_CODES.get(city));
	}

	public static void clear() {
		address = null;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// Always a new list, empty rather than null when nothing is placed. maxResults is ignored.
		List<Address> found = new ArrayList<Address>();
		if (address != null) {
			found.add(address);
		}
		return found;
	}
}
