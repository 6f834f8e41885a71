/*
 * These tests cover a spot's photo screens: the pager opened from the detail's top image, the grid
 * that pages on pull-up, the full-screen image, the share popup and UtilImageLoader. setUp uses
 * ScenicDetailTest.device and selects area 1 in MyApp; ScenicDetailTest's helpers open the detail,
 * read texts and follow the intents that screens start. Each screen is built from the intent the
 * previous one started, so the paths run from the detail or the grid to the pager, and from the
 * pager to the full-screen view.
 */
package com.ts.chineseisfun.view_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.picscale.util.UtilImageLoader;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoBigActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoPagerActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.view.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ts.chineseisfun.view_2.ScenicDetailTest.started;
import static com.ts.chineseisfun.view_2.ScenicDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photos of 故宫 (area 1: pages of 18 + 2); 天安门广场 (area 2) has none. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Before
	public void setUp() {
		// Area 1 is also what ScenicPhotoActivity loads when built without an intent.
		ScenicDetailTest.device();
		MyApp.scenviceid = "1";
		MyApp.scenvicename = "故宫";
	}

	/** Opens the detail of an area, taps its intro's top image and waits for the answer. */
	static ScenicDetailActivity tapTopImage(String id, String name) throws Exception {
		ScenicDetailActivity detail = ScenicDetailTest.open(id, name);
		ScenicDetailTest.page(detail).getView().findViewById(R.id.scenvi_top).performClick();
		// The tap either starts the pager or, when there are no photos, shows a toast; waiting for
		// either lets both cases use this helper.
		Device.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return detail;
	}

	/** The shown page of the pager whose index label reads num. */
	static View page(ScenicPhotoPagerActivity pager, String num) {
		// A ViewPager keeps only a few pages as children, so this finds the child whose label
		// matches and fails if that page is not laid out.
		ViewPager photos = (ViewPager) pager.findViewById(R.id.vp_photo);
		for (int i = 0; i < photos.getChildCount(); i++) {
			if (num.equals(text(photos.getChildAt(i), R.id.photo_num))) {
				return photos.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + num);
	}

	static GridView grid(ScenicPhotoActivity photos, int count) throws Exception {
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		// Waits until the adapter holds exactly count items, then selects the last one so the grid
		// is scrolled to its end before any pull-up.
		Device.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		grid.setSelection(count - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	static void pullUp(PullToRefreshView view) {
		// A press at y=300 dragged up to y=50 and then released, all with one timestamp, is the
		// pull-up gesture sent to the view.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	static String shared(Activity activity) {
		// The popup's share item must start a chooser that wraps an ACTION_SEND; the text it
		// shares is returned.
		Intent chooser = ScenicDetailTest.popup(activity, R.id.scenic_detail_pop_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void topImageOpensThePagerAndAPhotoTheFullScreenView() throws Exception {
		Intent next = started(tapTopImage("1", "故宫"), ScenicPhotoPagerActivity.class);
		ScenicPhotoPagerActivity pager = Robolectric.buildActivity(ScenicPhotoPagerActivity.class, next).setup().get();
		// The first page holds 18 photos, so the pager shows 18 pages, labelled from 1/18.
		assertEquals(18, ((ViewPager) pager.findViewById(R.id.vp_photo)).getAdapter().getCount());
		View first = page(pager, "1/18");
		assertEquals("故宫 1：午门", text(first, R.id.scenicinfo));

		first.performClick();
		next = started(pager, ScenicPhotoBigActivity.class);
		// Clicking a page must open the full-screen view with the photo's relative path as an
		// extra.
		assertEquals("photo/photo1.png", next.getStringExtra("path"));
		ScenicPhotoBigActivity big = Robolectric.buildActivity(ScenicPhotoBigActivity.class, next).setup().get();
		ImageView image = (ImageView) big.findViewById(R.id.photobigimage);
		Device.waitFor(() -> image.getDrawable() != null);
		// the 64x48 photo fills the screen's width
		int width = big.getWindowManager().getDefaultDisplay().getWidth();
		// The width must equal the screen's and the height must scale by 48/64; for example, a
		// width of 480 gives a height of 360.
		assertEquals(width, image.getDrawable().getIntrinsicWidth());
		assertEquals(width * 48 / 64, image.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void gridLoadsTheNextPageOnPullUpAndOpensThePagerAtATappedPhoto() throws Exception {
		ScenicPhotoActivity photos = Robolectric.buildActivity(ScenicPhotoActivity.class).setup().get();
		PullToRefreshView pull = (PullToRefreshView) photos.findViewById(R.id.photo_pull_refresh_view);
		grid(photos, 18);
		pullUp(pull);
		assertEquals(4, pull.mFooterState); // loading
		// After page 2's two photos arrive, the grid holds 20 and the footer must have left state
		// 4.
		GridView grid = grid(photos, 20);
		assertTrue(pull.mFooterState != 4);
		// page 2 held 2 photos, so it was the last: a further pull-up loads nothing
		pullUp(pull);
		assertTrue(pull.mFooterState != 4);
		// The page counter stays at 3 after the pull-up that loaded nothing.
		assertEquals(3, MyApp.gridPage);

		// The grid has children only for visible rows, so the child index is the position minus
		// the first visible one; the tap at 19 must open the pager on item 19, labelled 20/20.
		grid.performItemClick(grid.getChildAt(19 - grid.getFirstVisiblePosition()), 19, 19);
		Intent next = started(photos, ScenicPhotoPagerActivity.class);
		ScenicPhotoPagerActivity pager = Robolectric.buildActivity(ScenicPhotoPagerActivity.class, next).setup().get();
		assertEquals(19, ((ViewPager) pager.findViewById(R.id.vp_photo)).getCurrentItem());
		assertEquals("故宫 20：畅音阁", text(page(pager, "20/20"), R.id.scenicinfo));
	}

	@Test
	public void photoPopupsShareThroughTheChooser() throws Exception {
		ScenicDetailTest.open("1", "故宫"); // the photos are the detail's
		ScenicPhotoActivity photos = Robolectric.buildActivity(ScenicPhotoActivity.class).setup().get();
		GridView grid = grid(photos, 18);
		// The grid and the pager must share the same text, starting with the user handle and
		// ending with area 1's share link.
		String text = shared(photos);
		assertTrue(text.startsWith("我是@demo_user") && text.endsWith(" http://service.example/share/1.html"));
		grid.performItemClick(grid.getChildAt(0), grid.getFirstVisiblePosition(), 0);
		Intent next = started(photos, ScenicPhotoPagerActivity.class);
		ScenicPhotoPagerActivity pager = Robolectric.buildActivity(ScenicPhotoPagerActivity.class, next).setup().get();
		text = shared(pager);
		assertTrue(text.startsWith("我是@demo_user") && text.endsWith(" http://service.example/share/1.html"));
	}

	@Test
	public void noPhotosOrAMissingImageGiveAToast() throws Exception {
		// Area 2 has no photos, so the top image starts nothing and shows 暂无景区图片.
		assertNull(shadowOf(tapTopImage("2", "天安门广场")).getNextStartedActivity());
		assertEquals("暂无景区图片", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Robolectric.buildActivity(ScenicPhotoActivity.class).setup(); // the grid of area 2
		Device.waitFor(() -> "暂无景区图片".equals(ShadowToast.getTextOfLatestToast()));

		// A path the server lacks must give the full-screen view a failure toast and leave its
		// image empty.
		Intent missing = new Intent().putExtra("path", "photo/missing.png");
		ScenicPhotoBigActivity big = Robolectric.buildActivity(ScenicPhotoBigActivity.class, missing).setup().get();
		Device.waitFor(() -> "网络不给力，加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ImageView) big.findViewById(R.id.photobigimage)).getDrawable());
	}

	/** The bitmap a view shows; the loading and error images are 64x64. */
	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Loads url into a new view and returns the view. */
	static ImageView load(UtilImageLoader loader, String url) {
		ImageView view = new ImageView(MyApp.context);
		loader.loadImage(view, url);
		return view;
	}

	@Test
	public void imageLoaderTakesNoUrlKeepsAFilePerUrlAndStopsWhileLookupsWait() throws Exception {
		// A null URL leaves the 64-high loading image in place.
		assertEquals(64, shown(load(MyApp.utimageLoader, null)).getHeight()); // the loading image
		// With external storage mounted, the loader must write one file per loaded URL under
		// getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String map = "http://api.example/map/voicemap.png";
		load(MyApp.utimageLoader, "http://api.example/spot1/photo1.png");
		load(MyApp.utimageLoader, map);
		File dir = MyApp.context.getExternalFilesDir(null);
		Device.waitFor(() -> dir.list().length == 2);
		Thread.sleep(500); // the files are written after they are shown
		// offline, a URL never loaded shows the error image, not the cached one ending in the same name
		UtilImageLoader offline = new UtilImageLoader(MyApp.context, R.drawable.loading, R.drawable.loaderror, false);
		ImageView other = load(offline, "http://api.example/spot2/photo1.png");
		// The loading bitmap is kept so the test can wait for the view to change to the final
		// result.
		Bitmap loading = shown(other);
		Device.waitFor(() -> shown(other) != loading);
		assertEquals(64, shown(other).getHeight());

		// the pool is shut down while lookups wait behind slow decodes of the cached map
		UtilImageLoader closing = new UtilImageLoader(MyApp.context, R.drawable.loading, R.drawable.loaderror, true);
		// Four views of the cached map, then one more URL, queue work before the pool is shut
		// down; the last two map views must still show the 240-high image.
		ImageView[] maps = new ImageView[4];
		for (int i = 0; i < maps.length; i++) {
			maps[i] = load(closing, map);
		}
		load(closing, "http://api.example/spot3/photo1.png");
		closing.shutDownThreadPool();
		Device.waitFor(() -> shown(maps[3]).getHeight() == 240 && shown(maps[2]).getHeight() == 240);
		// Gives the queued work time to end before the test checks that nothing reached error.log.
		Thread.sleep(300);
		assertFalse(new File(MyApp.context.getFilesDir(), "error.log").exists());
	}
}
