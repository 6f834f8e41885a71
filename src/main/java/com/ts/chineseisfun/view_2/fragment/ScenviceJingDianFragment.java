/*
 * Shows every scenic point from MyApp.scenicPots as a stacked item with its name, an HTML
 * introduction in a WebView and, when it has audio, a play button. A popup list of the same names
 * jumps to one point: each row stores MyApp.scenicpots and posts to the handler, which adds up the
 * measured heights of the items above that point and scrolls there, repeating until the sum stops
 * changing. All voice buttons share one MediaPlayer. imageold and textviewold mark the row it
 * belongs to, and isloading says whether it is still buffering, so playVoice and the three player
 * listeners must keep these fields in step. onPause releases the player.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.ScenviceJingDianAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.ObservableScrollView;
import com.ts.chineseisfun.view_2.view.ScrollViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点
 */
public class ScenviceJingDianFragment extends Fragment {
	
	private TextView jing_lie_name;//选择景点的名字
	private LinearLayout layout;//装介绍的布局
	private ScenviceJingDianAdapter adapter;
	private LinearLayout jing_lie_close;//关闭按钮
	
	private ImageView jing_lie;//选择景点的描点
	private ImageView jing_totop;//回到顶部的按钮
	private PopupWindow popupWindow;
	private LinearLayout jing_lie_linear;
	private View viewlie;//每个点的布局
	private View viewlielinear;//最外层
	private View viewchild;
	
	private TextView textviewold;
	private ImageView imageold;
	private ImageView image;
	/**
	 * Status labels in list order, so textViews.get(i) belongs to MyApp.scenicPots.get(i); setData
	 * clears it before refilling.
	 */
	private List<TextView> textViews=new ArrayList<TextView>();
	/**
	 * Index of the point whose voice button was pressed last; playVoice uses it to pick the audio
	 * file.
	 */
	private int tag;
	public MediaPlayer mediaPlayer;
	/**
	 * True from prepareAsync until prepared or completed; while true, another press on the same
	 * button cancels buffering instead of toggling.
	 */
	private boolean isloading=false;
	private View view;
	private ObservableScrollView scrollView;//滑动布局
	
	public ScenviceJingDianFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_scenic_jingdian, null);
		layout=(LinearLayout) view.findViewById(R.id.scenic_jingdian_list);
		scrollView=(ObservableScrollView) view.findViewById(R.id.scrojingdian);
		jing_lie=(ImageView) view.findViewById(R.id.jingdian_lie);
		jing_totop=(ImageView) view.findViewById(R.id.jingdian_totop);
		
		viewlielinear=inflater.inflate(R.layout.fragment_scenic_jingdian_viewlie, null);
		jing_lie_linear=(LinearLayout) viewlielinear.findViewById(R.id.jingdian_lie_linear);
		jing_lie_close=(LinearLayout) viewlielinear.findViewById(R.id.jing_lie_close);
		
		// With no points setData is skipped, so popupWindow stays null and no click listeners are
		// attached.
		if (MyApp.scenicPots.size()>0) {
			setData();
		}
		return view;
	}
	
	private void setData() {
		
		scrollView.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(
					ObservableScrollView scrollView, int x, int y,
					int oldx, int oldy) {
					if (scrollView.getScrollY()==0) {
						jing_totop.setVisibility(View.GONE);
					}else {
						jing_totop.setVisibility(View.VISIBLE);
					}
					
			}
		});
		
		//地点列表
		jing_lie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else {
					popupWindow.showAsDropDown(getActivity().findViewById(R.id.title_right_all_new));
				}
			}
		});
		//地点列表的关闭按钮
		jing_lie_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		jing_totop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		textViews.clear();
		for (int i = 0; i < MyApp.scenicPots.size(); i++) {
			
			viewlie=MyApp.inflater.inflate(R.layout.fragment_scenic_jingdian_itemviewlie, null);
			
			jing_lie_name=(TextView) viewlie.findViewById(R.id.scenvic_jingdian_lie_name);
			jing_lie_name.setText(MyApp.scenicPots.get(i).getName());
			
			// The row index travels as the view's tag, so one listener body serves every row.
			viewlie.setTag(i);
			viewlie.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int witch=(Integer)v.getTag();
					
					// The handler reads this shared index 1500 ms later to scroll to the point,
					// and closes the dialog once the scroll settles.
					MyApp.scenicpots=witch;
					popupWindow.dismiss();
					UtilDialog.showProgressDialog(getActivity());//自定义一个Dialog
					handler.sendEmptyMessageDelayed(0, 1500);
				}
			});
			
			jing_lie_linear.addView(viewlie);
			
			// A new PopupWindow wraps the same viewlielinear on every pass; the listeners read the
			// field when clicked, so they use the one built in the last pass.
			popupWindow=new PopupWindow(viewlielinear, MyApp.s_w,LinearLayout.LayoutParams.WRAP_CONTENT,true);
			popupWindow.setOutsideTouchable(true);//框体外是否响应点击,响应
			popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景,透明
			popupWindow.setAnimationStyle(R.style.PopupAnimation);//PopupWindow显示隐藏的动画
			
			view=MyApp.inflater.inflate(R.layout.fragment_scenic_jingdian_item, null);
			TextView scenicJingdianName=(TextView) view.findViewById(R.id.scenic_jingdian_name);
			TextView scenicvoicstatus=(TextView) view.findViewById(R.id.scenvic_jingdian_text_text);
			textViews.add(scenicvoicstatus);
			scenicJingdianName.setText(MyApp.scenicPots.get(i).getName());
			ImageView scenicJingdianVoiceBtn=(ImageView) view.findViewById(R.id.scenic_jingdian_voice_btn_visible);
			// A blank or whitespace-only video hides both the label and the button, so only points
			// with audio can start playback.
			if (MyApp.scenicPots.get(i).getVideo().trim().equals("")) {
				scenicvoicstatus.setVisibility(View.GONE);
				scenicJingdianVoiceBtn.setVisibility(View.GONE);
			}else {
				scenicvoicstatus.setVisibility(View.VISIBLE);
				scenicJingdianVoiceBtn.setVisibility(View.VISIBLE);
				scenicJingdianVoiceBtn.setTag(i);
				scenicJingdianVoiceBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image = (ImageView) v;
						tag = (Integer) image.getTag();
							// Pause icon and buffering text are set up front; playVoice overwrites
							// them when it cancels or toggles instead of buffering.
							image.setImageResource(R.drawable.playpause);
							textViews.get(tag).setText("正在缓冲...");
							if (imageold != null) {
								
								// Switching points resets the old row and drops the old player, so
								// playVoice(true) finds it null and buffers the new file.
								if (imageold != image) {
									imageold.setImageResource(R.drawable.play_btn);
									textviewold.setText("");
									
									imageold = image;
									textviewold =textViews.get(tag);
									if (mediaPlayer != null) {
										if (mediaPlayer.isPlaying()) {
											mediaPlayer.stop();
										}
										mediaPlayer.release();
										mediaPlayer = null;
									} 
									playVoice(true);
								}else {
									// Same button again: playVoice rebuffers if the player was
									// dropped (completion, error, pause), cancels if still
									// buffering, else pauses or resumes.
									playVoice(true);
								}
							}else {
								// First press: nothing to reset, and the player is null, so
								// playVoice starts buffering.
								imageold = image;
								textviewold=textViews.get(tag);
								playVoice(false);
							}
					}
				});
			}
			
			WebView scenvicJingdianText=(WebView) view.findViewById(R.id.scenvic_jingdian_text_web);
			scenvicJingdianText.getSettings().setDefaultFontSize(18);
			String about=MyApp.scenicPots.get(i).getAbout();
			// Doubled forms go first, so "&emsp;&emsp;" becomes one pair of full-width spaces
			// rather than two pairs; a single "&emsp;" or "&nbsp; " also becomes one pair.
			about=about.replace("&emsp;&emsp;", "　　").replace("&nbsp; "+"&nbsp; ", "　　")
					.replace("&emsp;", "　　").replace("&nbsp; ", "　　");
			try {
				// Wraps the text in a page with a UTF-8 meta tag, images at 95% width and a grey
				// background; getBytes("utf-8") is what declares the caught exception.
				scenvicJingdianText.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY { margin:0; padding: 5px 3px 5px 5px; background-color:#ececec;line-height:150%;} </STYLE><BODY TOPMARGIN=10 rightMargin=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body>"
						+ new String(about.getBytes("utf-8"))+"</body></html>", "text/html", "utf-8", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			layout.addView(view);
		}
		
		// Index 0 needs no scroll, so the dialog closes at once; any other saved selection makes
		// the handler scroll to it after 1500 ms.
		if (MyApp.scenicpots==0) {
			UtilDialog.closeProgressDialog();
		}else {
			
			handler.sendEmptyMessageDelayed(0, 1500);
		}
		
		
	}
	
	/**
	 * This method has three cases. A null player starts buffering. A player still buffering is
	 * cancelled. A prepared player pauses or resumes, and only when toggle is true.
	 */
	private void playVoice(boolean toggle){
		if (mediaPlayer == null) {
			isloading = true;
			mediaPlayer = new MediaPlayer();
			mediaPlayer
					.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				// A failing setDataSource is only printed; prepareAsync still runs and an error
				// then reaches videoErrorListener.
				mediaPlayer.setDataSource("http://audio.example/"
						+ MyApp.scenicPots.get(tag).getVideo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnErrorListener(videoErrorListener);
			// Prepares in the background; onPreparedListener later starts playback and clears the
			// buffering text.
			mediaPlayer.prepareAsync();
		}else if (isloading) {
			// Cancelling leaves isloading true, but the null player sends the next press to the
			// buffering branch, which sets it again.
			mediaPlayer.release();
			mediaPlayer = null;
			imageold.setImageResource(R.drawable.play_btn);
			textviewold
					.setText("");
		} else {
			if (toggle) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					imageold.setImageResource(R.drawable.play_btn);
					textviewold
							.setText("");
				} else {
					mediaPlayer.start();
					imageold.setImageResource(R.drawable.playpause);
					textviewold
							.setText("");
				}
					
			}
		}
	}
	
	  /**
     * 音频播放错误
     */
    public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            UtilToast.showCustom(MyApp.context, "音频播放出错");
            mediaPlayer.release();
            mediaPlayer=null;
            mediaPlayer=null;
            imageold.setImageResource(R.drawable.play_btn);
			textviewold
					.setText("");
            // Returning true marks the error handled, so the completion listener is not called for
            // it.
            return true;
        }
    };
    
    /**
    * 音频播放完毕
    */
   private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
       @Override
       public void onCompletion(MediaPlayer mp) {
           // The player is dropped after playing through, so the next press on this button buffers
           // the file from the start.
           isloading = false;
           mediaPlayer.stop();
           mediaPlayer.release();
           mediaPlayer = null;
           imageold.setImageResource(R.drawable.play_btn);
       }
   };
   
   /**
   * 音频prepare
   */
  private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

      @Override
      public void onPrepared(MediaPlayer mp) {
          isloading = false;
          textviewold
					.setText("");
          mediaPlayer.start();

      }
  };
    
  @Override
	public void onPause() {
		super.onPause();
		// Page tracking pairs this onPageEnd with onPageStart in onResume under the same name.
		MobclickAgent.onPageEnd("MainScreen");
		try {
			if (mediaPlayer != null) {
				try {
					
					imageold.setImageResource(R.drawable.play_btn);
					// Releasing here means playback does not resume on return; the next press
					// buffers again.
					mediaPlayer.release();
					mediaPlayer=null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
  
    /**
     * Sum of item heights from the current pass.
     */
    private int targetheightfirst;

	/**
	 * Sum from the previous pass, or -1 before the first pass of a selection.
	 */
	private int targetheithttwo=-1;
	// 滚动到所选景点,重复测量直到各项高度不再变化
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Example: selecting index 2 with items of 300 and 500 px gives 800, which differs from
		// -1, so it scrolls to 800 and retries. If the WebViews then grow the items to 300 and
		// 900, the sum is 1200 and it scrolls again. The next 1200 matches, so it stops.
		public void handleMessage(android.os.Message msg) {
			targetheightfirst=0;
			for (int j = 0; j < MyApp.scenicpots; j++) {
				viewchild=layout.getChildAt(j);
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				try {
					viewchild.measure(w, h);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed measure reposts at once, and this pass still adds that child's last
					// measured height.
					handler.sendEmptyMessage(0);
				}
				
				int height = viewchild.getMeasuredHeight();
				targetheightfirst+=height;
			}
			// The scroll is settled only when two passes give the same total. Resetting
			// MyApp.scenicpots to 0 stops later rebuilds from scrolling again, and resetting
			// targetheithttwo to -1 makes the next selection, even the same point or index 0
			// (total 0), scroll at least once.
			if (targetheightfirst==targetheithttwo) {
				MyApp.scenicpots=0;
				targetheithttwo=-1;
				UtilDialog.closeProgressDialog();
			}else {
				targetheithttwo=targetheightfirst;
				// Scrolls down by the total height of the items above the selected one, then
				// checks again after 1500 ms.
				scrollView.scrollTo(0, targetheightfirst);
				
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}
	};
	
}
