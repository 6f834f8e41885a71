/*
 * Lists scenic spots from MyApp.scenicPots, each row showing a name, an HTML description in a
 * WebView and, when the spot has an audio path, a play button. All rows share one MediaPlayer: the
 * click handler records the row index in tag and the active button in imageold, then playVoice
 * creates, cancels or pauses the player. isloading covers the span between prepareAsync and
 * onPrepared, and the completion and error listeners free the player and reset the active button's
 * icon so the next tap starts afresh.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicPots;
import com.ts.chineseisfun.view_2.util.UtilToast;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 景点
public class ScenviceJingDianAdapter extends BaseAdapter {
	private Context context;
	private List<ScenicPots> scenicPots;
	private LayoutInflater inflater;

	private ImageView scenicJingdianVoiceBtn; // 声音按钮
	private TextView scenicJingdianName; // 景点名称
	private WebView scenvicJingdianText;
	private TextView textView;
	public MediaPlayer mediaPlayer;

	public ScenviceJingDianAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.scenicPots = MyApp.scenicPots;
	}

	@Override
	public int getCount() {
		return scenicPots.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and the recycled view is ignored, so the view fields
		// below refer to the row built last.
		View itemView = inflater.inflate(R.layout.fragment_scenic_jingdian_item, null);

		scenicJingdianVoiceBtn = (ImageView) itemView.findViewById(R.id.scenic_jingdian_voice_btn_visible);

		scenicJingdianName = (TextView) itemView.findViewById(R.id.scenic_jingdian_name);

		scenvicJingdianText = (WebView) itemView.findViewById(R.id.scenvic_jingdian_text_web);
		textView = (TextView) itemView.findViewById(R.id.scenvic_jingdian_text_text);

		// The shared about field holds the current row's text; pairs of HTML space entities become
		// two full-width spaces, giving a paragraph indent.
		about = "";
		about = scenicPots.get(position).getAbout();
		about=about.replace("&emsp;&emsp;", "　　");
		about=about.replace("&nbsp; &nbsp; ", "　　");
		textView.setVisibility(View.GONE);
		scenvicJingdianText.setVisibility(View.VISIBLE);
		WebSettings settings = scenvicJingdianText.getSettings();
		// Screens with density 2 or more get a default font size of 17, others 18.
		if(MyApp.density>=2){
			settings.setDefaultFontSize(17);
		}else{
			settings.setDefaultFontSize(18);
		}
		try {
			// Wraps the text in a page that limits images to 95% width and sets a grey background
			// and 150% line height; the exception can only come from the named charset lookup.
			scenvicJingdianText.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY { margin:0; padding: 5px 3px 5px 5px; background-color:#ececec;line-height:150%;} </STYLE><BODY TOPMARGIN=10 rightMargin=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body>" + new String(about.getBytes("utf-8")) + "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (MyApp.density >= 2) {
			scenicJingdianName.setTextSize(19);
		} else {
			scenicJingdianName.setTextSize(19);
		}
		scenicJingdianName.setText(scenicPots.get(position).getName());

		// A blank audio path, after trimming, hides the button; getVideo() must not return null.
		if (scenicPots.get(position).getVideo().trim().equals("")) {
			scenicJingdianVoiceBtn.setVisibility(View.GONE);
		} else {
			scenicJingdianVoiceBtn.setVisibility(View.VISIBLE);
			// The row index travels in the tag and is read back in onClick to pick the clip.
			scenicJingdianVoiceBtn.setTag(position);
			scenicJingdianVoiceBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a different button stops and frees the current player, so
					// playVoice(false) starts the new clip; tapping the same button only toggles
					// pause and play, or loads the clip again once it has finished.
					image = (ImageView) v;
					tag = (Integer) image.getTag();
					// The tapped button shows the pause icon at once; if it is also imageold, the
					// next line turns it back to play.
					image.setImageResource(R.drawable.playpause);
					if (imageold != null) {
						imageold.setImageResource(R.drawable.play_btn);
						if (imageold != image) {
							if (mediaPlayer != null) {
								if (mediaPlayer.isPlaying()) {
									mediaPlayer.stop();
								}
								mediaPlayer.release();
								mediaPlayer = null;
							}
						} else {
							playVoice(true);
							return;
						}
					}
					imageold = image;
					playVoice(false);

				}

			});
		}
		return itemView;
	}

	/**
	 * True while a player is preparing, so another tap on the same button cancels the load instead
	 * of toggling.
	 */
	private boolean isloading = false;
	private int tag;
	/**
	 * imageold is the button whose clip the player holds; the listeners reset its icon.
	 */
	private ImageView image, imageold;
	private String about;

	/**
	 * With no player it builds one for the clip at tag and prepares it in the background; while
	 * that is loading it releases the player to cancel; otherwise, with toggle set, it pauses or
	 * resumes and swaps the icon. Example: a first tap on a row starts loading, a second tap
	 * during loading cancels, and a third tap creates a new player and loads again.
	 */
	private void playVoice(boolean toggle) {

		if (mediaPlayer == null) {

			isloading = true;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				Log.i("log", "http://media.example/" + scenicPots.get(tag).getVideo());
				// A failure here is only printed, and the steps below still run.
				mediaPlayer.setDataSource("http://media.example/" + scenicPots.get(tag).getVideo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnErrorListener(videoErrorListener);
			// Returns at once; playback starts in onPrepared.
			mediaPlayer.prepareAsync();
		} else if (isloading) {

			mediaPlayer.release();
			mediaPlayer = null;

		} else if (toggle) {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imageold.setImageResource(R.drawable.play_btn);
			} else {
				mediaPlayer.start();
				imageold.setImageResource(R.drawable.playpause);
			}
		}
	}

	private OnCompletionListener onCompletionListener = new OnCompletionListener() {

		// Freeing the player at the end means the next tap on the same button finds it null and
		// loads the clip again from the start.
		@Override
		public void onCompletion(MediaPlayer mp) {
			isloading = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			imageold.setImageResource(R.drawable.play_btn);
		}

	};
	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

			isloading = false;
			mediaPlayer.start();
		}

	};

	public OnErrorListener videoErrorListener = new OnErrorListener() {

		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			UtilToast.showCustom(context, "音频播放出错");
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = null;
			imageold.setImageResource(R.drawable.play_btn);
			return true;
		}
	};

	private void span(String content) {
		if (content != null) { // process the span elements & ignore
			Pattern p = Pattern.compile("<span style=[^>]*?>");
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				String formatStr = matcher.group();
				content = content.replace(formatStr, "");
			}
		}
		content = content.replace("</span>", "");
		if (content != null) { // process the div elements & ignore
			Pattern p = Pattern.compile("<div style=[^>]*?>");
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				String formatStr = matcher.group();
				content = content.replace(formatStr, "");
			}
		}
		if (content != null) { // process the div elements & ignore
			Pattern p = Pattern.compile("<div align=[^>]*?>");
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				String formatStr = matcher.group();
				content = content.replace(formatStr, "");
			}
		}
		content = content.replace("</div>", "");
		content = content.replace("\t", "");
		content = content.replace("&nbsp; &nbsp; &nbsp; &nbsp;", "<br />　　");
		content = content.replace("&emsp;&emsp;&emsp;&emsp;", "<br />　　");
		content = content.replace("&nbsp; &nbsp; ", "<br />　　");
		content = content.replace("&emsp;&emsp;", "<br />　　");
		content = content.replace("&nbsp;", "");
		content = content.replace("</p>", "");
		content = content.replace("<p>", "");
		content = content.replace("<br />\n<br />\n<br />", "<br />");
		content = content.replace("<br />\n<br />", "<br />");
		content = content.replace("<br />\r<br />", "<br />");
		content = content.replace("<br />\r\n<br />", "<br />");
		content = content.replace("<br />　　<br />", "<br />");
		about = content;
	}
}
