/*
 * Shows a static About page whose content lives entirely in the activity_aboutus layout; the title
 * bar is set to a back arrow that closes the page. The remaining hooks are empty because there is
 * nothing to load or refresh.
 */
package com.ts.chineseisfun.view_2.activity;

import android.view.View;

import com.ts.chineseisfun.view_2.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：应用图标、名称、简介和版权，内容都在布局里
 */
public class AboutAsActivity extends BaseAppActivity {

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_aboutus);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText(R.string.my_about);
	}

	@Override
	protected void setDataListener() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	/**
	 * Page-start and session-resume tracking here are paired with page-end and pause in onPause,
	 * so each visit is counted once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutAsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutAsActivity");
		MobclickAgent.onPause(this);
	}
}
