/*
 * Draws a vertical strip of letter cells beside a list and reports which letter the finger is on.
 * setShowString must run before the first layout: it adds one background TextView as child 0 and
 * then one TextView per letter. onLayout sizes every cell as a square whose side is the view
 * height divided by the letter count, centred horizontally. Touches map the y coordinate to a
 * letter index for the listener, and setPositioni moves the highlight from the previously selected
 * cell to the given one.
 */
package com.ts.chineseisfun.view_2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * listView右侧的字母选择view
 */
public class SideBar extends LinearLayout {
    private String[] letters;//字符数组

    private Bitmap letterBitmap;
    /**
     * The value -1 means not measured yet; onLayout computes it once and then keeps it.
     */
    private float itemHeight = -1; //每一个条目的高度

    private Paint paint;
    private OnLetterTouchListener letterTouchListener; //字符触摸监听的接口
    /**
     * Left and right inset that centres the square cells in the view's width.
     */
    private int width2 = 0;

    //布局的参数
    private LinearLayout.LayoutParams layoutParams;

    //textviews
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * True until the first layout has placed the background child.
     */
    private boolean init = true;
    /**
     * Index of the highlighted letter, which starts at 0 to match the white text initView gives
     * the first letter.
     */
    private int positioni = 0;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {

    }

    /**
     * position must be between 0 and letters.length - 1. 0xffffff has zero alpha, so the old
     * cell's background becomes transparent.
     */
    public void setPositioni(int position) {
        TextView letterback = (TextView) getChildAt(0);
        // The standalone background child is hidden at the first call, so from then on only the
        // cell's own background marks the selection.
        if (letterback.getVisibility() == View.VISIBLE) {
            letterback.setVisibility(View.GONE);
        }
        textViews.get(positioni).setTextColor(0xff9e9e9e);
        textViews.get(positioni).setBackgroundColor(0xffffff);
        textViews.get(position).setTextColor(0xffffffff);
        textViews.get(position).setBackgroundResource(R.drawable.letterback);
        positioni = position;
    }

    //开始布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //设置每一项的高度
        if (itemHeight == -1) {
            // Height and length are both ints, so the division truncates. For example, a height of
            // 540 with 27 letters gives 20.
            itemHeight = getHeight() / letters.length;
        }

        if (layoutParams == null) {
            layoutParams = new LayoutParams((int) itemHeight, (int) itemHeight);
            // For example, a width of 60 with 20-pixel cells gives an inset of 20, so each cell
            // spans x from 20 to 40.
            width2 = (getWidth() - (int) itemHeight) / 2;
        }
        //如果init为true,则layout背景图片
        if (init) {
            init = false;

            TextView letterback = (TextView) getChildAt(0);//得到第一个背景
            letterback.layout(0 + width2, 0, getWidth() - width2, (int) itemHeight);
        }
        //一次layout字母表
        for (int i = 0; i < letters.length; i++) {
            // Letter i sits at child i + 1 because child 0 is the background.
            TextView textView = (TextView) getChildAt(i + 1);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.layout(0 + width2, (int) itemHeight * i, getWidth() - width2, (int) itemHeight * (i + 1));
        }
    }

    //重写touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (letterTouchListener == null || letters == null) {
            return false;
        }

        switch (event.getAction()) {
            //点到某一个字母,通知监听器
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, with 20-pixel cells a touch at y = 45 gives index 2. Before the
                // first layout, itemHeight is -1, so the index comes out negative and nothing is
                // reported.
                int position = (int) (event.getY() / itemHeight);
                // Indexes outside the letter array, and index 26, are not passed to the listener.
                if (position >= 0 && position < letters.length && position != 26) {
                    letterTouchListener.onLetterTouch(letters[position], position);
                }
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;

            //手指抬起或者触摸到view之外
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                letterTouchListener.onActionUp();
                return true;
        }

        return false;
    }

    //设置字符数组
    public void setShowString(String[] letters) {
        this.letters = letters;
        initView();
    }

    private void initView() {
        if (letters != null) {
            //1.生成背景图片
            TextView letterback = new TextView(getContext());
            letterback.setBackgroundResource(R.drawable.letterback);
            // Added first, so it is child 0; onLayout and setPositioni both rely on this order.
            addView(letterback);

            //2.生成字符串
            for (int i = 0; i < letters.length; i++) {
                TextView textView = new TextView(getContext());
                textView.setText(letters[i]);
                if (i == 0) {
                    textView.setTextColor(0xffffffff);
                } else {
                    textView.setTextColor(0xff9e9e9e);
                }
                textViews.add(textView);
                addView(textView);
            }
        }
    }

    //字符触摸接口
    public interface OnLetterTouchListener {
        void onLetterTouch(String letter, int position);

        void onActionUp();
    }

    //设置字符触摸监听器
    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        letterTouchListener = listener;
    }
}
