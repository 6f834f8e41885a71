package com.ts.chineseisfun.view_2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ts.chineseisfun.view_2.activity.LoadingActivity;
import com.ts.chineseisfun.view_2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: run by name (mvn -q test -Dtest=AppStart). Serves the data, places the device in
 * Beijing, opens the launcher, taps through the first-run guide to the main screen, waits for the
 * server's data, prints the screen's texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.serve();
		// A point in Beijing. DeviceGeocoder answers 北京市 for any point.
		Device.locate(39.9163, 116.3972, "北京市", "北京市");
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.loading_viewpager);
		// Jumps to page 3, the last of the guide's four pages. Every attached page is then tapped,
		// because only the last one reacts.
		guide.setCurrentItem(3);
		for (int i = 0; i < guide.getChildCount(); i++) {
			guide.getChildAt(i).performClick(); // only the last guide page answers a tap
		}
		loading.findViewById(R.id.loading_image).performClick();
		Intent next = shadowOf(loading).getNextStartedActivity();
		// Builds MainActivity from the loader's intent, so it gets whatever the loader put there.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Device.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView cities = (ListView) main.findViewById(R.id.scenicletterlistview);
				return cities != null && cities.getChildCount() > 0;
			}
		});
		View screen = main.getWindow().getDecorView();
		for (String text : Device.texts(screen)) {
			System.out.println(text);
		}
		// The screenshot is the decor view's size. NATIVE graphics mode is what makes draw()
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/screen.png");
	}
}
