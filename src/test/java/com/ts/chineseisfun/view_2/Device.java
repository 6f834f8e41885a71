package com.ts.chineseisfun.view_2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.app.MyApp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the server stand-in, the device's position, waiting. */
public class Device {

	/**
	 * Starts the server stand-in that the JVM's http proxy settings point the app at, and puts the
	 * app's process-wide state back as a fresh start leaves it (Robolectric keeps statics between
	 * tests): online, China's data, nothing located, selected or logged in.
	 */
	public static void serve() {
		// The port comes from server.port and defaults to 18765. It must be the port the http
		// proxy settings lead to.
		StandInServer.start(Integer.parseInt(System.getProperty("server.port", "18765")));
		MyApp.ISHAVENET = true;
		MyApp.isDataChina = true;
		MyApp.isInChina = true;
		MyApp.locationing = false;
		MyApp.city = "";
		MyApp.citycode = "";
		MyApp.position = null;
		MyApp.latLonPoint = null;
		MyApp.scenviceid = "0";
		MyApp.ISLOGIN = false;
		MyApp.username = "";
		MyApp.usertype = "";
		MyApp.userpassword = "";
	}

	/** Puts the device at a point in the given province and city. */
	public static void locate(double latitude, double longitude, String province, String city) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix is stamped with the current time so it counts as fresh.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Location and the GPS provider are enabled before the fix is simulated, so listeners
		// receive it.
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
		DeviceGeocoder.place(province, city);
	}

	/** Runs the main looper and lets the pool threads work until the condition holds (15 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any idling. Once 15 s have passed it fails with an
		// AssertionError instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs main-thread tasks posted by pool threads. The sleep gives those threads
			// time to run.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs what was posted as the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews below root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Buttons and EditTexts count, because they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
