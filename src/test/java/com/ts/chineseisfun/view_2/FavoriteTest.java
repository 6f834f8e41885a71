package com.ts.chineseisfun.view_2;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.activity.BaseAppActivity;
import com.ts.chineseisfun.view_2.activity.FavoriteActitvity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoPagerActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.Favorite;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.VerifyUtil;
import com.ts.chineseisfun.view_2.view.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Favourites from the scenic-detail popup and the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	@Before
	public void setUp() {
		Device.serve();
		// Statics survive between tests under Robolectric, so the favourite flag, the scenicPots
		// list and witchfrag are reset before each test.
		MyApp.isfavority = false;
		MyApp.scenicPots.clear();
		ScenicDetailActivity.witchfrag = 1;
		// Area 1 named 故宫 is the current area that the popup tests add and delete; logIn also
		// leaves the id at "1".
		MyApp.scenviceid = "1";
		MyApp.scenvicename = "故宫";
	}

	/** Registers a new own account, logs it in as LoginActivity does and adds areas 1..favourites. */
	private static void logIn(int favourites) throws Exception {
		// nanoTime gives each call a new user name, so the server holds no favourites for it
		// before the loop below adds some.
		String name = "u" + System.nanoTime();
		UtilJson json = new UtilJson();
		// userRegister answers "1" for a created account; any other answer fails the test here,
		// before any screen opens.
		assertEquals("1", json.userRegister(name, VerifyUtil.md5old("123456")));
		MyApp.usertype = "1";
		MyApp.username = name;
		// addMyFavorityItem adds whatever MyApp.scenviceid holds, so the loop sets it to each id
		// in turn; logIn(2) adds ids 1 and 2, and logIn(0) adds none.
		for (int id = 1; id <= favourites; id++) {
			MyApp.scenviceid = id + "";
			json.addMyFavorityItem();
		}
		MyApp.scenviceid = "1";
	}

	private static List<String> serverFavourites() {
		List<String> ids = new ArrayList<String>();
		// The call passes "1" and keeps only the scenic ids in the server's order, so the asserts
		// can compare strings such as "[1]" or "[]".
		for (Favorite f : new UtilJson().getMyFavorityIten("1")) {
			ids.add(f.getScenicid());
		}
		return ids;
	}

	private static void waitForToast(final String text) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getTextOfLatestToast gives null before any toast, and equals(null) is false, so
				// the wait keeps looping until that exact text shows.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens the detail's title popup (its right title button) and gives the popup's favourite entry. */
	private static TextView popupFavourite(BaseAppActivity detail) {
		detail.tilte_right_lay_new.performClick();
		// The latest popup window of the whole application is taken, so each call reads the popup
		// that this click has just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (TextView) pop.getContentView().findViewById(R.id.scenic_detail_pop_favority);
	}

	private static ScenicDetailActivity openDetail(Intent intent) throws Exception {
		final ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once a fragment is attached in scenic_content_fragment, which can
				// take more than the setup call.
				return detail.getSupportFragmentManager().findFragmentById(R.id.scenic_content_fragment) != null;
			}
		});
		return detail;
	}

	@Test
	public void detailPopupAddsAndDeletesTheFavourite() throws Exception {
		logIn(0);
		ScenicDetailActivity detail = openDetail(null);
		TextView favourite = popupFavourite(detail);
		assertEquals("收藏景区", favourite.getText().toString());
		favourite.performClick();
		waitForToast("添加成功");
		assertEquals("[1]", serverFavourites().toString());
		// The popup is opened again after the add, and the text of its new entry shows the changed
		// state.
		favourite = popupFavourite(detail);
		assertEquals("删除收藏", favourite.getText().toString());
		favourite.performClick();
		waitForToast("删除成功");
		// After the delete, the same entry's text changes without the popup being reopened.
		assertEquals("添加收藏", favourite.getText().toString());
		assertEquals("[]", serverFavourites().toString());
	}

	@Test
	public void addFailsWhenTheServerCannotBeReached() throws Exception {
		logIn(0);
		ScenicPhotoActivity photos = Robolectric.buildActivity(ScenicPhotoActivity.class).setup().get();
		PhotoTest.grid(photos, 18);
		// The detail is opened while the server is still reachable, so its own loading succeeds.
		// Only the favourite requests below meet the dead port.
		BaseAppActivity[] screens = {openDetail(null), photos,
				Robolectric.buildActivity(ScenicPhotoPagerActivity.class).setup().get()};
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			for (BaseAppActivity screen : screens) {
				// All three screens show the same failure text, so without this reset the wait
				// would pass at once on the previous screen's toast.
				ShadowToast.reset();
				popupFavourite(screen).performClick();
				waitForToast("添加失败");
				// The shared progress dialog field is cleared on the failure path, so no dialog is
				// left open.
				assertNull(UtilDialog.pDialog);
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void detailPopupRefusesWithoutLogin() throws Exception {
		// No logIn here: username and usertype stay "" as Device.serve left them.
		ScenicDetailActivity detail = openDetail(null);
		popupFavourite(detail).performClick();
		// The toast is read without waiting, so the refusal happens inside the click itself.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(UtilDialog.pDialog);
	}

	private static FavoriteActitvity openList(final int rows) throws Exception {
		final FavoriteActitvity list = Robolectric.buildActivity(FavoriteActitvity.class).setup().get();
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView view = (ListView) list.findViewById(R.id.favoritsceniclistview);
				// The count must match exactly, so openList(0) needs an adapter with no rows. A
				// missing adapter keeps the wait going until its 15 s run out.
				return view.getAdapter() != null && view.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/** Scrolls the list to its end and drags up past the footer, as a finger would. */
	private static void pullUp(FavoriteActitvity list) {
		ListView view = (ListView) list.findViewById(R.id.favoritsceniclistview);
		view.setSelection(view.getCount() - 1);
		// Idling lets the ListView lay out at its last row before the drag starts.
		ShadowLooper.idleMainLooper();
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.favoritpull);
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the finger goes from y 300 up to y 50, a drag of
		// 250 px.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	@Test
	public void listPagesByFifteen() throws Exception {
		// Sixteen favourites: the first page holds 15 rows, and the pull brings a second page of
		// one row.
		logIn(16);
		final FavoriteActitvity list = openList(15);
		final ListView view = (ListView) list.findViewById(R.id.favoritsceniclistview);
		pullUp(list);
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getAdapter().getCount() == 16;
			}
		});
		view.setSelection(15);
		ShadowLooper.idleMainLooper();
		// Row 15 is the sixteenth favourite, the only one on the second page, and is expected last
		// on screen.
		assertEquals("天一阁", ((TextView) view.getChildAt(view.getChildCount() - 1)
				.findViewById(R.id.favority_scenic_name)).getText().toString());
		pullUp(list); // the last page was short: no more loading
		assertFalse(((PullToRefreshView) list.findViewById(R.id.favoritpull)).mFooterState == 4);
	}

	@Test
	public void lastFullPageThenNoData() throws Exception {
		// Exactly fifteen fill the first page, so the pull asks for more, gets nothing and shows
		// 暂无数据！ while the 15 rows stay.
		logIn(15);
		FavoriteActitvity list = openList(15);
		pullUp(list);
		waitForToast("暂无数据！");
		assertEquals(15, ((ListView) list.findViewById(R.id.favoritsceniclistview)).getAdapter().getCount());
	}

	@Test
	public void rowDeletesAndOpensTheDetail() throws Exception {
		logIn(2);
		FavoriteActitvity list = openList(2);
		ListView view = (ListView) list.findViewById(R.id.favoritsceniclistview);
		// The delete button in the first row removes area 1.
		view.getChildAt(0).findViewById(R.id.del_fav_item).performClick();
		Thread.sleep(1000); // the server has answered; the UI thread has not heard of it yet
		view.getAdapter().getView(1, null, view); // so the ListView may still bind its second row
		waitForToast("删除成功");
		assertEquals(1, view.getAdapter().getCount());
		// The server kept only area 2, which matches the single row left in the list.
		assertEquals("[2]", serverFavourites().toString());
		// Idling lets the ListView rebind, so child 0 now shows the remaining area.
		ShadowLooper.idleMainLooper();
		assertEquals("天安门广场", ((TextView) view.getChildAt(0).findViewById(R.id.favority_scenic_name)).getText().toString());
		// The row click sets the current area's id and name from the row before starting the
		// detail, as the next asserts check.
		view.performItemClick(view.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", MyApp.scenviceid);
		assertEquals("天安门广场", MyApp.scenvicename);
		// the detail learns from the server that the area is a favourite
		assertEquals("删除收藏", popupFavourite(openDetail(next)).getText().toString());
	}

	@Test
	public void deleteOfAFavouriteGoneFromTheServerFails() throws Exception {
		logIn(1);
		FavoriteActitvity list = openList(1);
		// Area 1 is removed on the server behind the list's back, so the row's own delete request
		// fails and the row stays.
		new UtilJson().deleteMyFavorityIten("1");
		ListView view = (ListView) list.findViewById(R.id.favoritsceniclistview);
		view.getChildAt(0).findViewById(R.id.del_fav_item).performClick();
		waitForToast("删除失败");
		assertEquals(1, view.getAdapter().getCount());
	}

	@Test
	public void newUserHasNoFavourites() throws Exception {
		logIn(0);
		// Passes once the list has an adapter with zero rows.
		openList(0);
	}
}
