package com.ts.chineseisfun.view_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.activity.LoadingActivity;
import com.ts.chineseisfun.view_2.activity.LoadingActivityCopyOf;
import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.CenicCenicAll;
import com.ts.chineseisfun.view_2.entity.CenicCityAll;
import com.ts.chineseisfun.view_2.entity.ScenicHot;
import com.ts.chineseisfun.view_2.util.UtilDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main screen's province list and tabs, the China/Korea switch and location. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		Device.serve();
		MyApp.cityAlls = new ArrayList<CenicCityAll>();
		MainActivity.cenicAlls = new ArrayList<CenicCenicAll>();
		MainActivity.scenichotlist = new ArrayList<ScenicHot>();
		// The three stored positions are set to 0 in one chained assignment, together with the
		// province-change flag.
		MainActivity.posicity = MainActivity.posicitylist = MainActivity.posiscenic = 0;
		MainActivity.chageprivince = false;
	}

	/**
	 * tearDown runs after each test, pass or fail. idle moves the looper's clock forward without
	 * real waiting; only the sleep costs real time.
	 */
	@After
	public void tearDown() throws Exception {
		// a location started without a fix ends at its 10 s timeout
		idle(11000);
		// and a province tap's poller (MainActivity.locationFirst, every 500 ms) sees that and ends,
		// before it could read the next test's located city
		Thread.sleep(1000);
	}

	@Test
	public void firstRunShowsGuideThenMain() {
		// No isfrist preference is stored, so this is a first run and the guide shows.
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.loading_viewpager);
		View image = loading.findViewById(R.id.loading_image);
		assertEquals(4, guide.getAdapter().getCount());
		guide.getChildAt(0).performClick(); // the first page does not end the guide
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Clicking every attached child reaches the last page's view without knowing which child
		// holds it.
		guide.setCurrentItem(3);
		for (int i = 0; i < guide.getChildCount(); i++) {
			guide.getChildAt(i).performClick();
		}
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// Ending the guide stores isfrist as "true", the value that the later-run tests write by
		// hand.
		assertEquals("true", loading.getSharedPreferences("share", Context.MODE_PRIVATE).getString("isfrist", ""));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void laterRunShowsStartImageThenMainAfterThreeSeconds() {
		// commit writes at once, so the activity created next already reads the preference.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putString("isfrist", "true").commit();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_back).getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.loading_viewpager).getVisibility());
		// At 2900 ms nothing has started; 200 ms more gives 3100 ms, past the 3 s delay, and
		// MainActivity starts.
		idle(2900);
		assertNull(shadowOf(loading).getNextStartedActivity());
		idle(200);
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loadingCopyShowsAStartImageThenMain() {
		LoadingActivityCopyOf loading = Robolectric.setupActivity(LoadingActivityCopyOf.class);
		assertNotNull(loading.findViewById(R.id.loading_back).getBackground());
		idle(3000);
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void mainScreenShowsTabsReloadsForProvinceAndOpensDetail() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView provinces = list(main, R.id.main_province_listView);
		waitText(main, R.id.scenicletterlistview, "东城区");
		ListView city = list(main, R.id.scenicletterlistview);
		ListView scenic = list(main, R.id.scenicnearlistview);
		assertEquals(34, provinces.getCount());
		assertEquals("北京", Device.texts(provinces).get(0));
		// Device.texts flattens the rows in layout order: letter headers, then names and, for
		// scenic rows, their grade.
		assertEquals(Arrays.asList("C", "昌平区", "明十三陵", "AAAAA", "D", "东城区", "故宫"),
				Device.texts(city).subList(0, 7));
		assertEquals(Arrays.asList("B", "北海公园", "AAAA", "八达岭长城", "AAAAA", "G", "故宫"),
				Device.texts(scenic).subList(0, 7));
		main.findViewById(R.id.main_hot).performClick();
		// idle(0) runs only the tasks due now, enough for the tab switch's posted work.
		idle(0);
		ListView hot = list(main, R.id.scenichotlistview);
		assertEquals("东城区-故宫", Device.texts(hot).get(0));

		// In the list's default order, the province ids asserted here are one more than the row:
		// row 11 gives "12", row 4 gives "5", row 1 gives "2".
		tap(provinces, 11); // 浙江
		waitText(main, R.id.scenicletterlistview, "杭州");
		assertEquals("12", MyApp.provinceid);
		assertEquals(Arrays.asList("H", "杭州", "西湖"), Device.texts(city).subList(0, 3));
		assertEquals(Arrays.asList("L", "灵隐寺"), Device.texts(scenic).subList(0, 2));
		assertEquals(Arrays.asList("杭州-西湖", "AAAAA", "嘉兴-乌镇"), Device.texts(hot).subList(0, 3));

		// Row 0 is the letter header H, so no activity starts.
		tap(city, 0); // a letter row opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("13", openedScenic(main, city, 2));
		assertEquals("14", openedScenic(main, scenic, 1));
		// Hot row 1 is 嘉兴-乌镇 (row 0 is 杭州-西湖), so id 17 and the name 乌镇 are set.
		assertEquals("17", openedScenic(main, hot, 1));
		assertEquals("乌镇", MyApp.scenvicename);
	}

	@Test
	public void provinceWithoutDataGivesEmptyTabs() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitText(main, R.id.scenicletterlistview, "东城区");
		ListView city = list(main, R.id.scenicletterlistview);
		main.findViewById(R.id.main_hot).performClick();
		idle(0);
		tap(list(main, R.id.main_province_listView), 4); // 河北
		// The load is over once the shared progress dialog field is cleared. Only then are the
		// three tabs checked as hidden.
		Device.waitFor(() -> UtilDialog.pDialog == null);
		assertEquals("5", MyApp.provinceid);
		assertEquals(View.INVISIBLE, city.getVisibility());
		assertEquals(View.INVISIBLE, list(main, R.id.scenicnearlistview).getVisibility());
		assertEquals(View.INVISIBLE, list(main, R.id.scenichotlistview).getVisibility());
	}

	@Test
	public void withoutNetworkProvincesShowButNothingLoads() {
		// Offline, the province list still fills its 34 rows. The tap below only toasts, and
		// provinceid keeps "1".
		MyApp.ISHAVENET = false;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView provinces = list(main, R.id.main_province_listView);
		assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(34, provinces.getCount());
		assertTrue(Device.texts(list(main, R.id.scenicletterlistview)).isEmpty());
		ShadowToast.reset();
		tap(provinces, 11);
		assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", MyApp.provinceid);
	}

	@Test
	public void titlePopupSwitchesToKorea() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitText(main, R.id.scenicletterlistview, "东城区");
		main.findViewById(R.id.title).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView where = (TextView) popup.getContentView().findViewById(R.id.travelwhere);
		assertEquals("游·韩国", where.getText().toString());
		where.performClick();
		waitText(main, R.id.scenicnearlistview, "景福宫");
		assertEquals("游·韩国", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// In Korea the letter index is hidden and the 17 provinces start at 首尔 with id "101".
		assertEquals(View.GONE, main.findViewById(R.id.main_letter).getVisibility());
		ListView provinces = list(main, R.id.main_province_listView);
		assertEquals(17, provinces.getCount());
		assertEquals("首尔", Device.texts(provinces).get(0));
		assertEquals("101", MyApp.provinceid);
	}

	@Test
	public void koreaFromTheScenicTabShowsTheScenicPage() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitText(main, R.id.scenicletterlistview, "东城区");
		// The scenic tab is chosen before the switch, and the pager is expected to stay on its
		// page 1 afterwards.
		main.findViewById(R.id.main_near).performClick();
		switchCountry(main);
		waitText(main, R.id.scenicnearlistview, "景福宫");
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_scenic_viewpager)).getCurrentItem());
	}

	@Test
	public void provinceRowLoadsAfterSwitchingBackFromKorea() throws Exception {
		// Beijing is located, so the later start has a fix. The point is that row 1 after
		// switching back is China's 天津 ("2"), not Korea's 釜山 ("102").
		Device.locate(39.9163, 116.3972, "北京市", "北京市");
		MainActivity main = startLaterRun();
		waitText(main, R.id.scenicletterlistview, "东城区");
		switchCountry(main);
		waitText(main, R.id.scenicnearlistview, "景福宫");
		tap(list(main, R.id.main_province_listView), 1); // 釜山
		Device.waitFor(() -> UtilDialog.pDialog == null);
		assertEquals("102", MyApp.provinceid);
		switchCountry(main);
		waitText(main, R.id.scenicletterlistview, "东城区");
		tap(list(main, R.id.main_province_listView), 1); // 天津
		Device.waitFor(() -> UtilDialog.pDialog == null);
		assertEquals("2", MyApp.provinceid);
	}

	@Test
	public void locatedProvinceMovesToTop() throws Exception {
		// The located Zhejiang is moved to row 0 ahead of 北京 and loaded at start as province "12".
		Device.locate(30.2425, 120.1485, "浙江省", "杭州市");
		MainActivity main = startLaterRun();
		waitText(main, R.id.scenicletterlistview, "杭州");
		ListView provinces = list(main, R.id.main_province_listView);
		assertEquals(34, provinces.getCount());
		assertEquals(Arrays.asList("浙江", "北京"), Device.texts(provinces).subList(0, 2));
		assertEquals("12", MyApp.provinceid);
	}

	@Test
	public void locatedProvinceStaysFirstAfterAnotherIsTappedAndChinaIsShownAgain() throws Exception {
		Device.locate(30.2425, 120.1485, "浙江省", "杭州市");
		MainActivity main = startLaterRun();
		waitText(main, R.id.scenicletterlistview, "杭州");
		tap(list(main, R.id.main_province_listView), 1); // 北京
		waitText(main, R.id.scenicletterlistview, "东城区");
		switchCountry(main);
		waitText(main, R.id.scenicnearlistview, "景福宫");
		switchCountry(main);
		waitText(main, R.id.scenicletterlistview, "杭州");
		assertEquals(Arrays.asList("浙江", "北京"), Device.texts(list(main, R.id.main_province_listView)).subList(0, 2));
		assertEquals("12", MyApp.provinceid);
	}

	@Test
	public void failedFixAsksToRetryAndCancelLoadsWithoutLocation() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With location off the fix fails and a retry dialog appears.
		shadowOf(manager).setLocationEnabled(false);
		MainActivity main = startLaterRun();
		// ProgressDialog is an AlertDialog too, so the wait skips it until the retry dialog is the
		// latest one.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位失败，是否重新定位", shadowOf(retry).getMessage().toString());
		// Cancelling loads without a position: 北京 is first and province "1" is loaded.
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitText(main, R.id.scenicletterlistview, "东城区");
		assertEquals("北京", Device.texts(list(main, R.id.main_province_listView)).get(0));
		assertEquals("1", MyApp.provinceid);
	}

	@Test
	public void failedMainDataSaysSoAtStartAndAfterTheFixIsCancelled() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
		try {
			Robolectric.setupActivity(MainActivity.class);
			// showedToast matches any toast shown so far, and the dialog must also be gone before
			// the test goes on.
			Device.waitFor(() -> ShadowToast.showedToast("获取数据失败") && UtilDialog.pDialog == null);
			// The reset clears the first toast, so the second wait needs a new failure after the
			// retry is cancelled.
			ShadowToast.reset();
			shadowOf((LocationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
			startLaterRun();
			Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Device.waitFor(() -> ShadowToast.showedToast("获取数据失败"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A later run: the start image, then the main screen after its 3 s. */
	private static MainActivity startLaterRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putString("isfrist", "true").commit();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		idle(3000);
		// MainActivity is built from the intent that the start screen fired after its 3 s, as a
		// real start would.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity())
				.setup().get();
	}

	/** Switches between China and Korea through the title's popup. */
	private static void switchCountry(MainActivity main) {
		main.findViewById(R.id.title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.travelwhere).performClick();
	}

	/** Taps a row and gives the scenic id the opened detail screen reads. */
	private static String openedScenic(MainActivity main, ListView list, int position) {
		tap(list, position);
		assertEquals(ScenicDetailActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		return MyApp.scenviceid;
	}

	private static void tap(ListView list, int position) {
		// setSelection scrolls the row onto the screen; its child index is position minus the
		// first visible position, and position also serves as the item id.
		list.setSelection(position);
		idle(100);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(0);
	}

	private static ListView list(MainActivity main, int id) {
		return (ListView) main.findViewById(id);
	}

	/** Waits for the text in the view of that id (the tabs' views exist once the data is in). */
	private static void waitText(final MainActivity main, final int id, final String text) throws Exception {
		// findViewById gives null until the tabs' views exist, so the null check comes first.
		Device.waitFor(() -> main.findViewById(id) != null && Device.texts(main.findViewById(id)).contains(text));
	}

	private static void idle(long millis) {
		// idleFor runs every task due within the given time on the paused clock; idle(0) runs only
		// those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
