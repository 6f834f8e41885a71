/*
 * Checks the voice map. setUp runs ScenicDetailTest.device(), opens area 1's detail, taps the
 * voice map link on its intro and replays the started Intent into ScenicVoiceMapActivity. It then
 * waits until the MapLayoutFrame holds the map image plus six laid-out spot views. Spots are
 * reached by index through spot(), and media players through the shared ScenicDetailTest.players
 * list in creation order. touch() builds one- or two-finger MotionEvents to zoom and drag the map
 * image.
 */
package com.ts.chineseisfun.view_2;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.ScenicVoiceMapActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.fragment.ScenviceJianFragment;
import com.ts.chineseisfun.view_2.fragment.ScenviceJingDianFragment;
import com.ts.chineseisfun.view_2.view.MapDragView;
import com.ts.chineseisfun.view_2.view.MapLayoutFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static com.ts.chineseisfun.view_2.ScenicDetailTest.players;
import static com.ts.chineseisfun.view_2.ScenicDetailTest.plays;
import static com.ts.chineseisfun.view_2.ScenicDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice map of 故宫 (area 1, six placed spots), opened from its intro tab. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMapTest {
	/**
	 * Every spot clip here comes from this host. device() registers it with a 60000 ms clip, and
	 * tests that need clips to end register it again at 1000 ms.
	 */
	static final String AUDIO = "http://audio-server.example/voice/tone.wav";

	/**
	 * Kept as a controller, so a test can pause and resume the detail after the map closes.
	 */
	private ActivityController<ScenicDetailActivity> detail;
	private ScenicVoiceMapActivity map;
	private MapLayoutFrame frame;

	@Before
	public void setUp() throws Exception {
		ScenicDetailTest.device();
		MyApp.scenviceid = "1";
		MyApp.scenvicename = "故宫";
		detail = Robolectric.buildActivity(ScenicDetailActivity.class).setup();
		ScenicDetailTest.showing(detail.get(), ScenviceJianFragment.class, null)
				.findViewById(R.id.scenvic_jian_yuyin).performClick();
		map = Robolectric.buildActivity(ScenicVoiceMapActivity.class,
				ScenicDetailTest.started(detail.get(), ScenicVoiceMapActivity.class)).setup().get();
		frame = (MapLayoutFrame) map.findViewById(R.id.layoutframe);
		// Seven children means the image plus six spots, and a nonzero width on the last spot
		// shows layout has run.
		Device.waitFor(() -> frame.getChildCount() == 7 && spot(5).getWidth() > 0);
	}

	private View spot(int i) {
		return frame.getChildAt(i + 1); // child 0 is the map image
	}

	@Test
	public void spotsArePlacedAndATapShowsThePopupAndPlays() throws Exception {
		// 午门, 太和殿, 乾清宫, 御花园 lie south to north on one axis; 文华殿 west and 武英殿 east of it
		for (int i = 1; i < 4; i++) {
			assertEquals(spot(0).getLeft(), spot(i).getLeft());
			assertTrue(spot(i).getTop() < spot(i - 1).getTop());
		}
		assertTrue(spot(4).getLeft() < spot(0).getLeft() && spot(0).getLeft() < spot(5).getLeft());
		assertEquals(spot(4).getTop(), spot(5).getTop());
		// A spot view shows its number counted from 1, so index 5 reads 6.
		assertEquals("6", ((TextView) spot(5)).getText().toString());

		spot(1).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = pop.getContentView();
		assertTrue(pop.isShowing());
		assertEquals("太和殿", text(content, R.id.scenicpotname));
		// The popup shows the buffering text until the 100 ms preparation passes, and the playing
		// text after.
		assertEquals("正在缓冲...", text(content, R.id.scenicpotvoicestatu));
		plays(players.get(0), AUDIO);
		assertEquals("正在播放...", text(content, R.id.scenicpotvoicestatu));

		// the popup's intro link stops the audio and closes the map; the detail comes back on its spots tab
		content.findViewById(R.id.scenicpotjianjie).performClick();
		assertEquals(State.END, players.get(0).getState());
		assertFalse(pop.isShowing());
		assertTrue(map.isFinishing());
		// The detail shows its spots tab only after a resume, so the return from the map is played
		// out with pause and resume.
		detail.pause().resume();
		ScenicDetailTest.showing(detail.get(), ScenviceJingDianFragment.class, null);
	}

	@Test
	public void anotherSpotPlaysItsOwnClipAndAFailedClipPlaysAgain() {
		spot(1).performClick();
		plays(players.get(0), AUDIO);
		spot(2).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("乾清宫", text(content, R.id.scenicpotname));
		// Tapping another spot must release the playing player before the next one is created.
		assertEquals(State.END, players.get(0).getState());
		plays(players.get(1), AUDIO);
		ScenicDetailTest.fail(players.get(1));
		// After an error the status shows the retry text, and a tap on the same spot creates a
		// fresh player.
		assertEquals("音频错误，请重试", text(content, R.id.scenicpotvoicestatu));
		spot(2).performClick();
		plays(players.get(2), AUDIO);
	}

	@Test
	public void autoPlayPlaysTheSpotsInTurnUntilStopped() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(1000, 100));
		View button = map.findViewById(R.id.activityvoicemap);
		TextView label = (TextView) map.findViewById(R.id.activityvoicetext);
		assertEquals("自动播放", label.getText().toString());
		button.performClick();
		assertEquals("关闭播放", label.getText().toString());
		plays(players.get(0), AUDIO);
		// the first spot's clip ends, the second one's starts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(State.END, players.get(0).getState());
		plays(players.get(1), AUDIO);

		button.performClick();
		assertEquals("自动播放", label.getText().toString());
		assertEquals(State.END, players.get(1).getState());
		// Stopping must also cancel the next spot. After 2000 ms there is still no third player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(2, players.size());
	}

	@Test
	public void autoPlayStartedAgainBeginsAtTheFirstSpot() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(1000, 100));
		View button = map.findViewById(R.id.activityvoicemap);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // spot 1 ends, spot 2 plays
		// The first tap stops autoplay and releases players[1]. The second starts it again, which
		// must begin at the first spot.
		button.performClick();
		button.performClick();
		// from spot 1 again: spots 1 to 4 play in turn (a skip would reach 文华殿, spot 5, which has no audio)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
		assertEquals(6, players.size());
		plays(players.get(5), AUDIO);
	}

	@Test
	public void spotsMoveWithTheMapWhenZoomedAndDragged() {
		MapDragView image = (MapDragView) frame.getChildAt(0);
		// The width, one spot's left and the spread between spots 0 and 5 are recorded before the
		// gesture.
		int width = image.getWidth(), left = spot(1).getLeft(), gap = spot(5).getLeft() - spot(0).getLeft();
		// A pinch: the second finger, at pointer index 1, goes down at x 150 and moves to 200
		// while the first stays at 100. The span grows from 50 to 100 px, which must enlarge the
		// image and spread the spots apart.
		touch(image, MotionEvent.ACTION_DOWN, 100, -1);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150);
		touch(image, MotionEvent.ACTION_MOVE, 100, 200);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(image.getWidth() > width);
		assertTrue(spot(5).getLeft() - spot(0).getLeft() > gap);
		int zoomedImage = image.getLeft(), zoomedSpot = spot(1).getLeft();
		assertTrue(zoomedSpot != left);
		// A one-finger drag from x 100 to 60 must move both the image and the spots 40 px left.
		touch(image, MotionEvent.ACTION_MOVE, 100, -1);
		touch(image, MotionEvent.ACTION_MOVE, 60, -1);
		touch(image, MotionEvent.ACTION_UP, 60, -1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(zoomedImage - 40, image.getLeft());
		assertEquals(zoomedSpot - 40, spot(1).getLeft());
	}

	/** One touch event at (x, 100), with a second finger at (x2, 100) when x2 >= 0. */
	private static void touch(View view, int action, float x, float x2) {
		// A negative x2 means one finger. Pointer ids are 0 and 1, and y stays 100.
		int count = x2 < 0 ? 1 : 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i == 0 ? x : x2;
			at[i].y = 100;
		}
		// Zero times, meta and button state, a precision of 1 on both axes, and zero device id,
		// edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
