/*
 * Shows a scenic spot's introduction page in a support fragment, using the ScenicJianJie passed in
 * the arguments for the HTML text, star level, top image and audio file. onCreateView binds the
 * views and wires the click and scroll handlers. It then runs getBitmap to pull the first image
 * out of the HTML, and setData fills the header, WebView and top image from the fields getBitmap
 * leaves behind. Photo loading runs on a pool thread and reports back through the handler, which
 * does the UI work. Audio playback is a small state machine over mediaPlayer and isloading, shared
 * by the button, the three player listeners and onPause.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.activity.ScenicMapTwoActivity;
import com.ts.chineseisfun.view_2.activity.ScenicPhotoPagerActivity;
import com.ts.chineseisfun.view_2.activity.ScenicVoiceMapActivity;
import com.ts.chineseisfun.view_2.activity.TitckListActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicJianJie;
import com.ts.chineseisfun.view_2.entity.XiechenBean;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.ObservableScrollView;
import com.ts.chineseisfun.view_2.view.ScrollViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScenviceJianFragment extends Fragment {

	private ScenicJianJie scenicJianJie;
	private LinearLayout jiantoplinear1,jiantoplinear2;
	private TextView scenicName, start;
	private TextView scenicName2, start2;
	private LinearLayout scenviimageupfloor;
	private MediaPlayer mediaPlayer;
	private ImageView scenviTop;
	private RelativeLayout scenvicJianJiaotong, scenvicJianYuyin;
	private ImageView voicebtn;
	private TextView voicestatus;
	private WebView scenicJianWeb;
	private TextView jian_img_text, jian_img_name;
	private ObservableScrollView jian_scrollView;
	private ImageView jian_totop;
	private Intent intent;
	private UtilJson json;
	private LinearLayout jianlinear;
	private TextView price,titckbuy;
	private XiechenBean xiechenBean;
	/**
	 * Set when prepareAsync starts and cleared in onPrepared; while it is true, a button press
	 * cancels buffering instead of pausing.
	 */
	private boolean isloading = false;
	/**
	 * contenta holds the intro HTML with its first image tag taken out, built by getBitmap and
	 * shown by setData; bytestr holds that image's URL or base64 payload.
	 */
	private String contenta, bytestr;
	private FileUtil fileUtil;
	private Bitmap bitmap;
	private boolean isimageurl = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the fragment is created with an arguments Bundle, or getArguments returns
		// null and this line throws; a missing "ScenicJian" entry leaves scenicJianJie null and
		// onCreateView skips filling.
		scenicJianJie = (ScenicJianJie) getArguments().getSerializable(
				"ScenicJian");
		json = new UtilJson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scenic_jianjie, null);
		jiantoplinear1 = (LinearLayout) view.findViewById(R.id.scenic_jian_linear1);
		jiantoplinear2 = (LinearLayout) view.findViewById(R.id.scenic_jian_linear2);
		scenicName = (TextView) view.findViewById(R.id.scenic_jian_name);
		start = (TextView) view.findViewById(R.id.scenic_jian_start);
		scenicName2 = (TextView) view.findViewById(R.id.scenic_jian_name2);
		start2 = (TextView) view.findViewById(R.id.scenic_jian_start2);
		scenviimageupfloor = (LinearLayout) view.findViewById(R.id.jian_image_upfloor);
		scenviTop = (ImageView) view.findViewById(R.id.scenvi_top);
		scenvicJianJiaotong = (RelativeLayout) view.findViewById(R.id.scenvic_jian_jiaotong);
		scenvicJianYuyin = (RelativeLayout) view.findViewById(R.id.scenvic_jian_yuyin);
		voicebtn = (ImageView) view.findViewById(R.id.scenic_jian_voice_btn);
		voicestatus = (TextView) view.findViewById(R.id.scenic_jian_voice_status);

		// Stays hidden until setData shows it for intros that carry an audio file.
		voicebtn.setVisibility(View.GONE);
		scenicJianWeb = (WebView) view.findViewById(R.id.scenic_jian_web);
		jian_img_name = (TextView) view.findViewById(R.id.jian_image_name);
		jian_img_text = (TextView) view.findViewById(R.id.jian_image_text);
		jian_scrollView = (ObservableScrollView) view.findViewById(R.id.jianjie_scroll);
		jian_totop = (ImageView) view.findViewById(R.id.jianjie_totop);
		jianlinear = (LinearLayout) view.findViewById(R.id.scenic_jian_linear);
		price = (TextView) view.findViewById(R.id.scenic_jian_price);
		titckbuy = (TextView) view.findViewById(R.id.scenic_jian_price_btn);
		// This listener holds only until the handler's case 0 or 1 swaps in one for the ticket
		// result.
		titckbuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilToast.showCustom(MyApp.context, "正在查询门票价格");
			}
		});
		// Must exist before getBitmap runs, because its base64 branch saves the decoded image
		// through it.
		fileUtil = new FileUtil(getActivity());
		initClick();
		if (scenicJianJie != null) {
			// setData calls contenta.replace, so getBitmap must run first or contenta is still
			// null.
			getBitmap(scenicJianJie.getScenictext());
			// Every view that onCreateView builds is filled, a view rebuilt after a pause included.
			setData();
		}
		return view;
	}

	private void initClick() {

		jian_scrollView
				.setScrollViewListener(new ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// The back-to-top arrow shows at any offset but the very top: scrollY 1
						// shows it and 0 hides it.
						if (scrollView.getScrollY() == 0) {
							jian_totop.setVisibility(View.GONE);
						} else {
							jian_totop.setVisibility(View.VISIBLE);
						}
					}
				});
		jian_totop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jian_scrollView.fullScroll(ScrollView.FOCUS_UP);
				jian_totop.setVisibility(View.GONE);
			}
		});
		scenviTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until the handler gets what 2 or 3, so each path of the
				// thread sends exactly one message.
				UtilDialog.showProgressDialog(getActivity());
				Thread getphotoListThread = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							// The result goes into the shared MyApp.photolist, which the handler's
							// case 2 checks before opening the photo pager.
							MyApp.photolist = json.getScenicPhotos(MyApp.gridPage);
							msg.what = 2;
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 3;
						}
						handler.sendMessage(msg);
					}
				});
				ThreadPoolManager.getInstance().addTask(getphotoListThread);
			}
		});

		scenvicJianJiaotong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(),ScenicMapTwoActivity.class);
				startActivity(intent);
			}
		});

		scenvicJianYuyin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the voice-map value is empty only a toast shows; otherwise the voice map
				// activity opens.
				if (MyApp.scenvicemap.equals("")) {
					UtilToast.showCustom(getActivity(), "该景区暂未开发此功能");
				} else {
					intent = new Intent(getActivity(),ScenicVoiceMapActivity.class);
					startActivity(intent);
				}
			}
		});

		voicebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Four states: no player builds one and buffers; buffering (isloading) cancels by
				// releasing; playing pauses; paused resumes. Every release also nulls the field,
				// so the next press starts over with a new player.
				if (mediaPlayer == null) {
					isloading = true;
					voicebtn.setImageResource(R.drawable.playpause);
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						// The audio name from the intro is appended to the media host prefix; an
						// exception here is only printed.
						mediaPlayer.setDataSource("http://media.example/" + scenicJianJie.getVideo());
						voicestatus.setText("正在缓冲...");
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayer.setOnCompletionListener(onCompletionListener);
					mediaPlayer.setOnPreparedListener(onPreparedListener);
					mediaPlayer.setOnErrorListener(videoErrorListener);
					// prepareAsync returns at once; onPreparedListener starts playback later, or
					// videoErrorListener tears the player down.
					mediaPlayer.prepareAsync();
				} else if (isloading) {
					mediaPlayer.release();
					mediaPlayer = null;
					voicebtn.setImageResource(R.drawable.play_btn);
					voicestatus.setText("");
				} else if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					voicebtn.setImageResource(R.drawable.play_btn);
					voicestatus.setText("");
				} else {
					mediaPlayer.start();
					voicebtn.setImageResource(R.drawable.playpause);
					voicestatus.setText("");
				}
			}
		});
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
		// A player that is buffering or playing is released on pause, so audio does not go on off
		// screen; the next button press builds a new one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			voicebtn.setImageResource(R.drawable.play_btn);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * Splits the intro HTML into the first image and the remaining text (contenta). It also sets
	 * bytestr, isimageurl and MyApp.shareimagepath. Content without "<img" is kept whole.
	 */
	private void getBitmap(String content) {
		boolean isfind = false;
		// For "abc<img ..." the prefix is "abc"; with no tag, indexOf's -1 is clamped to 0 and
		// substring takes no characters.
		String replacert = content.substring(0, Math.max(content.indexOf("<img"), 0));
		String replacert2 = replacert.replace("\r\n\t", "").replace("\r\n", "").replace("<br />","");
		// Swaps the prefix for its cleaned copy, so line breaks before the first image vanish
		// while the rest of the HTML is kept.
		String s = content.replace(replacert, replacert2);
		// With no tag, the clamp to 0 keeps all of s here.
		String strings = s.substring(Math.max(s.indexOf("<img"), 0));
		// The tag ends at the first ">", which is the slice removed for an inline base64 image.
		strings = strings.substring(0, strings.indexOf(">") + 1);
		if (s != null) {
			// "[^>]*" keeps the match inside the first tag, even with several tags on a line.
			Pattern p = Pattern.compile("<img[^>]*src=(.*?)[^>]*?>");
			Matcher matcher = p.matcher(s);
			if (matcher.find()) {
				isfind = true;
				String formatStr = matcher.group();
				// strip line breaks from the text right after the image tag
				String replacebr = s.substring(s.indexOf(formatStr) + formatStr.length(), Math.min(s.indexOf(formatStr)+ formatStr.length()+50, s.length()));
				String replacebr2 = replacebr.replace("<br />","").replace("\r\n", "").replace("\r\n\t", "");
				// s.replace swaps every occurrence of that slice, not only the one right after the
				// tag.
				s = s.replace(replacebr,replacebr2);
				// For a data URI, the text after the first comma is the payload, so formatStr no
				// longer starts with "<img"; a tag without a comma gives -1 + 1 = 0 and keeps the
				// whole tag.
				formatStr = formatStr.substring(formatStr.indexOf(",") + 1);
				// Absolute URL case: bytestr is the text between the first pair of quotes.
				if (formatStr.startsWith("<img src=\"h")) {
					isimageurl = true;
					bytestr = formatStr.substring(formatStr.indexOf("\"") + 1);
					bytestr = bytestr.substring(0,bytestr.indexOf("\""));
					// A URL ending in "/a/b.jpg" gives "/b.jpg".
					MyApp.shareimagepath = bytestr.substring(bytestr.lastIndexOf("/"));
					contenta = s.replace(formatStr, "");
				} else if (formatStr
						.startsWith("<img")) {
					isimageurl = true;
					bytestr = formatStr.substring(formatStr.indexOf("\"") + 1);
					bytestr = bytestr.substring(0, bytestr.indexOf("\""));
					MyApp.shareimagepath = bytestr.substring(bytestr
							.lastIndexOf("/"));
					contenta = s.replace(formatStr, "");
					bytestr = "http://media.example/" + bytestr;
				} else {
					// Payload case: the text up to the closing quote is decoded from base64 into
					// bitmap and written as a JPEG named with scenviceid twice under the app's
					// external files directory.
					isimageurl = false;
					bytestr = formatStr.substring(0, formatStr.indexOf("\""));
					byte[] bytes = Base64.decode(bytestr, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					fileUtil.saveBitmap((fileUtil.getAbsolutePath() + "/"
							+ MyApp.scenviceid + MyApp.scenviceid + ".jpg"),bitmap);
					MyApp.shareimagepath = "/" + MyApp.scenviceid+ MyApp.scenviceid + ".jpg";
					// formatStr is only the tail of the tag here, so strings, the first tag
					// through its first ">", is what removes the whole tag.
					contenta = s.replace(strings, "");
				}
			}
			if (!isfind) {
				// No tag matched, so the whole cleaned HTML is shown and bytestr, bitmap and
				// shareimagepath keep their earlier values.
				contenta = s;
			}
		}
	}

	private void setData() {
		jianlinear.setVisibility(View.GONE);
		// The audio button appears only when the intro names an audio file.
		voicebtn.setVisibility(scenicJianJie.getVideo().equals("") ? View.GONE : View.VISIBLE);
		String startstring = scenicJianJie.getStart();
		// Names longer than 12 characters use the second header layout; both branches map the star
		// codes the same way.
		if(MyApp.scenvicename.length() > 12){
			jiantoplinear1.setVisibility(View.GONE);
			jiantoplinear2.setVisibility(View.VISIBLE);
			scenicName2.setText("[" + MyApp.scenvicename + "简介]");
			// A star digit becomes that many letters, for example "3" becomes "AAA"; later checks
			// cannot match the new text, so at most one mapping applies. "0" hides the label and
			// any other value shows as given.
			if (startstring.equals("5"))
				startstring = "AAAAA";
			if (startstring.equals("4"))
				startstring = "AAAA";
			if (startstring.equals("3"))
				startstring = "AAA";
			if (startstring.equals("2"))
				startstring = "AA";
			if (startstring.equals("1"))
				startstring = "A";
			if (startstring.equals("0")) {
				start2.setVisibility(View.GONE);
			} else {
				start2.setText(startstring);
			}
		}else{
			jiantoplinear1.setVisibility(View.VISIBLE);
			jiantoplinear2.setVisibility(View.GONE);
			scenicName.setText("[" + MyApp.scenvicename + "简介]");
			if (startstring.equals("5"))
				startstring = "AAAAA";
			if (startstring.equals("4"))
				startstring = "AAAA";
			if (startstring.equals("3"))
				startstring = "AAA";
			if (startstring.equals("2"))
				startstring = "AA";
			if (startstring.equals("1"))
				startstring = "A";
			if (startstring.equals("0")) {
				start.setVisibility(View.GONE);
			} else {
				start.setText(startstring);
			}
		}
		scenicJianWeb.getSettings().setDefaultFontSize(18);
		// Heading markers are stripped with their trailing break first and then alone, so neither
		// form is left behind.
		contenta = contenta.replace("【景区介绍】<br />", "");
		contenta = contenta.replace("【景区简介】<br />", "");
		contenta = contenta.replace("【景区介绍】", "");
		contenta = contenta.replace("【景区简介】", "");
		try {
			// The inline CSS shrinks images to 95% width and sets a gray background with 150% line
			// height.
			scenicJianWeb
					.loadDataWithBaseURL(
							"fake://not/needed",
							"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>"
									+ "<style type=\"text/css\">img{ width:95%}</style>"
									+ "<STYLE TYPE=\"text/css\"> BODY { margin:0; padding: 5px 3px 5px 5px; "
									+ "background-color:#ececec;" + "line-height:150%;} </STYLE>"
									+ "<BODY TOPMARGIN=10 rightMargin=0 MARGINWIDTH=0 MARGINHEIGHT=0>"
									+ "</head><body>" + (new String(contenta.getBytes("utf-8")))
									+ "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		scenviimageupfloor.setVisibility(View.GONE);
		// With no image path, the top image is the bitmap decoded in getBitmap's base64 branch;
		// otherwise it loads from the media host.
		if (scenicJianJie.getImgpath().equals("")) {
			scenviTop.setImageBitmap(bitmap);
		} else {
			MyApp.utimageLoader.loadImage(scenviTop, "http://media.example/"+ scenicJianJie.getImgpath());
		}
	}

	/**
	 * Wraps the app-specific external files directory used to save the decoded intro image.
	 */
	class FileUtil {
		private Context context;

		public FileUtil(Context context) {
			this.context = context;
		}

		public String getAbsolutePath() {
			File root = context.getExternalFilesDir(null);
			// getExternalFilesDir returns null when shared storage is not available, and callers
			// then get null too.
			if (root != null) {
				return root.getAbsolutePath();
			} else
				return null;
		}

		public boolean isBitmapExists(String filename) {
			File dir = context.getExternalFilesDir(null);
			File file = new File(dir, filename);
			return file.exists();
		}

		public void saveBitmap(String filepath, Bitmap bitmap) {
			// Writes only when external storage is mounted and a bitmap is given, as a JPEG at
			// quality 100; an IOException is caught without notice.
			if (this.isExternalStorageWritable() && (bitmap != null)) {
				try {
					File file = new File(filepath);
					FileOutputStream outputstream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
					outputstream.flush();
					outputstream.close();
				} catch (IOException e) {
				}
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
	// 声音监听器
	private OnCompletionListener onCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// When playback finishes, the player is released and the field nulled, so the next
			// press builds a fresh one.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			voicebtn.setImageResource(R.drawable.play_btn);
		}
	};

	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Buffering is over, so the next button press pauses instead of cancelling.
			isloading = false;
			mediaPlayer.start();
			voicebtn.setImageResource(mediaPlayer.isPlaying() ? R.drawable.playpause: R.drawable.play_btn);
			// If start has not begun playing yet, the status keeps the buffering text.
			voicestatus.setText(mediaPlayer.isPlaying() ? "" : "正在缓冲...");
		}
	};

	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion; the player is released here instead.
			UtilToast.showCustom(getActivity(), "音频播放出错");
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = null;
			voicebtn.setImageResource(R.drawable.play_btn);
			return true;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the fragment, so worker results touch
			// views only here; what 2 and 3 come from the photo thread.
			switch (msg.what) {
			case 0:
				price.setText("暂无门票信息");
				// No tickets, so the buy button only shows a toast.
				titckbuy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UtilToast.showCustom(MyApp.context, "该景区暂不开放订票");
					}
				});
				break;
			case 1:
				price.setText(xiechenBean.getPrice());
				// Tickets found: the buy button opens the ticket list with xiechenBean's beans in
				// a bundle under "titcks". They are cast to Serializable, so they must be
				// serializable at runtime.
				titckbuy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(getActivity(),TitckListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("titcks", (Serializable) xiechenBean.getBeans());
						intent.putExtra("bundle", bundle);	
						startActivity(intent);
					}
				});
				
				break;
			case 2:
				UtilDialog.closeProgressDialog();
				// An empty photo list shows a toast instead of opening the pager.
				if (MyApp.photolist.size() > 0) {
					intent = new Intent(getActivity(),ScenicPhotoPagerActivity.class);
					startActivity(intent);
				} else {
					UtilToast.showCustom(MyApp.context, "暂无景区图片");
				}
				break;
			case 3:
				UtilDialog.closeProgressDialog();
				UtilToast.showCustom(MyApp.context,"获取图片失败，请重试");
				break;
			default:
				break;
		}
		}
	};

}
