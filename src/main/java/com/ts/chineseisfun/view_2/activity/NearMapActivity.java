/*
 * Screen listing scenic spots near the user, with title-bar access to a map view and item taps
 * opening spot details. The list is taken from MyApp.scenicnearlist. If that is empty it is
 * fetched with UtilJson.getNearScenicJuli(MyApp.position), after first starting a Location and
 * waiting for MyApp.locationing to clear when no city code is known yet. The fetch reports
 * MyApp.SUCCESS or MyApp.FAILURE through mHandler, and bindData2View fills the list from
 * scenicnearlist. bindData2View also sets the isgetnear flag, which the waiting task polls.
 */
package com.ts.chineseisfun.view_2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.NearScenicAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.map.Location;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NearMapActivity extends BaseAppActivity {
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_nearmap);
		nearlist = (ListView) findViewById(R.id.nearlist);
		// loadData reads this list's size, so MyApp.scenicnearlist is expected to be non-null
		// here.
		scenicnearlist = MyApp.scenicnearlist;
	}

	@Override
	protected void handlerTitle() {
		title_right_layout.setVisibility(View.VISIBLE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_text.setText("我的附近");
		title_right.setBackgroundResource(R.drawable.u0111);
		title_text_right.setText("地图查看");
		title_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(NearMapActivity.this,
						NearMapTwoActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setDataListener() {
		nearlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NearMapActivity.this,
						ScenicDetailActivity.class);
				// The intent carries no extras; the chosen spot reaches ScenicDetailActivity only
				// through these MyApp fields, which are rewritten only when a different id is
				// tapped.
				if (MyApp.scenviceid != scenicnearlist.get(position).getId()) {
					MyApp.scenviceid = scenicnearlist.get(position).getId();
					MyApp.scenvicename = scenicnearlist.get(position).getS_name();
					MyApp.scenvicestart = scenicnearlist.get(position).getStar();
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		// A cached non-empty list skips the network and goes straight to the success message.
		if (scenicnearlist.size() > 0) {
			mHandler.sendEmptyMessage(MyApp.SUCCESS);
		} else {
			// An empty citycode means no location is known yet, so a Location is started and a
			// pool task waits for it before fetching.
			if (MyApp.citycode.equals("")) {
				new Location(this);
				UtilDialog.showProgressDialog(this);
				// 等待定位完成后再请求附近景点，超时则提示重试
				Thread getnearhotthreadone = new Thread(new Runnable() {
					public void run() {
						boolean islooklocation = true;
						int i = 0;
						// Polls MyApp.locationing every 500 ms and calls getnear() once it is
						// false. The counter i sums the sleeps; after seven waits i is 3500 >
						// 3400, so the location wait gives up after about 3.5 seconds.
						while (islooklocation) {
							if (!MyApp.locationing) {
								islooklocation = false;
								getnear();
							} else {
								try {
									Thread.sleep(500);
									i += 500;
									if (i > 3400) {
										UtilToast.showCustom(
												getApplicationContext(),
												"获取位置超时，请重试");
										UtilDialog.closeProgressDialog();
										return;
									}
								} catch (Exception e) {
									UtilToast.showCustom(
											getApplicationContext(),
											"获取位置失败，请重试");
									UtilDialog.closeProgressDialog();
									return;
								}
							}
						}
						// Waits for bindData2View to set isgetnear; i carries on from the location
						// wait, so the two loops together stop by i = 4500, and this timeout ends
						// the loop without sending a message.
						while (!isgetnear) {
							try {
								Thread.sleep(500);
								i += 500;
								if (i > 4400)
									isgetnear = true;
							} catch (Exception e) {
								isgetnear = true;
								mHandler.sendEmptyMessage(MyApp.FAILURE);
								UtilDialog.closeProgressDialog();
								return;
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(getnearhotthreadone);
			} else {
				UtilDialog.showProgressDialog(this);
				// With a known city the fetch is queued at once; getnear hands the work to the
				// pool itself.
				getnear();
			}
		}

	}

	private void getnear() {
		Thread getnearhotthreadtwo = new Thread(new Runnable() {
			public void run() {
				UtilJson json = new UtilJson();
				try {
					// Stores the result both here and on MyApp, so a later visit reuses it through
					// loadAndFindView.
					scenicnearlist = json.getNearScenicJuli(MyApp.position);
					MyApp.scenicnearlist = scenicnearlist;
					mHandler.sendEmptyMessage(MyApp.SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MyApp.FAILURE);
				}
			}
		});
		ThreadPoolManager.getInstance().addTask(getnearhotthreadtwo);
	}

	@Override
	protected void bindData2View(Object msgObj) {
		// Stops the waiting loop in loadData's task whenever binding runs.
		isgetnear = true;
		UtilDialog.closeProgressDialog();
		// An empty list shows a retry toast and no adapter is set.
		if (scenicnearlist.size() == 0) {
			UtilToast.showCustom(getApplicationContext(), "获取数据失败，请重试！");
		} else {
			adapter = new NearScenicAdapter(scenicnearlist);
			nearlist.setAdapter(adapter);
		}
	}

	@Override
	public void onNetChange(boolean ishavenet) {
	}

	private NearScenicAdapter adapter;
	private ListView nearlist;
	private List<ScenicNear> scenicnearlist;
	private Intent intent;
	boolean isgetnear = false;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NearMapActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearMapActivity");
		MobclickAgent.onPause(this);
	}
}
