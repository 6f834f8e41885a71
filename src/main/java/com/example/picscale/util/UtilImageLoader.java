package com.example.picscale.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.ts.chineseisfun.view_2.util.VerifyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载类
 * 
 */
@SuppressLint("HandlerLeak")
public class UtilImageLoader {

	private Context context;// context
	private Bitmap bitmap;
	private static final int SOFT_CACHE_NUM = 20;
	private ExecutorService threadPoolsLocation = null;
	private ExecutorService threadPoolsNet = null;
	private LruCache<String, Bitmap> mLruCache;
	private LinkedHashMap<String, SoftReference<Bitmap>> imageSoftCache = null;// LRU+SOFT二级缓存
	private boolean ishavenet;
	private Bitmap bitmatpdefault;// 默认图片
	private Bitmap bitmaperror;// 错误图片
	private FileUtil fileUtil;
	private int lru_cache_size;
	private BlockingQueue<Runnable> workQueue;
	private boolean isoption = true;// 是否按比例压缩图片

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param imagedefault
	 *            默认图片
	 * @param imageerror
	 *            错误图片
	 * @param ishavenet
	 *            是否可以联网
	 */
	public UtilImageLoader(Context context, int imagedefault, int imageerror,
			Boolean ishavenet) {
		this.context = context;
		this.ishavenet = ishavenet;
		bitmatpdefault = BitmapFactory.decodeResource(this.context
				.getResources(), imagedefault);
		bitmaperror = BitmapFactory.decodeResource(this.context.getResources(),
				imageerror);
		fileUtil = new FileUtil(context); // 创建存储路径
		workQueue = new ArrayBlockingQueue<Runnable>(5); // 创建任务队列
		threadPoolsLocation = Executors.newFixedThreadPool(2);// 本地2条显示用线程
		// Once the queue and all 4 threads are full, the calling local thread runs the download
		// itself, and after shutdown a task is discarded, so no request is rejected.
		threadPoolsNet = new ThreadPoolExecutor(3, 4, 5, TimeUnit.SECONDS,
				workQueue, new ThreadPoolExecutor.CallerRunsPolicy());// 网络下载3-4条线程，5秒没任务时失效
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// One eighth of the app memory class in MB, with a floor of 4 MB; for example a 64 MB
		// class gives 8 MB.
		int cache_size = am.getMemoryClass() / 8;
		if (cache_size < 4) {
			lru_cache_size = 1024 * 1024 * 4;
		} else {
			// 内存等级单位为MB，换算为字节
			lru_cache_size = cache_size * 1024 * 1024;
		}
		// Capacity is in bytes because sizeOf returns each bitmap's row bytes times height.
		mLruCache = new LruCache<String, Bitmap>(lru_cache_size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				if (value != null)
					return value.getRowBytes() * value.getHeight();
				else
					return 0;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Every bitmap removed or replaced in the LRU, not only evicted ones, drops into
				// the soft cache.
				if (oldValue != null)
					// 硬引用缓存区满，将一个最不经常使用的oldvalue推入到软引用缓存区
					imageSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
			}

		};

		// Access order is true, so reads reorder entries and the least recently used one is
		// removed once the map exceeds 20 entries.
		imageSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_NUM, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > SOFT_CACHE_NUM) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 图片显示 is option
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public void loadImage(final ImageView imageView, final String imageUrl) {
		loadImage(imageView, imageUrl, true);
	}

	/**
	 * 图片显示 is option
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param isoption
	 *            true 按比例压缩图片 false不处理
	 */
	public void loadImage(final ImageView imageView, final String imageUrl,
			boolean isoption) {
		// Each load decodes with its own flag, passed on to the download, so a later call does not
		// change how pending decodes for earlier calls scale.
		this.isoption = isoption;
		// The cache file is named by the MD5 of the whole URL: one file per URL, the same in every
		// run.
		final String filename = VerifyUtil.md5old(imageUrl); // 获取图片文件名称
		final String filepath = fileUtil.getAbsolutePath() + "/" + filename;
		// The tag records the latest URL so a late result for a recycled view can be recognised
		// and skipped.
		imageView.setTag(imageUrl);
		imageView.setImageBitmap(bitmatpdefault);
		if (imageUrl == null || imageUrl.equals(""))
			return;
		// 缓存查找
		synchronized (mLruCache) {
			bitmap = mLruCache.get(imageUrl);
			if (bitmap != null) {
				// 先删后增将该元素插入队前
				mLruCache.remove(imageUrl);
				mLruCache.put(imageUrl, bitmap);
				setImage(imageView, bitmap);
				if (downloadCallBack != null) {
					downloadCallBack.onImageDownloaded(null, bitmap);
				}
				return;
			}
		}
		// 一级缓存没有 从二级缓存中查找
		// The soft cache is also filled by entryRemoved on pool threads, which hold mLruCache's lock
		// there, so it is read under the same lock.
		synchronized (mLruCache) {
			SoftReference<Bitmap> bitmapReference = imageSoftCache
					.get(imageUrl);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					// 将二级缓存移入一级缓存
					mLruCache.put(imageUrl, bitmap);
					imageSoftCache.remove(imageUrl);
					setImage(imageView, bitmap);
					if (downloadCallBack != null) {
						downloadCallBack.onImageDownloaded(null, bitmap);
					}
					return;
				} else {
					imageSoftCache.remove(imageUrl); // 都没有查询到继续
				}
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 111:// 完成处理
					Bitmap bitmap = (Bitmap) msg.obj;
					// With a callback set, the bitmap goes to the callback and is never set on the
					// view here.
					if (downloadCallBack != null) {
						downloadCallBack.onImageDownloaded(imageView, bitmap);
					} else {
						// Only the newest URL tagged on the view is applied; an older download
						// finishing late is not shown.
						final String tmpImageUrl = imageUrl; // 防止因ListView的复用导致图片加载混乱
						if (imageView.getTag() != null
								&& imageView.getTag().equals(tmpImageUrl)) {
							setImage(imageView, bitmap);
						}
					}
					break;
				case 222:// 显示配图
					imageView.setImageBitmap(bitmaperror);
					if (downloadCallBack != null) {
						downloadCallBack.onImageDownloaded(imageView,
								bitmaperror);
					}
					break;
				}
			}
		};

		Thread threadlocation = new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (fileUtil.isBitmapExists(filename)) {
					if (!isoption) {
						bitmap = BitmapFactory.decodeFile(filepath);
					} else {
						BitmapFactory.Options mOptions = new BitmapFactory.Options();
						mOptions.inJustDecodeBounds = true; // 只取边框 不去内容
						// With inJustDecodeBounds set, this returns null and only fills outWidth
						// and outHeight.
						bitmap = BitmapFactory.decodeFile(filepath, mOptions);
						// 大的图片同比例压缩 横纵比例相同
						int width_tmp = mOptions.outWidth;
						int height_tmp = mOptions.outHeight;
						int scale = 1;
						// Halve the size until either side would drop below 100 px; for example
						// 1600x1200 stops at 200x150 with scale 8.
						while (true) {
							if (width_tmp / 2 < 100 || height_tmp / 2 < 100) { // 100*100的像素就行了
								break;
							}
							width_tmp = width_tmp / 2;
							height_tmp = height_tmp / 2;
							scale *= 2;
						}
						// The last doubling is undone, so 1600x1200 decodes with inSampleSize 4 at
						// about 400x300.
						if (scale >= 2) {
							scale = scale / 2;
						}
						BitmapFactory.Options o2 = new BitmapFactory.Options();
						o2.inSampleSize = scale;
						o2.inJustDecodeBounds = false; // 内容需要解码
						// RGB_565 uses 2 bytes per pixel with no alpha, so a transparent image
						// loses its transparency.
						o2.inPreferredConfig = Bitmap.Config.RGB_565; // 565格式加载，不使用alpha通道16位
						bitmap = BitmapFactory.decodeFile(filepath, o2);
					}
				}
				if (bitmap != null) {
					Message msg = new Message();
					msg.what = 111;
					msg.obj = bitmap;
					handler.sendMessage(msg);
					// The message is sent before the bitmap is cached, so the UI may show it
					// before the cache holds it.
					synchronized (mLruCache) {
						if (bitmap != null && imageUrl != null) {
							mLruCache.put(imageUrl, bitmap);
						}
					}
				} else {
					// Without net access a local miss shows the error image at once.
					if (ishavenet) {
						Thread threadnet = new Thread(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmapnet = getBitmapFromNet(context,
										imageUrl, isoption);
								if (bitmapnet != null) {
									Message msg = new Message();
									msg.what = 111;
									msg.obj = bitmapnet;
									handler.sendMessage(msg);
									synchronized (mLruCache) {
										if (bitmapnet != null
												&& imageUrl != null) {
											mLruCache.put(imageUrl, bitmapnet);
										}
									}
									// 下载图片保存到SDCard
									fileUtil.saveBitmap(filepath, bitmapnet);
								} else {
									Message msg = new Message();
									msg.what = 222;
									handler.sendMessage(msg);
								}
							}
						});
						// The net pool queue holds 5 tasks; once it holds more than 4, the oldest
						// waiting download is dropped so the newest request still fits and the
						// executor does not reject it.
						if (workQueue.size() > 4) {
							workQueue.remove();
						}
						// shutDownThreadPool may have set the field to null while this task waited.
						ExecutorService net = threadPoolsNet;
						if (net != null)
							net.execute(threadnet);
					} else {
						Message msg = new Message();
						msg.what = 222;
						handler.sendMessage(msg);
					}
				}
			}
		};
		threadPoolsLocation.execute(threadlocation);
	}

	/**
	 * 从网络上 根据url加载bitmap图片
	 * 
	 * @param context
	 * @param url
	 *            图片url
	 * @param isoption
	 *            true 按比例压缩图片 false不处理
	 * @return Bitmap
	 */
	private Bitmap getBitmapFromNet(Context context, String url, boolean isoption) {
		Bitmap bitmap;
		byte[] data = getImageFromURL(url);// 下载背景
		if (data == null) {
			bitmap = null;
			return bitmap;
		} else {
			if (!isoption) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				bitmap = getMiddleBitmap(context, data);
			}
			return bitmap;
		}
	}

	/**
	 * 拿到图片的byte[]
	 * 
	 * @param url
	 * @return byte[]
	 */
	public byte[] getImageFromURL(String url) {
		byte[] result = null;
		InputStream is = null;
		HttpURLConnection httpconnect = null;
		try {
			URL realurl = new URL(url);// 得到图片的网络地址
			httpconnect = (HttpURLConnection) realurl
					.openConnection();// 使用HTTP协议向网络地址发送请求
			httpconnect.setConnectTimeout(5000);
			httpconnect.setReadTimeout(5000);
			is = httpconnect.getInputStream();
			result = readInputStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// A failed close turns the result into a 1-byte array, which decodes as no
					// bitmap.
					result = new byte[1];
					e.printStackTrace();
				}
			}
			if (httpconnect != null)
				httpconnect.disconnect();
		}
		return result;
	}

	/**
	 * 将数据读到outputstream中
	 * 
	 * @param is
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] readbyte = new byte[1024];
		int length = 0;
		byte[] result = null;
		try {
			while ((length = is.read(readbyte)) != -1) {
				baos.write(readbyte, 0, length);
			}
			baos.flush();
			result = baos.toByteArray();
		} finally {
			is.close();
			baos.close();
		}
		return result;
	}

	/**
	 * 处理图片 方法 将显示的图片转化为合适大小的图片
	 * 
	 * @param context
	 * @param data
	 * @return bitmap
	 */
	private Bitmap getMiddleBitmap(Context context, byte[] data) {
		Bitmap bitmap = null;
		if (data != null) {
			// Data of 100 KB or less, integer KB, decodes at full size with no downsampling.
			if ((data.length / 1024) > 100) { // 100kb 以上
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				mOptions.inJustDecodeBounds = true; // 只取边框 不去内容
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						mOptions);
				// 大的图片同比例压缩 横纵比例相同
				int width_tmp = mOptions.outWidth;
				int height_tmp = mOptions.outHeight;
				int scale = 1;
				while (true) {
					if (width_tmp / 2 < 100 || height_tmp / 2 < 100) { // 100*100的像素就行了
						break;
					}
					width_tmp = width_tmp / 2;
					height_tmp = height_tmp / 2;
					scale *= 2;
				}
				if (scale >= 2) {
					scale = scale / 2;
				}
				mOptions.inSampleSize = scale;
				mOptions.inJustDecodeBounds = false; // 内容需要解码
				mOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 565格式加载，不使用alpha通道16位
				bitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length, mOptions);

				if (bitmap != null) {
					Log.i("log", scale + "+" + bitmap.getWidth() + "+"
							+ bitmap.getHeight());
				}
			} else {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	// 关闭线程池
	public void shutDownThreadPool() {
		// Fields are set to null after shutdown, so a later loadImage throws NullPointerException.
		if (threadPoolsLocation != null) {
			threadPoolsLocation.shutdown();
			threadPoolsLocation = null;
		}
		if (threadPoolsNet != null) {
			threadPoolsNet.shutdown();
			threadPoolsNet = null;
		}
	}

	private DownloadCallBack downloadCallBack;

	public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
		this.downloadCallBack = downloadCallBack;
	}

	public interface DownloadCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

	private void setImage(final ImageView imageView, final Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 文件操作工具类
	 * 
	 */
	class FileUtil {
		private Context context;

		public FileUtil(Context context) {
			this.context = context;
		}

		/**
		 * 获取外部存储路径<br/>
		 * 路径地址 外部存储 Android/data/包名/files
		 */
		public String getAbsolutePath() {
			File path = context.getExternalFilesDir(null);
			if (path != null) {
				return path.getAbsolutePath();
			}
			// Null here makes the cache path start with "null/".
			return null;
		}

		/**
		 * 根据文件名判断文件是否存在<br/>
		 * 路径地址 外部存储 Android/data/包名/files
		 * 
		 * @param filename
		 */
		public boolean isBitmapExists(String filename) {
			File path = context.getExternalFilesDir(null);
			File file = new File(path, filename);
			return file.exists();
		}

		/**
		 * 保存文件<br/>
		 * 路径地址 外部存储 Android/data/包名/files
		 * 
		 * @param filepath
		 * @param bitmap
		 */
		public void saveBitmap(String filepath, Bitmap bitmap) {
			// 保存之前先检查sd卡是否可用
			if (!isExternalStorageWritable()) {
				return;
			}

			if (bitmap == null) {
				return;
			}

			try {
				// 根据路径创建空文件
				File file = new File(filepath);
				// 定义一个输出流
				FileOutputStream outputstream = new FileOutputStream(file);
				try {
					// The quality value is ignored for PNG, which is lossless. A failed write leaves
					// no partial file to be taken for a cached image later.
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream))
						throw new IOException("compress failed");
					outputstream.flush();
				} finally {
					outputstream.close();
				}
			} catch (IOException e) {
				new File(filepath).delete();
			}

		}

		/*
		 * Checks if external storage is available for read and write
		 */
		public boolean isExternalStorageWritable() {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			return false;
		}
	}

}
