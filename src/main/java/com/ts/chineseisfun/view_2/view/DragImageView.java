/*
 * Keeps one image matrix that touches change and that fix() re-clamps after every change. One
 * finger translates it by the movement since the last event. Two fingers scale it about their
 * midpoint by the change in spacing, bounded so the total x scale stays between 1 and MAX_SCALE.
 * fix() maps the drawable's intrinsic bounds through the matrix and adds each axis's correction
 * from offset() before applying it.
 */
package com.ts.chineseisfun.view_2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 全屏看图：单指拖动，双指缩放(1到4倍)，图片不会拖出setScreen_W/H给出的屏幕范围，
 * 比屏幕小的方向居中。
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 4;

	/**
	 * Zero until set; setmActivity uses the display size only while screen_W is still 0.
	 */
	private int screen_W, screen_H;
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();
	private float lastX, lastY, lastDist;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setScreen_W(int w) {
		screen_W = w;
	}

	public void setScreen_H(int h) {
		screen_H = h;
	}

	/**
	 * 图片到了后调用：屏幕尺寸还没拿到(还未布局)时先用窗口的尺寸，然后摆正图片
	 */
	public void setmActivity(Activity mActivity) {
		if (screen_W == 0) {
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			screen_W = display.getWidth();
			screen_H = display.getHeight();
		}
		fix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		matrix.reset();
		fix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = spacing(e);
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1) {
				float dist = spacing(e);
				float[] values = new float[9];
				matrix.getValues(values);
				// Example: at total scale 3 a pinch ratio of 2 is capped to 4/3, giving 4; at
				// scale 1 a ratio of 0.5 is raised to 1.
				float scale = Math.max(1 / values[Matrix.MSCALE_X],
						Math.min(MAX_SCALE / values[Matrix.MSCALE_X], dist / lastDist));
				matrix.postScale(scale, scale, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
				lastDist = dist;
			} else {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			}
			fix();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后，剩下的手指从它现在的位置接着拖
			int i = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(i);
			lastY = e.getY(i);
			break;
		}
		return true;
	}

	private float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 比屏幕大的方向不留空边，比屏幕小的方向居中
	 */
	private void fix() {
		if (getDrawable() == null) {
			return;
		}
		rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, screen_W), offset(rect.top, rect.bottom, screen_H));
		setImageMatrix(matrix);
	}

	private float offset(float start, float end, int screen) {
		if (end - start <= screen) {
			// Example: width 200 on a 1080 screen starting at 50 moves by 440 - 50 = 390, so it
			// starts at 440 and is centred.
			return (screen - (end - start)) / 2 - start;
		}
		// Larger than the screen: close a gap at the start first, else one at the end, else leave
		// it.
		return start > 0 ? -start : end < screen ? screen - end : 0;
	}
}
