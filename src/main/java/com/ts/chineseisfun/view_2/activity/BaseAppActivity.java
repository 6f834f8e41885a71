/*
 * Base class for the app's screens, which fixes their setup order and result handling. onCreate
 * first calls loadAndFindView so the subclass can set its layout, then looks up the shared title
 * bar views, then calls handlerTitle, setDataListener and loadData in that order. Subclasses post
 * result codes to mHandler: a success code goes to bindData2View, and the failure, other and
 * no-data codes close the progress dialog and show a toast. It also hides the soft keyboard on
 * taps outside the focused input and swaps fragments. Screens can join NetChangeReceiver's static
 * listener list through addNetChange and leave it in onDestroy.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.receiver.NetChangeReceiver;
import com.ts.chineseisfun.view_2.util.CommonUtil;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;

/**
 * Activity基类
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class BaseAppActivity extends FragmentActivity implements
		NetChangeReceiver.HandlerNetChange {

	protected ProgressDialog progressDialog;

	protected abstract void loadAndFindView();

	protected abstract void handlerTitle();

	protected abstract void loadData();

	protected abstract void setDataListener();

	/**
	 * Receives msg.obj of a SUCCESS message from mHandler; closing any progress dialog on success
	 * is left to this method.
	 */
	protected abstract void bindData2View(Object msgObj);

	// 用于标题显示
	public ImageView title_left;
	public TextView title_text;
	public ImageView title_textimage;
	public ImageView title_right;
	public TextView title_text_right;
	public LinearLayout title_right_layout;
	public ImageView title_main_right;
	public LinearLayout title_main_right2;
	public LinearLayout tilte_right_lay_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: findTitle searches the content view that the subclass sets here.
		loadAndFindView();
		findTitle();
		initView();
	}

	private void findTitle() {
		this.title_left = (ImageView) findViewById(R.id.img_left);
		this.title_text = (TextView) findViewById(R.id.title);
		title_textimage = (ImageView) findViewById(R.id.tilteimage);
		this.title_right = (ImageView) findViewById(R.id.img_right);
		this.title_text_right = (TextView) findViewById(R.id.text_right);
		this.title_right_layout = (LinearLayout) findViewById(R.id.title_right_all);
		this.title_main_right = (ImageView) findViewById(R.id.titlemainright);
		this.title_main_right2 = (LinearLayout) findViewById(R.id.titlemainright2);
		this.tilte_right_lay_new = (LinearLayout) findViewById(R.id.title_right_all_new);
	}

	private void initView() {

		// Runs after findTitle, so subclasses can use the title fields here.
		handlerTitle();
		setDataListener();
		loadData();
	}

	// 1: 数据成功, 2: 失败, 3: 其他错误, 4: 无数据
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Unlike the three error codes, success does not close the progress dialog here.
			case MyApp.SUCCESS:
				bindData2View(msg.obj);
				break;
			case MyApp.FAILURE:
				UtilDialog.closeProgressDialog();
				UtilToast.showFail(getApplicationContext());
				break;
			case MyApp.OTHER:
				UtilDialog.closeProgressDialog();
				UtilToast.showOther(getApplicationContext());
				break;
			case MyApp.NODATA:
				UtilDialog.closeProgressDialog();
				UtilToast.showNodata(getApplicationContext());
				break;
			}
		};
	};

	/**
	 * 改变Fragment状态的方法
	 * */
	public void switchFragment(int contentId, Fragment mCurrentFrgment) {
		// A null fragment is ignored and the current content stays.
		if (mCurrentFrgment == null) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.replace(contentId, mCurrentFrgment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Allows the replace even after the state was saved, at the risk that the change is not
		// restored.
		transaction.commitAllowingStateLoss();
	}

	// 点击除软件外的其他区域收起软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down starts the check, so moves and lifts never hide the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonUtil.isShouldHideInput(v, ev)) {
				CommonUtil.hideSoftInput(v.getWindowToken(), BaseAppActivity.this);
			}
		}
		// The event is still dispatched normally, so the tap reaches its target as well.
		return super.dispatchTouchEvent(ev);
	}

	protected void addNetChange(BaseAppActivity activity) {
		// The list is static and shared across screens; an activity added here stays until
		// onDestroy removes it.
		NetChangeReceiver.ehList.add(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the entry stops the static list from keeping a destroyed activity.
		NetChangeReceiver.ehList.remove(this);
	}

}
