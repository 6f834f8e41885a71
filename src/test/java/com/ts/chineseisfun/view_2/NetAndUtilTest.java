/*
 * These tests cover the connectivity receiver, the zlib helper, GetHttpImage and MyApp's handler
 * for uncaught errors. For the whole class, the JVM's default uncaught handler is replaced by one
 * that records errors in handedOn; it is installed before any test and restored after all of them.
 * MyApp's handler, reached through Thread.getDefaultUncaughtExceptionHandler, must write the error
 * log and pass the error on to that recorder. The network tests use NetChangeReceiver's static
 * listener list, so each test removes what it added.
 */
package com.ts.chineseisfun.view_2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ts.chineseisfun.view_2.activity.BaseAppActivity;
import com.ts.chineseisfun.view_2.activity.RegisterActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.receiver.NetChangeReceiver;
import com.ts.chineseisfun.view_2.util.GetHttpImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zlib.ZLibUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network receiver, zlib compression, the error log; GetHttpImage. */
@RunWith(RobolectricTestRunner.class)
public class NetAndUtilTest {

	/** The handler MyApp's error log hands on to: records instead of ending the JVM. */
	private static Thread.UncaughtExceptionHandler before;
	/**
	 * Errors the recording handler received, in order; it is static, so it collects across all
	 * tests of the class.
	 */
	private static final List<Throwable> handedOn = new ArrayList<Throwable>();

	@BeforeClass
	public static void recordHandedOnErrors() {
		// Saved so restoreHandler can put it back, which keeps the recorder from affecting later
		// test classes.
		before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				handedOn.add(error);
			}
		});
	}

	@AfterClass
	public static void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void networkChangeUpdatesTheFlagAndTellsTheRegisteredScreens() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		final List<Boolean> told = new ArrayList<Boolean>();
		NetChangeReceiver.HandlerNetChange screen = new NetChangeReceiver.HandlerNetChange() {
			@Override
			public void onNetChange(boolean ishavenet) {
				told.add(ishavenet);
			}
		};
		// Removed again in finally, so a failed assertion does not leave this listener in the
		// static list for later broadcasts.
		NetChangeReceiver.ehList.add(screen);
		try {
			MyApp.ISHAVENET = true;
			// A null active network is the offline case: the broadcast must clear ISHAVENET and
			// tell the listener false.
			shadowOf(manager).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(MyApp.ISHAVENET);
			// A connected Wi-Fi network must then set the flag again and tell the listener true,
			// giving exactly two calls in that order.
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(MyApp.ISHAVENET);
			assertEquals(2, told.size());
			assertFalse(told.get(0));
			assertTrue(told.get(1));
		} finally {
			NetChangeReceiver.ehList.remove(screen);
		}
	}

	@Test
	public void aDestroyedScreenLeavesTheNetworkListeners() throws Exception {
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		// addNetChange is not public, so it is reached by reflection; the screen passes itself as
		// the listener.
		Method add = BaseAppActivity.class.getDeclaredMethod("addNetChange", BaseAppActivity.class);
		add.setAccessible(true); // what a screen calls to hear of network changes
		add.invoke(screen.get(), screen.get());
		assertTrue(NetChangeReceiver.ehList.contains(screen.get()));
		// Destroying the activity must take it out of ehList, so the static list holds no
		// destroyed screen.
		screen.destroy();
		assertFalse(NetChangeReceiver.ehList.contains(screen.get()));
	}

	@Test
	public void zlibRoundTripAndEmptyInput() throws Exception {
		String text = "";
		// Twenty copies of one sentence repeat heavily, so the packed bytes must be under a
		// quarter of the UTF-8 size and must inflate back to the same text.
		for (int i = 0; i < 20; i++) {
			text += "游·中国：故宫、天坛和西湖的讲解。";
		}
		byte[] packed = ZLibUtils.compressString(text, "UTF-8");
		assertTrue(packed.length < text.getBytes("UTF-8").length / 4);
		assertEquals(text, ZLibUtils.inflateString(packed, "UTF-8"));
		// Empty or null input, in either direction, must give null.
		assertNull(ZLibUtils.compressString("", "UTF-8"));
		assertNull(ZLibUtils.compressString(null, "UTF-8"));
		assertNull(ZLibUtils.inflateString(new byte[0], "UTF-8"));
		assertNull(ZLibUtils.inflateString(null, "UTF-8"));
	}

	@Test
	public void httpImageOfAFailedDownloadIsNullAfterAnEarlierOne() {
		// Device.serve must answer photo1.png with an image 48 pixels high; the same GetHttpImage
		// must then return null for a missing URL, not the earlier bitmap.
		Device.serve();
		GetHttpImage images = new GetHttpImage(MyApp.context);
		assertEquals(48, images.getHttpBitmap("http://api.example/photo/photo1.png").getHeight());
		assertNull(images.getHttpBitmap("http://api.example/photo/missing.png"));
	}

	@Test
	public void uncaughtErrorIsWrittenToTheErrorLog() throws Exception {
		Thread thread = new Thread("worker-7");
		IllegalStateException error = new IllegalStateException("景区数据坏了");
		// The handler is called directly with a named thread, so the test does not depend on a
		// real thread failing.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, error);
		assertEquals(Arrays.asList(error), handedOn);
		// The log lives in the app's files directory and must hold the thread name and the
		// exception's toString line.
		File log = new File(MyApp.context.getFilesDir(), "error.log");
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(written, written.contains("worker-7"));
		assertTrue(written, written.contains("java.lang.IllegalStateException: 景区数据坏了"));
	}
}
