/*
 * Checks the search flow. MainActivity's box trims the typed key into MyApp.searchkey and starts
 * SearchActivity, which reads that static, lists the matches and opens a detail by setting
 * MyApp.scenviceid and scenvicename. setUp serves the data and resets MainActivity.posicitylist
 * before each test.
 */
package com.ts.chineseisfun.view_2;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.SearchActivity;
import com.ts.chineseisfun.view_2.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search from the main screen's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		Device.serve();
		// A static on MainActivity, reset so a value left by another test doesn't change the main
		// screen.
		MainActivity.posicitylist = 0;
	}

	@Test
	public void searchFromMainShowsResultsAndOpensDetail() throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Waits for the main list to fill, so the screen has finished loading before the search
		// box is used.
		Device.waitFor(() -> main.findViewById(R.id.scenicletterlistview) != null
				&& ((ListView) main.findViewById(R.id.scenicletterlistview)).getChildCount() > 0);
		EditText key = (EditText) main.findViewById(R.id.search_key);
		View search = main.findViewById(R.id.search_img);
		// A key of only spaces is refused with a toast and starts nothing.
		key.setText("  ");
		search.performClick();
		assertEquals("请输入景区名称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The spaces around the key are trimmed before it is stored.
		key.setText(" 湖 ");
		search.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("湖", MyApp.searchkey);
		SearchActivity found = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		final ListView results = (ListView) found.findViewById(R.id.searchresultelist);
		Device.waitFor(() -> results.getChildCount() > 0);
		assertEquals(View.GONE, found.findViewById(R.id.searchresult).getVisibility());
		// The texts run name, rating and place for each of the two matches, in list order.
		assertEquals(Arrays.asList("西湖", "AAAAA", "浙江杭州", "南湖", "AAA", "浙江嘉兴"), Device.texts(results));
		// Position 1 is the second match. Tapping it stores its id 18 and its name for the detail
		// screen.
		results.performItemClick(results.getChildAt(1), 1, 1);
		assertEquals(ScenicDetailActivity.class.getName(),
				shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		assertEquals("18", MyApp.scenviceid);
		assertEquals("南湖", MyApp.scenvicename);
	}

	@Test
	public void failedSearchSaysSoThenShowsNoResultText() throws Exception {
		MyApp.searchkey = "湖";
		// The proxy port is saved so the finally block can put it back for later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there: the search fails
		try {
			SearchActivity found = Robolectric.setupActivity(SearchActivity.class);
			Thread.sleep(5000); // the failure and the answer after the 2 s pause are both queued
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, found.findViewById(R.id.searchresult).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void noMatchShowsNoResultText() throws Exception {
		MyApp.searchkey = "无此景区";
		final SearchActivity found = Robolectric.setupActivity(SearchActivity.class);
		// With no match, the no-result text becomes visible and the list is hidden.
		Device.waitFor(() -> found.findViewById(R.id.searchresult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, found.findViewById(R.id.searchresultelist).getVisibility());
	}
}
