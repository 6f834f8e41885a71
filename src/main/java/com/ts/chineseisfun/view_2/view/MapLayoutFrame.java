/*
 * Shows a map image with one numbered marker per pot and plays each pot's audio clip. initview
 * must run before any layout: it adds the map as child 0, then one marker per pot in list order,
 * so child i belongs to pots.get(i - 1). It also builds the popup, so its text views exist before
 * any tap. Drag callbacks move every child by the map's offset, and zoom callbacks make onLayout
 * place markers from the map's current size and origin. A marker tap shows the popup and calls
 * playvoice, whose MediaPlayer listeners reset the shared state and can chain the next pot in
 * play-all mode.
 */
package com.ts.chineseisfun.view_2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.activity.ScenicVoiceMapActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicPots;

import java.util.List;

public class MapLayoutFrame extends FrameLayout {

	private MapDragView dragImageView;
	private Bitmap backmap;

	private ViewTreeObserver viewTreeObserver;

	private float newwidth;
	private float newheight;
	/**
	 * Current map origin, read during zoom layout and added to every scaled marker position.
	 */
	private int scaleleft;
	private int potY;

	private int scaletop;
	/**
	 * Bitmap size read once in initview and used as the unscaled reference for newscale.
	 */
	private int basewidth;
	private int baseheight;
	private float newscale;

	private ScenicPots pot;
	private List<ScenicPots> pots;

	private PopupWindow popupWindow;

	private int potX;
	private int potsx;
	private int potsy;
	/**
	 * Half the marker drawable's size, so a marker spans potX ± imagetipw and is centred on its
	 * point.
	 */
	private int imagetipw;
	private int imagetiph;
	
	/**
	 * Popup size in pixels, set from 200x95 dip in initPop and used only for the popup offsets.
	 */
	int popw = 0,poph = 0;


	private Activity mActivity;
	
	/**
	 * True from prepareAsync until the prepared or error callback; a tap on the same pot while it
	 * is true cancels loading.
	 */
	private boolean isloading = false;
	public boolean isplayall = false;
	/**
	 * Index of the pot now playing in play-all mode; stopPlay resets it to 0.
	 */
	private int playallnum = 0;
	
	public MediaPlayer mediaPlayer;
	private String url = "";

	private  int statue_height;
	
	private int pottag = 0;
	private int playpot = 0; // the pot whose clip mediaPlayer holds
	
	private TextView poptext,popstatus;

	
	private boolean isZoom = false;

	/**
	 * lastLeft and lastTop hold the map's previous origin, and a drag moves the markers by the
	 * difference. Zoom layout resets them, so the next drag measures from the zoomed position.
	 */
	int lastLeft = 0, lastTop = 0, offsetX = 0, offsetY = 0;
	public MapLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child 0 is the map and children 1 onward are markers.
		int childcount = getChildCount();
		if(isZoom == true){
			scaleleft = dragImageView.getCurrent_Left();
			scaletop = dragImageView.getCurrent_Top();

			lastLeft = scaleleft;
			lastTop = scaletop;
			
			newwidth = dragImageView.getWidth();
			newheight = dragImageView.getHeight();
			if(MapDragView.iswa){
				newscale = newwidth / basewidth;
			}else{
				newscale = newheight / baseheight;
			}
			// The scale is the map's current width over the bitmap width, e.g. 1000 / 500 = 2, so
			// pot x 120 becomes (int)(120 * 2 + 0.5) = 240 before the origin is added.
			newscale = newwidth / basewidth;
			for (int i = 1; i < childcount; i++) {
				View child = getChildAt(i);
				pot = pots.get(i - 1);
				potX = pot.getPosition_x();
				potY = pot.getPosition_y();
				Log.i("log",potY+"");
				// A pot with a zero x or y ends the loop, so every marker after it keeps its
				// previous position.
				if (potX == 0 || potY == 0) {
					break;
				} else {
					// When the map view sets minw or minh, markers use the initial scale, as in
					// the unzoomed layout. Both flags are cleared below, so only this one layout
					// pass uses them.
					if(dragImageView.minw || dragImageView.minh){
						potX = (int) (potX / dragImageView.getScaleinit());
						potY = (int) (potY / dragImageView.getScaleinit());
					}else{
						potX = (int) (potX * newscale + 0.5);
						potY = (int) (potY * newscale + 0.5);
					}
				}
				child.layout(potX + scaleleft - imagetipw, potY
						+ scaletop - imagetiph, potX + imagetipw + scaleleft,
						potY + imagetiph + scaletop);
			}
			dragImageView.minw = false;
			dragImageView.minh = false;
		}else{
			// Unzoomed layout puts the map at the origin at its minimum size and divides pot
			// coordinates by the initial scale. E.g. with scale 2, pot (300, 200) centres its
			// marker at (150, 100).
			for (int j = 0; j < childcount; j++) {
				if (j == 0) {
					dragImageView = (MapDragView) getChildAt(j);
					dragImageView.layout(0, 0,
							dragImageView.getMIN_W(), dragImageView.getMIN_H());
				} else {
					potsx = pots.get(j - 1).getPosition_x();
					potsy = pots.get(j - 1).getPosition_y();
					if (potsx == 0 || potsy == 0) {
						break;
					} else {
						TextView img = (TextView) getChildAt(j);
						potsx = (int) (potsx / dragImageView.getScaleinit());
						potsy = (int) (potsy / dragImageView.getScaleinit());
						img.layout(potsx - imagetipw, potsy - imagetiph, potsx
								+ imagetipw, potsy + imagetiph);
					}
				}
			}
		}
	}

	public void initview(Context context, Bitmap bit) {
		
		// The context must be a ScenicVoiceMapActivity, or this cast throws.
		mActivity = (ScenicVoiceMapActivity) context;

        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top gives the status bar height; it can read 0 before the window is
        // laid out, which the global layout listener below handles.
        statue_height = frame.top;
        
        MyApp.s_h_map = MyApp.s_h - statue_height -dip2px(mActivity,50);

		backmap = bit;
		pots = MyApp.scenicPots;

		dragImageView = new MapDragView(context);
		dragImageView.setScaleType(ScaleType.FIT_XY);
		dragImageView.setImageBitmap(backmap);

		basewidth = dragImageView.getBitmap_W();
		baseheight = dragImageView.getBitmap_H();
		
		dragImageView.setmActivity((ScenicVoiceMapActivity) context);
		dragImageView.setDragListener(new DragListener() {
			@Override
			public void onDrag(int l, int t, int r, int b) {
				requestDragLayout(l, t, r, b);
			}
		});
		dragImageView.setZoomlistener(new ZoomListener() {

			@Override
			public void onZoom() {
				setZoom(true);
				requestLayout();
			}
		});
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// This recomputes only while the height is still 0; once it is measured,
						// later layout passes do nothing here. Note it subtracts 40dip, not the
						// 50dip used above.
						if (statue_height == 0) {
							// 获取状况条高度
			                Rect frame = new Rect();
			                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			                statue_height = frame.top;
			                MyApp.s_h_map = MyApp.s_h - statue_height -dip2px(mActivity,40);
			                dragImageView.setScreen_H(MyApp.s_h_map);
						}
					}
				});
		this.addView(dragImageView);
		
		Bitmap spot = BitmapFactory.decodeResource(getResources(),
				R.drawable.u9);
		imagetipw = spot.getWidth() / 2;
		imagetiph = spot.getHeight() / 2;

		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				spot.getWidth(), spot.getHeight());
		for (int i = 0; i < pots.size(); i++) {
			TextView img = new TextView(context);
			// The tag stores the pot index read back in onClick, while the label shows index + 1.
			img.setTag(i);
			BitmapDrawable bd = new BitmapDrawable(spot);
			img.setBackgroundDrawable(bd);
			img.setLayoutParams(para);
			img.setTextColor(Color.WHITE);
			img.setTextSize(16);
			img.setText((i+1)+"");
			img.setGravity(Gravity.CENTER);
			
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pottag  = Integer.parseInt(v.getTag().toString());
					
					MyApp.scenicpots = pottag;
					// If the marker sits in the lower half of the map area, the popup opens above
					// it. If the marker is also less than half a popup width from the right screen
					// edge, the popup's right edge is aligned with the marker; otherwise the popup
					// is centred on it.
					if(v.getTop()*2 > MyApp.s_h_map){

						if(MyApp.s_w - v.getRight() < popw/2){
							popupWindow.showAsDropDown(v, -popw + imagetipw*2, -poph -imagetiph);
						}else{
							popupWindow.showAsDropDown(v, -popw/2 + imagetipw, -poph -imagetiph);
						}
						
						poptext.setText(pots.get(pottag).getName());
					}else{
						popupWindow.showAsDropDown(v, -popw/2 + imagetipw, 0);
						poptext.setText(pots.get(pottag).getName());
					}	
					playvoice(pottag);
				}
			});
			this.addView(img);

		}

		initPop();

	}
	
	/**
	 * Starts, cancels, pauses or resumes the clip for pot i, depending on whether a player exists,
	 * which pot it holds and whether it is still loading.
	 */
	public void playvoice(int i){
		url = pots.get(i).getVideo();
		// Another pot's clip is dropped, so the chosen pot's clip is loaded below.
		if(mediaPlayer != null && playpot != i){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// A new player shows the buffering status, marks loading and records which pot it holds
		// before async preparation.
		if(mediaPlayer == null){
			popstatus.setText("正在缓冲...");
			isloading = true;
			playpot = i;
			
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			try {
				// The pot's clip name is appended to a fixed server prefix. A failure here is only
				// printed, and prepareAsync is still called.
				mediaPlayer.setDataSource("http://audio-server.example/"+url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnErrorListener(videoErrorListener);
			mediaPlayer.prepareAsync();
		}else{
			// A second tap during loading releases the player, so the next tap starts loading
			// again.
			if(isloading == true){
				mediaPlayer.release();
				mediaPlayer  = null;
				
				popstatus.setText("暂停播放");
			}else{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					popstatus.setText("暂停播放");
				}else{
					mediaPlayer.start();
					popstatus.setText("正在播放...");
				}
			}
		}
	}
	
	/**
	 * 媒体播放结束监听
	 */
	private OnCompletionListener onCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// Each finished clip releases the player. In play-all mode the index then advances,
			// e.g. with 3 pots, after index 2 playallnum becomes 3 > 2 and the chain stops.
			isloading = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			popstatus.setText("播放完成");
			if(isplayall){
				playallnum++;
				if(playallnum <= pots.size()-1){
					playvoice(playallnum);
				}
			}

		}
	};
	/**
	 * 媒体加载完成监听
	 */
	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback starts as soon as preparation ends, and the status reflects whether start
			// took effect.
			isloading = false;
			mediaPlayer.start();
			popstatus.setText(mediaPlayer.isPlaying()? "正在播放..." : "正在缓冲...");
		}
	};
	
	/**
	 * 播放错误监听
	 */
	public OnErrorListener videoErrorListener=new OnErrorListener() {
	    @Override
	    public boolean onError(MediaPlayer mp,int what,int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener and play-all does not advance.
			isloading = false;
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = null;
			popstatus.setText("音频错误，请重试");
	        return true;
	    }};

	/**
	 * Rounds to the nearest pixel, e.g. density 1.5 and 50 dip gives (int)(75 + 0.5) = 75.
	 */
	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dipValue * scale + 0.5f);
	}

	private void initPop() {

		popw = dip2px(mActivity, 200);
	    poph = dip2px(mActivity, 95);
	    
	    
		View popView = MyApp.inflater.inflate(R.layout.activity_voice_map_pop, null);
		// The popup is focusable, and its height is then switched to wrap content, so poph only
		// affects the offsets used when showing it.
		popupWindow = new PopupWindow(popView, popw, poph, true);
		popupWindow.setContentView(popView);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popView.findViewById(R.id.scenicpotjianjie).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Audio and popup are stopped before this activity finishes.
				stopPlay();
				
				ScenicDetailActivity.witchfrag = 2;
				mActivity.finish();
			}
		});
		poptext = (TextView) popView.findViewById(R.id.scenicpotname);
		popstatus = (TextView) popView.findViewById(R.id.scenicpotvoicestatu);
		popView.findViewById(R.id.scenicpotclose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Closing releases any player; playpot keeps its value, but the null player
					// makes the next playvoice load afresh.
					if(mediaPlayer != null){
						popupWindow.dismiss();
						mediaPlayer.release();
						mediaPlayer = null;
					}else{
						popupWindow.dismiss();
					}
			}
		});

	}
	public void setZoom(boolean isZoom) {
		this.isZoom = isZoom;
	}

	/**
	 * Child 0 gets the exact drag rectangle, and the offset comes from its last origin. Every
	 * child is then shifted by that offset from its own bounds, e.g. last left 0 and l 30 moves a
	 * marker at left 100 to 130.
	 */
	public void requestDragLayout(int l, int t, int r, int b) {
		int childnum = getChildCount();
		for (int i = 0; i < childnum; i++) {

			View child = getChildAt(i);

			int al = child.getLeft();

			int at = child.getTop();

			int ar = child.getRight();

			int ab = child.getBottom();

			if (i == 0) {
				offsetX = l - lastLeft;
				offsetY = t - lastTop;
				lastLeft = l;
				lastTop = t;

				child.layout(l, t, r, b); // 将视图按照我们手移动的轨迹来移动
			}

			child.layout(al + offsetX, at + offsetY,  ar + offsetX,
					ab + offsetY);

		}

	}

	   
    /**
     * Dismisses the popup, releases any player and resets playallnum, but leaves isplayall as it
     * is.
     */
    public void stopPlay(){
		popupWindow.dismiss();
		playallnum = 0;
		if(mediaPlayer != null){
	        mediaPlayer.release();
	        mediaPlayer = null;
		}
    }
}
