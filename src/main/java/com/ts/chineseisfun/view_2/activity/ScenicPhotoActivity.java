/*
 * Shows a scenic area's photos in a grid that loads page by page, plus a title-bar popup for
 * about, share and a favorite toggle. loadData fetches a page on a pool thread. The first page
 * goes straight into the shared MyApp.photolist, and later pages go into newlist. The main-thread
 * handler then binds or appends, advances MyApp.gridPage and turns footer load-more on or off
 * using a page size of 18. Favorite add and delete follow the same worker-to-handler path through
 * doFavorite and hanlderfavori, which keeps MyApp.isfavority and the popup label in step.
 * onDestroy resets the shared list and page so the next visit starts again at page 1.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.ScenicPhotoAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicPhoto;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Pulling up the footer calls onFooterRefresh, which reruns loadData for whatever page
 * MyApp.gridPage now points at.
 */
public class ScenicPhotoActivity extends BaseAppActivity implements PullToRefreshView.OnFooterRefreshListener {

	private GridView gridView;
	private ScenicPhotoAdapter adapter;

	private TextView favority;
	private PullToRefreshView pullToRefreshView;
	private PopupWindow sharePopWindow;
	private boolean ispop = false;
	/**
	 * Holds the latest page from page 2 on; the worker thread writes it and the handler appends it
	 * to MyApp.photolist on the main thread.
	 */
	private List<ScenicPhoto> newlist;

	private UtilJson json;

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_scenicphoto);
		initPop();
		json = new UtilJson();
		gridView = (GridView) findViewById(R.id.gridview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.photo_pull_refresh_view);
		// With pull-down off, the footer is the only gesture that starts another load.
		pullToRefreshView.setEnablePullTorefresh(false);// 禁止下拉刷新
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void handlerTitle() {
		// 标题左侧加载返回键图片和相关事件
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 标题显示
		title_text.setText(R.string.photo_see);

		// 标题右侧
		tilte_right_lay_new.setVisibility(View.VISIBLE);
		tilte_right_lay_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The same button opens and closes the popup; before showing it, the favorite
				// label is set from MyApp.isfavority so it offers the opposite of the current
				// state.
				if (sharePopWindow.isShowing()) {
					sharePopWindow.dismiss();
					ispop = false;
				} else {

					if (MyApp.isfavority) {
						favority.setText("删除收藏");
					} else {
						favority.setText("收藏景区");
					}

					// The popup is anchored under the title-bar layout, shifted 20 px to the left.
					sharePopWindow.showAsDropDown(tilte_right_lay_new, -20, 0);
					ispop = true;
				}
			}
		});
	}

	private void initPop() {
		LinearLayout view = (LinearLayout) MyApp.inflater.inflate(
				R.layout.activity_scenicdetail_pop, null);
		sharePopWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		sharePopWindow.setContentView(view);
		sharePopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		sharePopWindow.setOutsideTouchable(false);
		sharePopWindow.setBackgroundDrawable(new BitmapDrawable());

		view.findViewById(R.id.scenic_detail_pop_aboutus).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopWindow.dismiss();
						Intent intent = new Intent(ScenicPhotoActivity.this,AboutAsActivity.class);
						startActivity(intent);
					}
				});

		view.findViewById(R.id.scenic_detail_pop_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopWindow.dismiss();
						share();
					}
				});

		favority = (TextView) view.findViewById(R.id.scenic_detail_pop_favority);
		favority.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopWindow.dismiss();
				// An empty username means no login, so no request is made; otherwise the tag "del"
				// or "add" tells doFavorite which request to send.
				if (MyApp.username.equals("")) {
					UtilToast.showCustom(getApplicationContext(), "请先登录");
				} else {
					if (MyApp.isfavority) {
						v.setTag("del");
					} else {
						v.setTag("add");
					}
					doFavorite(v);
				}
			}
		});
	}

	/**
	 * Reads the action from the view's tag, shows a progress dialog labelled for it, then runs the
	 * request on the pool and posts code 1/2 (add ok/failed) or 3/4 (delete ok/failed). A tag
	 * other than "add" or "del" leaves what at 0, which the handler only answers by closing the
	 * dialog.
	 */
	private void doFavorite(View v) {

		final String actionaType = (String) v.getTag();
		String text = "";
		if ("add".equals(actionaType)) {
			text = "" + getResources().getText(R.string.save);
		}
		if ("del".equals(actionaType)) {
			text = "" + getResources().getText(R.string.del);
		}
		UtilDialog.showProgressDialog(this, text);

		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// If the request throws, the add or delete failure is sent, so the progress dialog
				// opened in doFavorite closes.
				Message message = hanlderfavori.obtainMessage();
				try {
					String nJudgeKey = "";
					if ("add".equals(actionaType)) {
						nJudgeKey = json.addMyFavorityItem();
						// Only the reply "1" counts as success; any other reply is treated as a
						// failure.
						if ("1".equals(nJudgeKey)) {
							message.what = 1;
						} else {
							message.what = 2;
						}
					}
					if ("del".equals(actionaType)) {
						nJudgeKey = json.deleteMyFavorityIten("0");
						if ("1".equals(nJudgeKey)) {
							message.what = 3;
						} else {
							message.what = 4;
						}
					}
					hanlderfavori.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = "add".equals(actionaType) ? 2 : 4;
					hanlderfavori.sendMessage(message);
				}
			}

		});
		ThreadPoolManager.getInstance().addTask(thread);
	}

	@SuppressLint("HandlerLeak")
	private Handler hanlderfavori = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				UtilToast.showCustom(getApplicationContext(), "添加成功");
				favority.setText("删除收藏");
				MyApp.isfavority = true;
				break;
			case 2:
				UtilToast.showCustom(getApplicationContext(), "添加失败");
				break;
			case 3:
				UtilToast.showCustom(getApplicationContext(), "删除成功");
				favority.setText("添加收藏");
				MyApp.isfavority = false;
				break;
			case 4:
				UtilToast.showCustom(getApplicationContext(), "删除失败");
				break;
			}
		}
	};

	/**
	 * Builds a one-key share sheet with fixed text and the shared URL from MyApp.shareurl, then
	 * shows it over this activity.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.hao123.com");
		// text是分享文本
		oks.setText("我是@demo_user #demo_user#的导分享文本http://www.baidu.com");
		// imagePath是图片的本地路径
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/qdys/images/canyins.png");
		oks.setUrl(MyApp.shareurl);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void setDataListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScenicPhotoActivity.this,ScenicPhotoPagerActivity.class);
				// Only the grid position is passed; it indexes MyApp.photolist, the list the
				// adapter shows.
				intent.putExtra("item", position);
				startActivity(intent);
			}
		});

		// Photos already held in the shared list are bound at once, without waiting for the
		// request.
		if (MyApp.photolist.size() > 0) {
			adapter = new ScenicPhotoAdapter(ScenicPhotoActivity.this, MyApp.photolist);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected void loadData() {
		// Result code 1 means the request returned and 2 means it threw. For page 1 the shared
		// list is replaced from the worker thread before the handler runs.
		UtilDialog.showProgressDialog(this);
		Thread getphotoListThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				if (MyApp.gridPage == 1) {
					try {
						MyApp.photolist = json.getScenicPhotos(MyApp.gridPage);
						msg.what = 1;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
					}
				} else {
					try {
						newlist = json.getScenicPhotos(MyApp.gridPage);
						msg.what = 1;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
					}
				}
				handler.sendMessage(msg);
			}
		});
		ThreadPoolManager.getInstance().addTask(getphotoListThread);
	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	/**
	 * Bound to the main looper, so adapter and view changes happen on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			// An empty shared list after a successful answer means the area has no photos; a
			// failed request goes on to the failure toast.
			if (msg.what == 1 && MyApp.photolist.size() == 0) {
				UtilToast.showCustom(getApplicationContext(), "暂无景区图片");
			} else {
				switch (msg.what) {
				case 1:
					if (MyApp.gridPage == 1) {
						adapter = new ScenicPhotoAdapter(ScenicPhotoActivity.this, MyApp.photolist);
						gridView.setAdapter(adapter);
						// A full first page of exactly 18 means more may follow. For example, 18
						// photos enable load-more, 12 disable it, and the page then moves to 2.
						if (MyApp.photolist.size() == 18) {
							pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
						} else {
							pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
						MyApp.gridPage = MyApp.gridPage + 1;
					} else {
						// For later pages, any result shorter than 18 marks the last page. An
						// empty page shows the no-data toast and stops loading, yet gridPage still
						// advances.
						if (newlist.size() > 0) {
							MyApp.photolist.addAll(newlist);
							adapter.notifyDataSetChanged();
							if (newlist.size() < 18) {
								pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						} else {
							UtilToast.showNodata(ScenicPhotoActivity.this);
							pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
						MyApp.gridPage = MyApp.gridPage + 1;
					}
					break;
				case 2:
					UtilToast.showFail(ScenicPhotoActivity.this);
					break;
				}
				if (pullToRefreshView.mFooterState == 4) {
					pullToRefreshView.onFooterRefreshComplete();// 加载完成
				}
			}
		}
	};

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared list and resetting the page stops a later visit from binding stale
		// photos at setDataListener or starting mid-way.
		MyApp.photolist.clear();
		MyApp.gridPage = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The adapter stays null until the first bind; refreshing here shows any change made
			// to MyApp.photolist while another screen was in front.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Analytics page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("ScenicPhotoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicPhotoActivity");
		MobclickAgent.onPause(this);
	}
}
