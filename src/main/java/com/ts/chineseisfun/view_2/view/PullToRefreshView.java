/*
 * Shows pulls by moving the header's top margin. Pulling down lowers the hidden header; pulling up
 * lifts it further above the top, so the list and the footer below it slide up.
 * onInterceptTouchEvent records the down point and takes the gesture once isRefreshViewScroll sees
 * a pull beyond the touch slop at the top or bottom. onTouchEvent then moves by half the finger
 * distance and, on release, either starts loading or resets. While loading, new pulls are refused
 * until onFooterRefreshComplete resets.
 */
package com.ts.chineseisfun.view_2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;

/**
 * 包住一个ListView或GridView(XML里唯一的子控件)的纵向布局：头部和尾部由代码加入。
 * 列表到底后上拉，露出尾部，松手超过尾部高度即加载更多(mFooterState为4)，
 * 由onFooterRefreshComplete收起。下拉只在setEnablePullTorefresh(true)时露出头部，松手即收回。
 */
public class PullToRefreshView extends LinearLayout {

	// 尾部状态：2 上拉中，3 松开加载，4 正在加载
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_DOWN = 1;
	/**
	 * Directions kept in mPullState, with 0 meaning none; PULL_UP shares its value with
	 * PULL_TO_REFRESH, but this class only compares each against its own field.
	 */
	private static final int PULL_UP = 2;

	/**
	 * Starts at 0 until the first upward pull or reset sets it.
	 */
	public int mFooterState;

	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private ImageView mFooterImageView;
	private ProgressBar mFooterProgressBar;
	private int mHeaderViewHeight, mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	private boolean mEnablePullTorefresh = true;
	private boolean mEnablePullLoadMoreDataStatus = true;
	private int mPullState;
	private int mLastMotionY;
	private int mTouchSlop;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部在最上面，用负的topMargin藏起来
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 子控件1是XML里的列表；尾部排在列表下面，平时隐藏
		mAdapterView = (AdapterView<?>) getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		mFooterView.setVisibility(View.GONE);
		// Added after the list so it sits right below it; an accepted upward pull makes it visible
		// and reset() hides it again.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private int measureHeight(View child) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets the inflated layout report its natural height before it is attached.
		child.measure(spec, spec);
		return child.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// deltaY for the whole gesture is measured from this down point, starting with no
			// direction.
			mPullState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the list.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int deltaY = (int) e.getY() - mLastMotionY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Once a direction is set, the pull follows the finger even back inside the slop.
			if (mPullState != 0 || isRefreshViewScroll(deltaY)) {
				pull(deltaY / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉开的距离够尾部高度才加载，否则收回
			if (e.getAction() == MotionEvent.ACTION_UP && mPullState == PULL_UP && -deltaY / 2 >= mFooterViewHeight) {
				footerRefreshing();
			} else if (mPullState != 0) {
				reset();
			}
			mPullState = 0;
			break;
		}
		return true;
	}

	/**
	 * 在顶部下拉，或在底部上拉时由本控件接管触摸
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		int count = mAdapterView.getCount();
		int childs = mAdapterView.getChildCount();
		if (deltaY > 0 && mEnablePullTorefresh) {
			// An empty list, or one whose first item starts at or below the top padding, counts as
			// being at the top.
			if (count == 0 || childs == 0 || (mAdapterView.getFirstVisiblePosition() == 0
					&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		}
		if (deltaY < 0 && mEnablePullLoadMoreDataStatus) {
			// Likewise at the bottom: the list is empty, or the last item's bottom is at or above
			// the bottom padding.
			if (count == 0 || childs == 0 || (mAdapterView.getLastVisiblePosition() == count - 1
					&& mAdapterView.getChildAt(childs - 1).getBottom() <= mAdapterView.getHeight()
							- mAdapterView.getPaddingBottom())) {
				mPullState = PULL_UP;
				mFooterView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	private void pull(int distance) {
		if (mPullState == PULL_UP) {
			// Clamped so that moving back past the down point cannot lower the header during an
			// upward pull.
			distance = Math.min(distance, 0);
			// Example: footer 120 and distance -130 gives RELEASE_TO_REFRESH; -50 gives
			// PULL_TO_REFRESH.
			mFooterState = -distance >= mFooterViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			mFooterTextView.setText(mFooterState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
					: R.string.pull_to_refresh_footer_pull_label);
		} else {
			distance = Math.max(distance, 0);
			// Only the label changes at the header height; on release a downward pull is always
			// reset.
			mHeaderTextView.setText(distance >= mHeaderViewHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		}
		setHeaderTopMargin(-mHeaderViewHeight + distance);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content up by exactly the footer height so the footer stays in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			// The listener must end with onFooterRefreshComplete, or isRefreshViewScroll keeps
			// refusing pulls.
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void reset() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterView.setVisibility(View.GONE);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a layout, which is what actually moves the content.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 加载更多结束，收起尾部
	 */
	public void onFooterRefreshComplete() {
		reset();
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	public void setEnablePullTorefresh(boolean enable) {
		mEnablePullTorefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}
}
