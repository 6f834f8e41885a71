/*
 * Clips drawing to a circle centred in the view, with radius half the shorter side, before
 * ImageView draws; a 200×100 view shows a centred circle of radius 50.
 */
package com.ts.chineseisfun.view_2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片裁成圆形显示的ImageView(头像)
 */
public class RoundImageView extends ImageView {

	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 以控件中心为圆心、短边一半为半径裁剪，再照常画图
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
