/*
 * Lists the user's favourite scenic spots in pages of 15, loading more through the pull-to-refresh
 * footer; pull-down refresh is turned off. loadData fetches the current page on the pool. Page 1
 * goes into favorites and later pages go into newfavorites, then the handler builds the adapter or
 * appends and advances page. Loading more stops once a page has fewer than 15 items. Tapping an
 * item puts its id, name and star into MyApp's static fields and opens ScenicDetailActivity.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.FavoriteAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.Favorite;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏景点
 * 
 */
public class FavoriteActitvity extends BaseAppActivity implements PullToRefreshView.OnFooterRefreshListener{
	private List<Favorite> favorites;
	private FavoriteAdapter adapter;
	private ListView listView;
	private PullToRefreshView refreshViewLayout;
	/**
	 * Next page to request, starting at 1; only the handler advances it, after a fetch has been
	 * shown.
	 */
	private int page=1;
	/**
	 * Holds the latest page after the first one; the handler merges it into favorites.
	 */
	private List<Favorite> newfavorites;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				if (page==1) {
					adapter = new FavoriteAdapter(FavoriteActitvity.this, favorites);
					listView.setAdapter(adapter);
					// A full first page means more may exist. For example, 15 items enable the
					// footer, while 9 items disable it.
					if (favorites.size()==15) {
						refreshViewLayout.setEnablePullLoadMoreDataStatus(true);
					}
					else {
						refreshViewLayout.setEnablePullLoadMoreDataStatus(false);
					}
					page++;
				}
				else {
					// Both lists are written by the worker thread before it sends the message, so
					// they are read here only after the fetch finished.
					if (newfavorites.size()>0) {
					favorites.addAll(newfavorites);
					adapter.notifyDataSetChanged();
					// For example, page 2 returns 7 items: they are appended and the footer is
					// disabled.
					if (newfavorites.size()<15) {
						refreshViewLayout.setEnablePullLoadMoreDataStatus(false);
					}
					}
					else {
						UtilToast.showNodata(FavoriteActitvity.this);
						refreshViewLayout.setEnablePullLoadMoreDataStatus(false);
					}
					// page advances even after an empty page.
					page++;
				}
				default:
					break;
				}
			// 4: 正在加载更多
			if (refreshViewLayout.mFooterState==4) {
				refreshViewLayout.onFooterRefreshComplete();
			}
			
		};
	};
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_favorite);
		listView=(ListView) findViewById(R.id.favoritsceniclistview);
		refreshViewLayout=(PullToRefreshView) findViewById(R.id.favoritpull);
		refreshViewLayout.setOnFooterRefreshListener(this);
		refreshViewLayout.setEnablePullTorefresh(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(FavoriteActitvity.this,ScenicDetailActivity.class);
				// The MyApp fields are overwritten only when the tapped id differs (by !=) from
				// the stored one.
				if (MyApp.scenviceid!=favorites.get(position).getScenicid()) {
					MyApp.scenviceid=favorites.get(position).getScenicid();
					MyApp.scenvicename=favorites.get(position).getScenicname();
					MyApp.scenvicestart=favorites.get(position).getScenicstar();
				}
				// The intent carries no extras; the chosen spot reaches the next screen only
				// through the MyApp fields set above.
				FavoriteActitvity.this.startActivity(intent);
			}
		});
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
		title_text.setText(R.string.favorite_title);
	}

	@Override
	protected void setDataListener() {
	}

	@Override
	protected void loadData() {
		// The dialog is closed at the top of the handler, whatever code arrives.
		UtilDialog.showProgressDialog(FavoriteActitvity.this);
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				UtilJson utilJson=new UtilJson();
				if (page==1) {
					favorites=utilJson.getMyFavorityIten(page+"");
				}
				else {
					newfavorites=utilJson.getMyFavorityIten(page+"");
				}
				// Always sends code 1, so the handler's page-update path runs after each fetch.
				handler.sendEmptyMessage(1);
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);
		
	}

	@Override
	protected void bindData2View(Object msgObj) {
		
	}

	@Override
	public void onNetChange(boolean ishavenet) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull reuses loadData, which requests the current value of page.
		loadData();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FavoriteActitvity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FavoriteActitvity");
		MobclickAgent.onPause(this);
	}
	

}
