/*
 * Robolectric tests drive the near-me list and its map screen through the real activities. Each
 * test fixes the device's position with Device.locate, or leaves it unset, then builds the screens
 * and waits on the main looper until the asynchronous loads show up in views. The list test
 * follows the main screen's title button to the list and then to a spot's detail. The map test
 * follows the list's title button to the map, its markers, the info window and the three route
 * modes. The screens share state through MyApp's static fields (the near list, the chosen spot's
 * id and name, the position), so setUp resets the list before each test.
 */
package com.ts.chineseisfun.view_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.NearMapActivity;
import com.ts.chineseisfun.view_2.activity.NearMapTwoActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The near-me list, its map with markers and info window, and routes from my position. */
@RunWith(RobolectricTestRunner.class)
public class NearMapTest {

	@Before
	public void setUp() {
		Device.serve();
		// A new empty list replaces any spots an earlier test stored in this static field, so no
		// test sees another's data.
		MyApp.scenicnearlist = new ArrayList<ScenicNear>();
	}

	/**
	 * Returns the list only once it has at least one child row, which means the spots arrived and
	 * were laid out; Device.waitFor is used because the load finishes asynchronously, so a single
	 * looper idle may not be enough.
	 */
	private static ListView waitForList(NearMapActivity near) throws Exception {
		final ListView list = (ListView) near.findViewById(R.id.nearlist);
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call reports the next start; if nothing was started, this throws a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listFromTheMainScreenIsSortedByDistance() throws Exception {
		// Latitude 39.9163 and longitude 116.3972, with city and province both 北京市; from here the
		// nearest served spot is 故宫.
		Device.locate(39.9163, 116.3972, "北京市", "北京市");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's letter list filling in marks the end of its startup loading, and the
		// title button is clicked only after that.
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView cities = (ListView) main.findViewById(R.id.scenicletterlistview);
				return cities != null && cities.getChildCount() > 0;
			}
		});
		main.title_right_layout.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearMapActivity.class.getName(), next.getComponent().getClassName());
		// Built from the intent the main screen started, so the list screen receives whatever
		// extras that intent carries.
		NearMapActivity near = Robolectric.buildActivity(NearMapActivity.class, next).setup().get();
		ListView list = waitForList(near);
		assertEquals("故宫", Device.texts(list.getChildAt(0)).get(0));
		// Starts at -1 so the first row always passes; a label such as "1.2Km" loses its last two
		// characters, parses to 1.2, and must be at least the previous row's value.
		double last = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			String distance = ((TextView) list.getChildAt(i).findViewById(R.id.itme_scenic_distance)).getText().toString();
			assertTrue(distance, distance.endsWith("Km"));
			double km = Double.parseDouble(distance.substring(0, distance.length() - 2));
			assertTrue(distance, km >= last);
			last = km;
		}
		// Row 2 holds the name, the level and the distance; clicking it must open the detail and
		// store id "6" and the name in MyApp.
		assertEquals("[北海公园, AAAA, 1.2Km]", Device.texts(list.getChildAt(2)).toString());
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(ScenicDetailActivity.class.getName(), started(near));
		assertEquals("6", MyApp.scenviceid);
		assertEquals("北海公园", MyApp.scenvicename);
	}

	/** The marker the map shows at the area's place (the camera zoomed out so all are on screen). */
	private static Marker markerOf(AMap map, ScenicNear area) {
		// Matches on exact coordinates (latitude from position_y, longitude from position_x) and
		// on an empty title, which separates spot markers from the route's titled start and end
		// markers; returns null when none matches.
		for (Marker marker : map.getMapScreenMarkers()) {
			LatLng at = marker.getPosition();
			if (at.latitude == area.getPosition_y() && at.longitude == area.getPosition_x() && "".equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * The route's destination marker, found by its title; null while no route is drawn.
	 */
	private static Marker routeEnd(AMap map) {
		for (Marker marker : map.getMapScreenMarkers()) {
			if ("终点".equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	@Test
	public void mapShowsMarkersInfoWindowAndRoutes() throws Exception {
		Device.locate(39.9163, 116.3972, "北京市", "北京市");
		// Built with no intent, the list screen gets its position from the location fixed above.
		NearMapActivity near = Robolectric.buildActivity(NearMapActivity.class).setup().get();
		waitForList(near);
		near.title_right_layout.performClick();
		Intent next = shadowOf(near).getNextStartedActivity();
		assertEquals(NearMapTwoActivity.class.getName(), next.getComponent().getClassName());
		final NearMapTwoActivity mapScreen = Robolectric.buildActivity(NearMapTwoActivity.class, next).setup().get();
		final MapView mapView = (MapView) mapScreen.findViewById(R.id.map_baseView);
		final AMap map = mapView.getMap();
		map.moveCamera(CameraUpdateFactory.zoomTo(10));
		shadowOf(Looper.getMainLooper()).idle();
		List<ScenicNear> areas = MyApp.scenicnearlist;
		// The ten served spots around this point must each have their own untitled marker on
		// screen.
		assertEquals(10, areas.size());
		for (ScenicNear area : areas) {
			assertNotNull(area.getS_name(), markerOf(map, area));
		}
		// Index 2 is 北海公园, the same spot with id 6 that the list test opens.
		ScenicNear beihai = areas.get(2);
		Marker marker = markerOf(map, beihai);
		marker.showInfoWindow(); // what a tap on the marker does
		shadowOf(Looper.getMainLooper()).idle();
		// The info window is taken as the parent of its name view; its texts, in order, are the
		// name, the level, the distance label and its two buttons.
		View window = (View) mapView.findViewById(R.id.scenicname).getParent();
		assertEquals("[北海公园, AAAA, 距离 1.2Km, 详情, 到这去]", Device.texts(window).toString());
		mapView.findViewById(R.id.scenicxiangqing).performClick();
		assertEquals(ScenicDetailActivity.class.getName(), started(mapScreen));
		assertEquals("6", MyApp.scenviceid);

		// The route button lives in the info window, so the window is shown again; tapping the
		// button must then hide it and show the title bar going from 我的位置 to the spot.
		marker.showInfoWindow();
		shadowOf(Looper.getMainLooper()).idle();
		mapView.findViewById(R.id.scenicdaohang).performClick();
		assertFalse(marker.isInfoWindowShown());
		assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.nearmaptitle).getVisibility());
		assertEquals("我的位置", ((TextView) mapScreen.findViewById(R.id.start_address)).getText().toString());
		assertEquals("北海公园", ((TextView) mapScreen.findViewById(R.id.end_address)).getText().toString());
		// For car, bus and walk in turn, the tap must remove the earlier route at once; the new
		// route must end at the spot's coordinates and have exactly one start marker at the
		// device's position.
		for (int button : new int[] {R.id.btn_car, R.id.btn_bus, R.id.btn_walk}) {
			mapScreen.findViewById(button).performClick();
			assertNull(routeEnd(map)); // the earlier route is cleared
			Device.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return routeEnd(map) != null;
				}
			});
			assertEquals(new LatLng(beihai.getPosition_y(), beihai.getPosition_x()), routeEnd(map).getPosition());
			int starts = 0;
			for (Marker m : map.getMapScreenMarkers()) {
				if ("起点".equals(m.getTitle())) {
					assertEquals(new LatLng(39.9163, 116.3972), m.getPosition());
					starts++;
				}
			}
			assertEquals(1, starts);
		}
		// No toast may have appeared anywhere in this flow.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the map screen on MyApp.scenicnearlist and waits for the view it takes once loaded. */
	private static AMap loadedMap() throws Exception {
		// Built without an intent, so the screen works on whatever MyApp.scenicnearlist holds at
		// that moment.
		NearMapTwoActivity mapScreen = Robolectric.buildActivity(NearMapTwoActivity.class).setup().get();
		AMap map = ((MapView) mapScreen.findViewById(R.id.map_baseView)).getMap();
		mapScreen.onMapLoaded(); // what the map calls once it has drawn
		Device.waitFor(() -> map.getCameraPosition().zoom == 11);
		return map;
	}

	@Test
	public void mapOpensWithNoOrFewerThanSixSpots() throws Exception {
		// Three spots, fewer than six, and the map must still mark the third.
		MyApp.position = new LatLng(39.9163, 116.3972);
		List<ScenicNear> near = new UtilJson().getNearScenic(MyApp.position);
		MyApp.scenicnearlist = new ArrayList<ScenicNear>(near.subList(0, 3));
		assertNotNull(markerOf(loadedMap(), near.get(2)));
		// with none, moving the map loads the spots around
		MyApp.scenicnearlist = new ArrayList<ScenicNear>();
		AMap map = loadedMap();
		// Moving the camera to a nearby point must fill MyApp.scenicnearlist with at least ten
		// spots and put a marker on the first of them.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.95, 116.39)));
		Device.waitFor(() -> MyApp.scenicnearlist.size() >= 10);
		assertNotNull(markerOf(map, MyApp.scenicnearlist.get(0)));
	}

	@Test
	public void listWithoutAPositionFails() throws Exception {
		// No Device.locate here, so the screen gets no position.
		final NearMapActivity near = Robolectric.buildActivity(NearMapActivity.class).setup().get();
		// no fix comes: the location gives up after its 10 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// After the timeout, the screen must toast 获取数据失败！ and never set an adapter on the list.
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "获取数据失败！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(((ListView) near.findViewById(R.id.nearlist)).getAdapter());
	}
}
