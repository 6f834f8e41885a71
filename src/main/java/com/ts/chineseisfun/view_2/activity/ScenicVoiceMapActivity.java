/*
 * Shows the scenic-area map and lets the user play the voice guide for its points. loadData gets
 * the map bitmap on a background thread, from a cached file in the app's external files directory
 * or by downloading and caching it, and signals mHandler. bindData2View loads scenic points when
 * MyApp.scenicPots is empty; handler message 1 then gives the bitmap to MapLayoutFrame and checks
 * whether any point has voice, and message 2 shows an error toast. Tapping the image toggles
 * play-all only after point data has arrived and at least one voice exists. Stopping the screen
 * stops playback and finishes it.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.MapLayoutFrame;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class ScenicVoiceMapActivity extends BaseAppActivity {

	private MapLayoutFrame layoutFrame;
	private Bitmap bitmap;
	private ImageView imageView;
	private TextView textView;
	private Thread thread;
	/**
	 * Whether play-all is running; it decides what the next tap does.
	 */
	private boolean isplaying=false;
	/**
	 * Set once point data has been handled, so taps before that do nothing.
	 */
	private boolean isshouldplay=false;
	/**
	 * True when at least one scenic point has a non-empty voice entry.
	 */
	private boolean havevioce=false;
	
	@Override
	protected void loadAndFindView() {
		// getHttpBitmap uses fileUtil, so it has to be created before the map download starts.
		fileUtil=new FileUtil(getApplicationContext());
		setContentView(R.layout.activity_voice_map);
		layoutFrame=(MapLayoutFrame) findViewById(R.id.layoutframe);
		imageView=(ImageView) findViewById(R.id.activityvoicemap);
		textView=(TextView) findViewById(R.id.activityvoicetext);
		
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText("景点语音导航");
	}

	@Override
	protected void setDataListener() {
		textView.setText("自动播放");
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lack of voice is checked first, so the toast appears even before point data is
				// ready.
				if (!havevioce) {
					UtilToast.showCustom(ScenicVoiceMapActivity.this, "语音功能暂未开放");
					return;
				}
				if (isshouldplay) {
					if (isplaying) {
						isplaying=false;
						layoutFrame.isplayall=false;
						layoutFrame.stopPlay();
						textView.setText("自动播放");
					}else {
						isplaying=true;
						layoutFrame.isplayall=true;
						// isplayall is set before the call, so the frame sees play-all mode when
						// playback starts at point 0.
						layoutFrame.playvoice(0);
						textView.setText("关闭播放");
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// The dialog is closed in handler when the point result arrives.
		UtilDialog.showProgressDialog(this, "正在获取景区地图");
		new Thread(new Runnable() {
			@Override
			public void run() {
				//加载图片
				getHttpBitmap("http://api.example/"+MyApp.scenvicemap);
			}
		}).start();
	}

	@Override
	protected void bindData2View(Object msgObj) {
		// Points are fetched only when the shared list is empty, so later visits reuse
		// MyApp.scenicPots and go straight to message 1; a fetch failure sends 2.
		if (MyApp.scenicPots.size()==0) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					UtilJson json=new UtilJson();
					try {
						json.getScenicPotNew();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			});
			ThreadPoolManager.getInstance().addTask(thread);
		}else {
			handler.sendEmptyMessage(1);
		}

	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				isshouldplay=true;
				// The bitmap is null when the map could not be loaded; the map view is then not
				// initialised, but the voice check still runs.
				if (bitmap!=null) {
					layoutFrame.initview(ScenicVoiceMapActivity.this, bitmap);
				}
				for (int i = 0; i < MyApp.scenicPots.size(); i++) {
					// An empty voice entry means that point has no audio; getVideo must not return
					// null.
					if (!MyApp.scenicPots.get(i).getVideo().equals("")) {
						havevioce=true;
						break;
					}
				}
				if (!havevioce) {
					UtilToast.showCustom(getApplicationContext(), "景区语音功能暂未开放");
				}
				break;
			case 2:
				UtilToast.showOther(getApplicationContext());
				break;
			}
		};
	};
	@Override
	public void onNetChange(boolean ishavenet) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// Any stop ends playback and closes the screen, so returning later starts a new instance.
		super.onStop();
		if (layoutFrame.mediaPlayer!=null) {
			layoutFrame.stopPlay();
		}
		finish();
	}
	
	private FileUtil fileUtil;
	/**
	 * Small helper for storing the map bitmap in the app's own external files directory.
	 */
	class FileUtil {
		private Context context;
		
		public FileUtil(Context context) {
			this.context=context;
		}
		
		public String getAbsolutePath(){
			File externalFilesDir = context.getExternalFilesDir(null);
			// Returns null when that directory is not available.
			return externalFilesDir!=null?externalFilesDir.getAbsolutePath():null;
		}
		
		public boolean isBitmapExists(String filename){
			File fileBitmapDir = context.getExternalFilesDir(null);
			File file = new File(fileBitmapDir, filename);
			return file.exists();
		}
		
		/**
		 * Writes the bitmap as PNG, where the quality value has no effect. On an IO error nothing
		 * is saved, so the map is downloaded again next time.
		 */
		public void saveBitmap(String filepath,Bitmap bitmap){
			if (isExternalStorageWritable() && bitmap!=null) {
				try {
					File file = new File(filepath);
					FileOutputStream outputstream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
					outputstream.flush();
		            outputstream.close();
				} catch (IOException e) {
				}
			}
		}
		
		public boolean isExternalStorageWritable(){
			String state = Environment.getExternalStorageState();
			return Environment.MEDIA_MOUNTED.equals(state);
		}

	}
	
	/**
	 * The cache file name is the last path segment of MyApp.scenvicemap without its extension:
	 * "a/b/park.jpg" gives the file "park". The data argument is only used as the download
	 * address.
	 */
	public void getHttpBitmap(String data) {
		String filename = MyApp.scenvicemap.substring(
				MyApp.scenvicemap.lastIndexOf("/")+1, MyApp.scenvicemap.lastIndexOf("."));
		String filepath = fileUtil.getAbsolutePath()+ "/" + filename;
		if (fileUtil.isBitmapExists(filename)) {
			bitmap = BitmapFactory.decodeFile(filepath);
			// A cached file skips the network, and mHandler gets the same SUCCESS signal as after
			// a download.
			mHandler.sendEmptyMessage(MyApp.SUCCESS);
		}else{
			HttpURLConnection connection = null;
			try {
				URL url = new URL(data);
				connection = (HttpURLConnection) url.openConnection();
				// The connection attempt gives up after 5000 ms.
				connection.setConnectTimeout(5000);
				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				connection.disconnect();
				// saveBitmap does nothing when decoding returned null, so a response that is not
				// an image is not cached.
				fileUtil.saveBitmap(filepath, bitmap);
				mHandler.sendEmptyMessage(MyApp.SUCCESS);
			} catch (Exception e) {
				// Disconnecting also releases the stream when the download failed.
				if (connection != null) {
					connection.disconnect();
				}
				mHandler.sendEmptyMessage(MyApp.OTHER);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScenicVoiceMapActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicVoiceMapActivity");
		MobclickAgent.onPause(this);
	}
}
