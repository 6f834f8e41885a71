/*
 * Shows one scenic photo full-screen in a draggable image view. loadData reads the "path" extra
 * and fetches on a pool thread. getHttpBitmap decodes a file of the same name from the app's
 * external files directory if one exists, and otherwise downloads the image. It always ends by
 * messaging the handler, which scales the result to the screen width and shows it, or shows a
 * toast when there is no bitmap. A one-time layout listener gives the view its usable screen size,
 * minus the status bar.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.DragImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScenicPhotoBigActivity extends BaseAppActivity {
	private DragImageView dragImageView;
	private String path;
	private FileUtil fileUtil;
	private Intent intent;
	/**
	 * Written by the worker thread and read by the handler; null tells the handler the load
	 * failed.
	 */
	private Bitmap bitmapscale = null;
	private ViewTreeObserver viewTreeObserver;
	private int s_w;
	private int s_h;
	/**
	 * Stays 0 until the first layout pass, so it also marks whether the screen size has been
	 * passed to the view.
	 */
	private int state_height;
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_photobig);
		findViewById(R.id.photobigback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WindowManager manager = getWindowManager();
		s_w = manager.getDefaultDisplay().getWidth();
		s_h = manager.getDefaultDisplay().getHeight();
		dragImageView =(DragImageView) findViewById(R.id.photobigimage);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// onGlobalLayout fires many times, so this runs only once. frame.top is
						// the status bar height; for example, a 1920 px display with a 75 px bar
						// gives the view 1845.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(s_h - state_height);
							dragImageView.setScreen_W(s_w);
						}

					}
				});
	}

	
	/**
	 * 获取缩放后的图片
	 */
	public Bitmap getScaleBitmap(Bitmap orignalBitmap, int screenWidth,
			int screenHight) {
		// Uses one factor for both axes so that the width equals screenWidth. An 800x600 image on
		// a 1080-wide screen scales by 1.35 to 1080x810, so the height can exceed the screen.
		int w = orignalBitmap.getWidth();
		int h = orignalBitmap.getHeight();
		Matrix matrix = new Matrix();
		float scale = (float) screenWidth / w;
		matrix.postScale(scale, scale);
		Bitmap resizeBitmap = Bitmap.createBitmap(orignalBitmap, 0, 0, w, h,
				matrix, true);

		return resizeBitmap;
	}

	@Override
	protected void handlerTitle() {

	}

	@Override
	protected void setDataListener() {

	}

	@Override
	protected void loadData() {
		UtilDialog.showProgressDialog(this, "正在获取图片");
		intent = getIntent();
		// The extra is appended to the fixed image base URL; only its last segment is used as the
		// cache file name.
		path = intent.getStringExtra("path");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getHttpBitmap("http://images.example/" + path);
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);
	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			if (bitmapscale != null) {
				bitmapscale = getScaleBitmap(bitmapscale, s_w, s_h);
				dragImageView.setImageBitmap(bitmapscale);
				dragImageView.setmActivity(ScenicPhotoBigActivity.this);
			} else {
				UtilToast.showOther(getApplicationContext());
			}
		}
	};

	/**
	 * 获得网络图片
	 */
	private void getHttpBitmap(String urlpath) {
		bitmapscale = null;
		fileUtil = new FileUtil(getApplicationContext());
		// For example, "a/b/c.jpg" gives "c.jpg", so files in different folders with the same name
		// share one cache entry.
		String name = urlpath.substring(urlpath.lastIndexOf("/") + 1);
		String filepath = fileUtil.getAbsolutePath() + "/" + name;
		if (fileUtil.isBitmapExists(name)) {
			bitmapscale = BitmapFactory.decodeFile(filepath);
		} else {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlpath);
				conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect time is limited, to 5 seconds; reading has no timeout here.
				conn.setConnectTimeout(5 * 1000);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmapscale = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				// Disconnecting also releases the stream when the request or decoding failed.
				if (conn != null) {
					conn.disconnect();
				}
				e.printStackTrace();
			}
		}
		// Sent after the cache, network and failure paths alike, so the progress dialog closes
		// either way.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onNetChange(boolean ishavenet) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScenicPhotoBigActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicPhotoBigActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Helpers over the app-specific external files directory, used as the image cache.
	 */
	class FileUtil {
		private Context context;

		public FileUtil(Context context) {
			this.context = context;
		}

		public String getAbsolutePath() {
			// getExternalFilesDir returns null when shared storage is unavailable; the path is
			// then null.
			File root = context.getExternalFilesDir(null);
			String path = null;
			if (root != null) {
				path = root.getAbsolutePath();
			}
			return path;
		}

		public boolean isBitmapExists(String filename) {
			File dir = context.getExternalFilesDir(null);
			File file = new File(dir, filename);
			return file.exists();
		}

		/**
		 * Writes the bitmap as a JPEG at quality 100, but only when storage is mounted and the
		 * bitmap is non-null; an IOException returns without any report.
		 */
		public void saveBitmap(String filepath, Bitmap bitmap) {
			if (isExternalStorageWritable()) {
				if (null != bitmap) {
					FileOutputStream outputstream = null;
					try {
						File file = new File(filepath);
						outputstream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
						outputstream.flush();
						outputstream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Checks if external storage is available for read and write
		public boolean isExternalStorageWritable() {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			return false;
		}
	}
}
