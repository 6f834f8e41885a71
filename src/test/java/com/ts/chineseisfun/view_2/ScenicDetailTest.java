/*
 * Drives the scenic detail screen under Robolectric for area 1, which has data, and area 2, which
 * has none. Each test starts from device(), which resets the MyApp and activity statics these
 * screens read and hooks every new MediaPlayer into players, so clips are addressed by creation
 * order. open() or a controller builds ScenicDetailActivity from the area id in MyApp. showing()
 * and tab() wait for a fresh page in scenic_content_fragment, and plays() and fail() move a player
 * through preparation or an error. VoiceMapTest reuses these static helpers and the players list.
 */
package com.ts.chineseisfun.view_2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.ts.chineseisfun.view_2.activity.AboutAsActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.ScenicMapTwoActivity;
import com.ts.chineseisfun.view_2.adapter.ScenviceJingDianAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicJianJie;
import com.ts.chineseisfun.view_2.fragment.ScenviceFoodFragment;
import com.ts.chineseisfun.view_2.fragment.ScenviceJianFragment;
import com.ts.chineseisfun.view_2.fragment.ScenviceJingDianFragment;
import com.ts.chineseisfun.view_2.util.UtilDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen of 故宫 (area 1) and 天安门广场 (area 2, no tab data). */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailTest {

	/** Every media player the app creates, in order; as on a device, a call its state forbids throws. */
	static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/**
	 * Runs before every test, so players and the statics from an earlier test in the same JVM
	 * don't leak into the next one.
	 */
	@Before
	public void setUp() {
		device();
	}

	/** Serves the data, resets the statics these screens read and records the media players. */
	static void device() {
		Device.serve();
		// The MyApp fields are static and outlive an activity, so each goes back to a fixed start
		// here. s_w and s_h give the screens the same size values in every test.
		MyApp.isfavority = false;
		MyApp.scenicPots.clear();
		MyApp.scenicpots = 0;
		MyApp.photolist.clear();
		MyApp.gridPage = 1;
		MyApp.s_w = 320;
		MyApp.s_h = 470;
		// Also a static, on the activity, so it is set back to 1 for the same reason.
		ScenicDetailActivity.witchfrag = 1;
		// Gives each of the three hosts the screens stream from a 60000 ms clip with a 100 ms
		// preparation delay. The 100 ms is what plays() idles, and the long duration keeps a clip
		// playing for the rest of a test unless a test registers a shorter one.
		for (String host : new String[] {"media", "audio", "audio-server"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + host + ".example/voice/tone.wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 100));
		}
		// Cleared before the listener is set, so index 0 is always the first player created in the
		// current test.
		players.clear();
		// The listener runs for every player the shadow creates. ASSERT makes a call in a state
		// that forbids it fail the test instead of being ignored, and add keeps creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
			players.add(shadow);
		});
	}

	/** Opens the detail of an area as a tapped list row does, and waits for its intro tab. */
	static ScenicDetailActivity open(String id, String name) throws Exception {
		// No Intent extras are passed, so the area reaches the activity only through these two
		// statics, which must be set before building.
		MyApp.scenviceid = id;
		MyApp.scenvicename = name;
		// setup() takes the activity through create, start and resume. The intro page can still
		// arrive later, so it is waited for.
		ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class).setup().get();
		// Passing null as the page before lets any ScenviceJianFragment with a view satisfy the
		// wait.
		showing(detail, ScenviceJianFragment.class, null);
		return detail;
	}

	static Fragment page(ScenicDetailActivity detail) {
		// Whatever fragment currently fills the content container, or null before the first one is
		// added.
		return detail.getSupportFragmentManager().findFragmentById(R.id.scenic_content_fragment);
	}

	/** Waits until the detail shows a page of the given class other than before; returns its view. */
	static View showing(ScenicDetailActivity detail, Class<? extends Fragment> type, Fragment before) throws Exception {
		// All three checks are needed: a page of the right class, a different instance from the
		// one before the tap, and a built view. Without the instance check, an old page of the
		// same class would end the wait at once.
		Device.waitFor(() -> type.isInstance(page(detail)) && page(detail) != before && page(detail).getView() != null);
		return page(detail).getView();
	}

	static View tab(ScenicDetailActivity detail, int tab, Class<? extends Fragment> type) throws Exception {
		// Taken before the click, so a tab whose page has the same class as the current one still
		// waits for the new instance. The text tabs all use ScenviceFoodFragment.
		Fragment before = page(detail);
		detail.findViewById(tab).performClick();
		return showing(detail, type, before);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String html(View root, int id) {
		// The data from the last loadDataWithBaseURL call on that WebView's shadow, which is how
		// the pages put their HTML in.
		return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps the title's right button, then the given row of the popup it opens; returns the next started Intent. */
	static Intent popup(Activity activity, int row) {
		// The title's right button shows the popup, and the application shadow's latest popup is
		// that one.
		activity.findViewById(R.id.title_right_all_new).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(row).performClick();
		// A row tap must also dismiss the popup before the started Intent is read.
		assertFalse(pop.isShowing());
		// getNextStartedActivity returns null when the row started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent started(Activity activity, Class<?> type) {
		// This takes the Intent off the shadow's queue, so a later call sees the one after it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Checks the player's source, lets it prepare and checks that it plays. */
	static void plays(ShadowMediaPlayer player, String url) {
		// The app must have set exactly this URL as the player's source.
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		// The 100 ms covers the preparation delay registered for these sources. By its end the
		// app's prepared callback has run and must have started the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(State.STARTED, player.getState());
	}

	/** The player's stream breaks; the app frees the player. */
	static void fail(ShadowMediaPlayer player) {
		// This calls the error listener the app registered. The app must release the player in
		// answer, which is what moves the shadow to END.
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(State.END, player.getState());
	}

	@Test
	public void introShowsNameRatingTextAndPlaysItsAudio() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		View intro = page(detail).getView();
		// The title shows the area name from MyApp, and the name line puts it in brackets with the
		// intro suffix.
		assertEquals("故宫", detail.title_text.getText().toString());
		assertEquals("[故宫简介]", text(intro, R.id.scenic_jian_name));
		assertEquals("AAAAA", text(intro, R.id.scenic_jian_start));
		String html = html(intro, R.id.scenic_jian_web);
		assertTrue(html, html.contains("明清两代的皇家宫殿") && !html.contains("<img") && !html.contains("【景区简介】"));

		// The first tap creates players[0] and shows the buffering text before preparation. The
		// second tap, once playing, must pause that same player rather than create another.
		View voice = intro.findViewById(R.id.scenic_jian_voice_btn);
		voice.performClick();
		assertEquals("正在缓冲...", text(intro, R.id.scenic_jian_voice_status));
		plays(players.get(0), "http://media.example/voice/tone.wav");
		voice.performClick();
		assertEquals(State.PAUSED, players.get(0).getState());
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp") // a short screen, so the spots scroll
	public void spotsTabListsSpotsPlaysAudioAndJumpsFromTheSpotList() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		View spots = tab(detail, R.id.scenic_jingdian, ScenviceJingDianFragment.class);
		ViewGroup rows = (ViewGroup) spots.findViewById(R.id.scenic_jingdian_list);
		// One row per spot of area 1, in the same order as the spot-list popup: 午门 first and 武英殿
		// sixth.
		assertEquals(6, rows.getChildCount());
		assertEquals("午门", text(rows.getChildAt(0), R.id.scenic_jingdian_name));
		assertTrue(html(rows.getChildAt(1), R.id.scenvic_jingdian_text_web).contains("俗称金銮殿"));
		// 文华殿 has no audio
		assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.scenic_jingdian_voice_btn_visible).getVisibility());

		// Row 1 is 太和殿, whose text is checked above. Its clip comes from the audio host.
		rows.getChildAt(1).findViewById(R.id.scenic_jingdian_voice_btn_visible).performClick();
		plays(players.get(0), "http://audio.example/voice/tone.wav");
		// another spot's button stops the first clip and plays its own
		rows.getChildAt(2).findViewById(R.id.scenic_jingdian_voice_btn_visible).performClick();
		// The first player must be released, not only paused, before the second spot's player is
		// created.
		assertEquals(State.END, players.get(0).getState());
		plays(players.get(1), "http://audio.example/voice/tone.wav");

		// This button opens a popup of the spot names, indexed like the rows, so names[i] jumps to
		// rows[i].
		spots.findViewById(R.id.jingdian_lie).performClick();
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup names = (ViewGroup) list.getContentView().findViewById(R.id.jingdian_lie_linear);
		assertEquals("武英殿", ((TextView) names.getChildAt(5)).getText().toString());
		// the first spot, with the list scrolled away from it
		View scroll = spots.findViewById(R.id.scrojingdian);
		// The list is scrolled away first, so the jump to row 0 has a distance to cover. The short
		// screen from the qualifiers is what makes 100 px of scroll possible.
		scroll.scrollTo(0, 100);
		names.getChildAt(0).performClick();
		// The jump is animated, so the looper is advanced 1500 ms before the offset is read. The
		// next 1500 ms lets the jump finish settling before another name is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(0, scroll.getScrollY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		names.getChildAt(3).performClick();
		assertFalse(list.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The target offset is the row's own top inside the list. Row 3 sits below rows 0 to 2, so
		// it is positive.
		int top = rows.getChildAt(3).getTop();
		assertTrue(top > 0);
		assertEquals(top, scroll.getScrollY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// After a second 1500 ms, MyApp.scenicpots must be back to 0.
		assertEquals(0, MyApp.scenicpots); // settled
		// the same spot again after scrolling back to the top
		scroll.scrollTo(0, 0);
		// Tapping the same spot again after a manual scroll must still scroll to it, so a repeated
		// choice can't be skipped.
		names.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(top, scroll.getScrollY());
	}

	@Test
	public void audioErrorsAndLeavingWhileBufferingFreeThePlayers() throws Exception {
		// This uses a controller rather than open(), so the activity can be paused later.
		MyApp.scenviceid = "1";
		MyApp.scenvicename = "故宫";
		ActivityController<ScenicDetailActivity> controller = Robolectric.buildActivity(ScenicDetailActivity.class).setup();
		View voice = showing(controller.get(), ScenviceJianFragment.class, null).findViewById(R.id.scenic_jian_voice_btn);
		voice.performClick();
		// players[0] is the intro's clip. Its error must free it and show the error toast.
		fail(players.get(0));
		assertEquals("音频播放出错", ShadowToast.getTextOfLatestToast());
		// The second tap creates players[1], which is still within its 100 ms preparation when the
		// tab changes.
		voice.performClick();
		// the spots tab, opened while the intro's clip buffers
		View play = ((ViewGroup) tab(controller.get(), R.id.scenic_jingdian, ScenviceJingDianFragment.class)
				.findViewById(R.id.scenic_jingdian_list)).getChildAt(1).findViewById(R.id.scenic_jingdian_voice_btn_visible);
		// Leaving the intro for another tab must release its buffering player.
		assertEquals(State.END, players.get(1).getState());
		play.performClick();
		// players[2] is row 1's spot clip. Its error frees it, and the next tap creates
		// players[3].
		plays(players.get(2), "http://audio.example/voice/tone.wav");
		fail(players.get(2));
		play.performClick();
		// The pause comes within players[3]'s preparation delay. Idling past that delay shows that
		// no late prepared callback revives it, since ASSERT would fail on a call in END.
		controller.pause(); // left while the spot's clip buffers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(State.END, players.get(3).getState());
	}

	@Test
	public void spotAdapterPlaysAFinishedClipAgain() throws Exception {
		String url = "http://media.example/voice/tone.wav";
		// Registering the same source again replaces its 60000 ms clip with a 1000 ms one, so it
		// can end during the run.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 100));
		ScenicDetailActivity detail = open("1", "故宫");
		tab(detail, R.id.scenic_jingdian, ScenviceJingDianFragment.class);
		// This builds a fresh adapter's view for position 1 outside any list, so the row's click
		// handling is checked on its own.
		View play = new ScenviceJingDianAdapter(detail).getView(1, null, null)
				.findViewById(R.id.scenic_jingdian_voice_btn_visible);
		play.performClick();
		plays(players.get(0), url);
		// plays() has already idled 100 ms. Another 1000 ms passes the clip's end, after which the
		// app must have released the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(State.END, players.get(0).getState());
		// A tap after the clip ended must create a new player rather than reuse the released one.
		play.performClick();
		plays(players.get(1), url);
		// The error frees the second player, so no player is left playing at the end.
		fail(players.get(1));
	}

	@Test
	public void introWithoutAnImageShowsAndIsFilledAgainWhenItsViewIsRebuilt() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		// This builds an intro with an empty image path and empty audio, handed to the fragment
		// under the ScenicJian argument key.
		ScenicJianJie plain = new ScenicJianJie();
		plain.setScenictext("【景区简介】<br />没有图片的简介");
		plain.setVideo("");
		plain.setStart("4");
		plain.setImgpath("");
		Bundle arguments = new Bundle();
		arguments.putSerializable("ScenicJian", plain);
		// before is the current intro page, so showing() waits for this new instance rather than
		// returning the old one.
		Fragment intro = new ScenviceJianFragment(), before = page(detail);
		intro.setArguments(arguments);
		detail.switchFragment(R.id.scenic_content_fragment, intro);
		assertTrue(html(showing(detail, ScenviceJianFragment.class, before), R.id.scenic_jian_web).contains("没有图片的简介"));
		// its view is dropped and built again, as when the fragment is detached and attached
		detail.getSupportFragmentManager().beginTransaction().detach(intro).commit();
		shadowOf(Looper.getMainLooper()).idle();
		detail.getSupportFragmentManager().beginTransaction().attach(intro).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[故宫简介]", text(intro.getView(), R.id.scenic_jian_name));
		assertEquals("AAAA", text(intro.getView(), R.id.scenic_jian_start));
	}

	@Test
	public void theSpotListButtonLeavesTheTopRowsPlayButtonFree() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		View spots = tab(detail, R.id.scenic_jingdian, ScenviceJingDianFragment.class);
		View play = ((ViewGroup) spots.findViewById(R.id.scenic_jingdian_list)).getChildAt(0)
				.findViewById(R.id.scenic_jingdian_voice_btn_visible);
		// The tap goes through the decor view at the play button's centre. The button only
		// receives it if no other view, such as the spot-list button, lies over that point.
		int[] at = new int[2];
		play.getLocationInWindow(at);
		float x = at[0] + play.getWidth() / 2f, y = at[1] + play.getHeight() / 2f;
		View window = detail.getWindow().getDecorView();
		// DOWN then UP at the same point with no movement makes a click on whatever view takes the
		// touch.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		plays(players.get(0), "http://audio.example/voice/tone.wav");
	}

	@Test
	public void aTabAnsweredDuringAPauseShowsOnReturn() throws Exception {
		// The area name isn't set here. device() doesn't reset it, so it keeps whatever value it
		// already had.
		MyApp.scenviceid = "1";
		ActivityController<ScenicDetailActivity> screen = Robolectric.buildActivity(ScenicDetailActivity.class).setup();
		ScenicDetailActivity detail = screen.get();
		showing(detail, ScenviceJianFragment.class, null);
		tab(detail, R.id.scenic_jingdian, ScenviceJingDianFragment.class);
		Fragment spots = page(detail);
		// the intro, loaded before, answers at once, but the screen is paused before it shows
		detail.findViewById(R.id.scenic_jianjie).performClick();
		screen.pause();
		shadowOf(Looper.getMainLooper()).idle();
		screen.resume();
		showing(detail, ScenviceJianFragment.class, spots);
		// The static progress dialog must be cleared once the page shows.
		assertNull(UtilDialog.pDialog);
	}

	@Test
	public void textTabsShowTheirText() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		int[] tabs = {R.id.scenic_food, R.id.scenic_hotel, R.id.scenic_shopping, R.id.scenic_fengqing, R.id.scenic_youji};
		String[] texts = {"老字号餐馆", "王府井", "文创商店", "年俗展览", "从午门入宫"};
		// All five tabs share ScenviceFoodFragment, so each tab() waits for a new instance, not
		// just a page of that class.
		for (int i = 0; i < tabs.length; i++) {
			View page = tab(detail, tabs[i], ScenviceFoodFragment.class);
			assertTrue(texts[i], html(page, R.id.scenvic_food_web).contains(texts[i]));
			assertEquals(View.GONE, page.findViewById(R.id.scenic_food_nodata).getVisibility());
		}
	}

	@Test
	public void areaWithoutDataShowsNoDataAndRefusesTheVoiceMap() throws Exception {
		// Area 2 has no data for its tabs.
		ScenicDetailActivity detail = open("2", "天安门广场");
		View intro = page(detail).getView();
		// Without audio the intro hides its voice button. The voice map link answers with a toast
		// and starts no activity.
		assertEquals(View.GONE, intro.findViewById(R.id.scenic_jian_voice_btn).getVisibility());
		intro.findViewById(R.id.scenvic_jian_yuyin).performClick();
		assertEquals("该景区暂未开发此功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// The spots tab, like the food tab, falls back to ScenviceFoodFragment when there is no
		// data. It shows the no-data view and hides the web view.
		for (int tab : new int[] {R.id.scenic_jingdian, R.id.scenic_food}) {
			View page = tab(detail, tab, ScenviceFoodFragment.class);
			assertEquals(View.VISIBLE, page.findViewById(R.id.scenic_food_nodata).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.scenvic_food_web).getVisibility());
		}
	}

	@Test
	public void transportTabOpensTheMapWithAMarkerAtTheArea() throws Exception {
		ScenicDetailActivity detail = open("1", "故宫");
		// The transport tab starts ScenicMapTwoActivity instead of swapping a page. The started
		// Intent is replayed into a new activity to read its marker.
		detail.findViewById(R.id.scenic_jiaotong).performClick();
		Intent next = started(detail, ScenicMapTwoActivity.class);
		MapView map = (MapView) Robolectric.buildActivity(ScenicMapTwoActivity.class, next).setup().get()
				.findViewById(R.id.bmapsView);
		Marker marker = map.getMap().getMapScreenMarkers().get(0);
		assertEquals("故宫", marker.getTitle());
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(39.9163, marker.getPosition().latitude, 1e-6);
		assertEquals(116.3972, marker.getPosition().longitude, 1e-6);
	}

	@Test
	public void shareHandsTheTextToTheChooser() throws Exception {
		// open() returns the activity that popup() taps through. The share row starts a chooser
		// that wraps the real send Intent as EXTRA_INTENT.
		Intent chooser = popup(open("1", "故宫"), R.id.scenic_detail_pop_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("[故宫]", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用游•中国"));
		// the area's own share address from the server
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("。 http://service.example/share/1.html"));
	}

	@Test
	public void aboutOpensFromThePopup() throws Exception {
		// The about row starts AboutAsActivity, and that Intent is replayed to check its title.
		Intent next = popup(open("1", "故宫"), R.id.scenic_detail_pop_aboutus);
		assertEquals(AboutAsActivity.class.getName(), next.getComponent().getClassName());
		AboutAsActivity about = Robolectric.buildActivity(AboutAsActivity.class, next).setup().get();
		assertEquals(about.getString(R.string.my_about), about.title_text.getText().toString());
	}

	@Test
	public void noSelectedAreaClosesTheScreen() {
		// With area id "0", the activity must finish during setup instead of showing a page.
		MyApp.scenviceid = "0";
		assertTrue(Robolectric.buildActivity(ScenicDetailActivity.class).setup().get().isFinishing());
	}
}
