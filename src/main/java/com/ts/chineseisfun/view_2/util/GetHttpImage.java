/*
 * Returns a bitmap for an image URL, keeping a copy in the app's external files directory under
 * the MD5 of the URL. getHttpBitmap asks FileUtil whether that file exists, decodes it on a hit,
 * and otherwise downloads and decodes the image and hands it to FileUtil.saveBitmap. The network
 * call blocks the calling thread. The handler is bound to the main looper of MyApp.context, so
 * that context must be set before an instance is built.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ts.chineseisfun.view_2.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetHttpImage {

	/**
	 * Gets message 1 after an image is obtained and 3 after a download fails.
	 */
	private Handler mHandler = new Handler(MyApp.context.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Holds the latest result, which each call overwrites before returning it.
	 */
	private Bitmap bitmap;// 获取从网络的的图片
	private FileUtil fileUtil;

	// 保存和读取图片用

	public GetHttpImage(Context context) {
		fileUtil = new FileUtil(context);
	}

	// 获取网络的图片
	public Bitmap getHttpBitmap(String imageurl) {
		// The file name is the MD5 of the whole URL: one cached file per URL, the same in every run.
		String filename = VerifyUtil.md5old(imageurl);
		String tempPath = fileUtil.getAbsolutePath() + "/" + filename;
		// 判断如果文件存在则用Bitmapfactory直接读取
		if (fileUtil.isBitmapExists(filename)) {
			// A cached file that does not decode gives null here.
			bitmap = BitmapFactory.decodeFile(tempPath);
			mHandler.sendEmptyMessage(1);
		}

		// 否则从网络获取文件，并写入本地
		else {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(imageurl);
				conn = (HttpURLConnection) url
						.openConnection();
				// Connecting and reading the body each have a 5 s limit.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// decodeStream gives null for data that is not an image, so saveBitmap writes
				// nothing and null is returned.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				fileUtil.saveBitmap(tempPath, bitmap);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				// A failed download gives null, not the image of an earlier call on this instance.
				bitmap = null;
				if (conn != null)
					conn.disconnect();
				mHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	class FileUtil {

		private Context context;

		public FileUtil(Context context) {
			this.context = context;
		}

		public String getAbsolutePath() {
			File dir = context.getExternalFilesDir(null);
			return (dir == null ? null : dir.getAbsolutePath());
		}

		public boolean isBitmapExists(String filename) {
			File dir = context.getExternalFilesDir(null);
			File f = new File(dir, filename);
			return (f.exists());
		}

		public void saveBitmap(String pathname, Bitmap bm) {
			// Returns without writing when storage is not mounted or there is no bitmap.
			if (!isExternalStorageWritable() || bm == null) {
				return;
			}
			try {
				File file = new File(pathname);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					// Re-encodes as JPEG at quality 100, so any transparency in the image is lost.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				// Deletes a partly written file so a later call does not read a truncated cache
				// entry.
				new File(pathname).delete();
				return;
			}

		}

		public boolean isExternalStorageWritable() {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			return false;
		}

	}

}
