/*
 * Start screen. When MyApp reports a network, it starts location and the update check, initialises
 * ShareSDK, then picks one of two paths by the "isfrist" preference. On first run it shows four
 * guide images in a ViewPager. Tapping the fourth hides the pager and shows a last image, and
 * tapping that saves the flag and leaves. Later runs show a random splash image from assets and
 * leave after three seconds through a delayed handler message. Leaving refreshes MyApp.ISHAVENET
 * from the connectivity service, opens MainActivity and finishes this screen.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.map.Location;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 加載頁
 * 
 */
public class LoadingActivity extends Activity {
	private ViewPager loadingViewpager;
	/**
	 * Guide pages, filled in onCreate before the adapter is set; a page's list index is its pager
	 * position.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is read as set before this screen; loadFinish sets it again from the
		// connectivity service before leaving.
		if (MyApp.ISHAVENET) {
			new Location(MyApp.context);
			UmengUpdateAgent.update(this);
		} else {
			UtilToast.showCustom(getApplicationContext(), "请检查网络连接");
		}
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_loading);
		final ImageView loadingback = (ImageView) findViewById(R.id.loading_back);
		final ImageView loadingimage = (ImageView) findViewById(R.id.loading_image);
		loadingViewpager = (ViewPager) findViewById(R.id.loading_viewpager);
		final SharedPreferences sharedPreferences = getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// A missing key returns the empty default, which means first run; the flag is only written
		// as "true".
		if (sharedPreferences.getString("isfrist", "").equals("")) {
			// 第一次运行的时候加载的页面
			final Drawable drawablea = getResources().getDrawable(
					R.drawable.loadinga);
			final Drawable drawableb = getResources().getDrawable(
					R.drawable.loadingb);
			final Drawable drawablec = getResources().getDrawable(
					R.drawable.loadingc);
			final Drawable drawabled = getResources().getDrawable(
					R.drawable.loadingd);
			final Drawable drawablee = getResources().getDrawable(
					R.drawable.loadinge);
			// The fifth image shows only after the fourth page is tapped, which sets this view
			// VISIBLE.
			loadingimage.setBackgroundDrawable(drawablee);
			loadingimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("isfrist", "true");
					// commit writes the flag synchronously before leaving, so the next launch
					// takes the splash path.
					editor.commit();
					loadFinish();

				}
			});
			ImageView imageView = new ImageView(this);

			imageView.setBackgroundDrawable(drawablea);
			imageViews.add(imageView);
			ImageView imageView2 = new ImageView(this);
			imageView2.setBackgroundDrawable(drawableb);
			imageViews.add(imageView2);
			ImageView imageView3 = new ImageView(this);
			imageView3.setBackgroundDrawable(drawablec);
			imageViews.add(imageView3);
			ImageView imageView4 = new ImageView(this);
			imageView4.setBackgroundDrawable(drawabled);
			imageView4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingViewpager.setVisibility(View.GONE);
					// Once the pager is hidden, the four guide drawables are detached from their
					// views.
					drawablea.setCallback(null);
					drawableb.setCallback(null);
					drawablec.setCallback(null);
					drawabled.setCallback(null);
					loadingimage.setVisibility(View.VISIBLE);
				}
			});
			imageViews.add(imageView4);
			ViewPagerAdapter adapter = new ViewPagerAdapter();
			loadingViewpager.setAdapter(adapter);
		} else {
			loadingViewpager.setVisibility(View.GONE);
			loadingimage.setVisibility(View.GONE);
			loadingback.setVisibility(View.VISIBLE);
			// The random index 0 to 3 picks startpage0.jpg to startpage3.jpg from assets.
			Drawable drawable = getRandomImg(getRandomBackIndex());
			loadingback.setBackgroundDrawable(drawable);
			// Leaves after 3000 ms; onDestroy removes this pending message with what 0.
			handler.sendEmptyMessageDelayed(0, 3000);
		}

	}

	private int getRandomBackIndex() {
		// nextInt(4) returns 0 to 3; for example, 2 selects "startpage2.jpg".
		return new Random().nextInt(4);
	}

	private Drawable getRandomImg(int index) {

		Drawable drawable = null;
		InputStream ins = null;
		try {

			ins = getAssets().open("startpage" + index + ".jpg");
			drawable = Drawable.createFromStream(ins, "backImg");
			ins.close();
		} catch (IOException e) {
			// An asset that is missing or cannot be opened falls back to the packaged startpage0
			// drawable.
			drawable = getResources().getDrawable(R.drawable.startpage0);
		}
		return drawable;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadFinish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending splash message, so a screen closed early does not open MainActivity
		// later.
		handler.removeMessages(0);
	}

	private void loadFinish() {

		ConnectivityManager mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		// A network counts as present only if there is an active network and it is available.
		if (info != null && info.isAvailable()) {
			MyApp.ISHAVENET = true;
		} else {
			MyApp.ISHAVENET = false;
		}
		toHomePage();
	}

	/**
	 * 跳转到主界面
	 */
	private void toHomePage() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * ViewPager适配器
	 * */
	private class ViewPagerAdapter extends PagerAdapter {

		// 判断是否由对象生成界面
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself, so identity is the match.
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored at this position, which is the same object instantiateItem
			// added.
			container.removeView(imageViews.get(position));
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page's view to the pager and returns that same view as its key.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public int getCount() {
			// Four pages on first run; the list stays empty on the splash path, where the pager is
			// hidden.
			return imageViews.size();
		}
	}
}
