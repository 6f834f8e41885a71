/*
 * Derives the start size from the bitmap and map-area sizes, then turns touches into drags and
 * pinches. fit() needs the bitmap, screen_W and screen_H, so setImageBitmap must come before
 * setmActivity or setScreen_H. A drag only computes a clamped position and reports it to the drag
 * listener. A zoom calls layout() itself, stores the new position and then notifies. Both
 * listeners must be set before touches arrive, since they are called without null checks.
 */
package com.ts.chineseisfun.view_2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ts.chineseisfun.view_2.app.MyApp;

/**
 * 语音地图的底图，MapLayoutFrame的子控件0。起始大小(MIN_W×MIN_H)把整张图放进地图区，
 * 双指放大到3倍，放大后单指拖动，不拖出地图区。拖动把新位置交给DragListener(由它摆放)，
 * 缩放自己摆放后通知ZoomListener，回到最小时置minw/minh。
 */
public class MapDragView extends ImageView {

	private static final float MAX_SCALE = 3;

	/** true：按宽度适配(图比地图区宽)，false：按高度适配 */
	public static boolean iswa;
	public boolean minw, minh;

	private DragListener dragListener;
	private ZoomListener zoomlistener;
	private int screen_W;
	private int screen_H;
	private int bitmap_W, bitmap_H;
	private int MIN_W, MIN_H;
	/** 图片像素/起始大小的像素 */
	private float scaleinit;
	private int current_Left, current_Top;
	private float lastX, lastY, lastDist;

	public MapDragView(Context context) {
		super(context);
		// MapLayoutFrame在创建本控件前已算好地图区高度
		screen_H = MyApp.s_h_map;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap_W = bm.getWidth();
		bitmap_H = bm.getHeight();
	}

	/**
	 * 地图区宽度取自窗口宽度
	 */
	public void setmActivity(Activity mActivity) {
		screen_W = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		fit();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fit();
	}

	private void fit() {
		// Example: a 2000×1000 bitmap on a 1080×800 area has ratio 2 ≥ 1.35, so iswa is true,
		// scaleinit ≈ 1.85 and the start size is 1080×540.
		iswa = (float) bitmap_W / bitmap_H >= (float) screen_W / screen_H;
		scaleinit = iswa ? (float) bitmap_W / screen_W : (float) bitmap_H / screen_H;
		MIN_W = (int) (bitmap_W / scaleinit);
		MIN_H = (int) (bitmap_H / scaleinit);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getRawX();
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = spacing(e);
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1) {
				float dist = spacing(e);
				// Adding the current offset turns the view-local midpoint into the parent
				// coordinates that zoom() works in.
				zoom(dist / lastDist, current_Left + (e.getX(0) + e.getX(1)) / 2,
						current_Top + (e.getY(0) + e.getY(1)) / 2);
				lastDist = dist;
			} else {
				drag(e.getRawX(), e.getRawY());
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后，剩下的手指从它现在的位置接着拖
			int i = e.getActionIndex() == 0 ? 1 : 0;
			// drag() works on raw positions, so the remaining finger's raw point is rebuilt from
			// pointer 0's raw-minus-local offset.
			lastX = e.getRawX() - e.getX() + e.getX(i);
			lastY = e.getRawY() - e.getY() + e.getY(i);
			break;
		}
		return true;
	}

	private float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void drag(float x, float y) {
		int l = limit(current_Left + (int) (x - lastX), getWidth(), screen_W);
		int t = limit(current_Top + (int) (y - lastY), getHeight(), screen_H);
		lastX = x;
		lastY = y;
		// When the image fits the area, limit returns 0 every time, so nothing is reported.
		if (l != current_Left || t != current_Top) {
			current_Left = l;
			current_Top = t;
			dragListener.onDrag(l, t, l + getWidth(), t + getHeight());
		}
	}

	/**
	 * 以(px,py)为中心缩放，大小在起始大小和MAX_SCALE倍之间
	 */
	private void zoom(float ratio, float px, float py) {
		// Example: width 1080 with MIN_W 1080, pinched by 1.5, gives scale 1.5 and width 1620.
		float scale = Math.max(1, Math.min(MAX_SCALE, getWidth() * ratio / MIN_W));
		int w = (int) (MIN_W * scale);
		int h = (int) (MIN_H * scale);
		minw = minh = scale == 1;
		// The point under the fingers keeps its place: its distance from the edge scales by w /
		// getWidth() before limit clamps the result.
		current_Left = limit((int) (px - (px - current_Left) * w / getWidth()), w, screen_W);
		current_Top = limit((int) (py - (py - current_Top) * h / getHeight()), h, screen_H);
		layout(current_Left, current_Top, current_Left + w, current_Top + h);
		zoomlistener.onZoom();
	}

	/**
	 * 比地图区大时不留空边，否则贴在左上角(起始位置)
	 */
	private static int limit(int pos, int size, int screen) {
		// Example: size 1620 in 1080 allows -540..0, so -600 becomes -540 and 20 becomes 0.
		return size <= screen ? 0 : Math.max(screen - size, Math.min(0, pos));
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setZoomlistener(ZoomListener zoomlistener) {
		this.zoomlistener = zoomlistener;
	}

	public int getCurrent_Left() {
		return current_Left;
	}

	public int getCurrent_Top() {
		return current_Top;
	}

	public float getScaleinit() {
		return scaleinit;
	}

	public int getMIN_W() {
		return MIN_W;
	}

	public int getMIN_H() {
		return MIN_H;
	}

	public int getBitmap_W() {
		return bitmap_W;
	}

	public int getBitmap_H() {
		return bitmap_H;
	}
}
