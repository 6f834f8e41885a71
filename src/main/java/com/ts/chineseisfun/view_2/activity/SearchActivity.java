/*
 * Runs a scenic search and lists the results; tapping a result stores that area's id, name and
 * start in MyApp and opens ScenicDetailActivity. loadData fetches results with UtilJson on a
 * pooled task, replaces searchresult and then posts SUCCESS to mHandler. bindData2View closes the
 * progress dialog and shows either the list or the empty-result text.
 */
package com.ts.chineseisfun.view_2.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.ScenicSearchAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicSearch;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseAppActivity {
	private TextView textView; 
	private ListView listView; 
	/**
	 * Starts empty, so the empty-result path and the click handler work before any result has
	 * arrived; the worker thread replaces the whole list rather than adding to it.
	 */
	private List<ScenicSearch> searchresult=new ArrayList<ScenicSearch>();
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_search);
		textView=(TextView) findViewById(R.id.searchresult);
		listView=(ListView) findViewById(R.id.searchresultelist);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,ScenicDetailActivity.class);
				//设置景区信息
				if (MyApp.scenviceid != searchresult.get(position).getId()) {
					MyApp.scenviceid= searchresult.get(position).getId();
					MyApp.scenvicename= searchresult.get(position).getName();
					MyApp.scenvicestart= searchresult.get(position).getStart();
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText("搜索结果");
	}

	@Override
	protected void setDataListener() {	
	}

	@Override
	protected void loadData() {
		UtilDialog.showProgressDialog(this);	
		Thread searchthread = new Thread(new Runnable() {
			@Override
			public void run() {
				UtilJson json=new UtilJson();
				// A failure sends FAILURE at once; SUCCESS follows after the two-second pause.
				Message msg=Message.obtain();
				try {
					// If the call throws, searchresult keeps its earlier contents, which is the
					// empty list on a first search.
					searchresult = json.getSearchResult();
				} catch (Exception e) {
					mHandler.sendEmptyMessage(MyApp.FAILURE);
				}
				try {			
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg.what=MyApp.SUCCESS;
				mHandler.sendMessage(msg);	
			}
		});
		ThreadPoolManager.getInstance().addTask(searchthread);
	}

	@Override
	protected void bindData2View(Object msgObj) {
		UtilDialog.closeProgressDialog();	
		// An empty result shows only the text view; otherwise the text is hidden and a new adapter
		// is built over the current list on every bind.
		if(searchresult.size() == 0) {
			textView.setVisibility(View.VISIBLE);		
			listView.setVisibility(View.GONE);		
		}else {
			textView.setVisibility(View.GONE);		
			listView.setVisibility(View.VISIBLE);
			ScenicSearchAdapter adapter = new ScenicSearchAdapter(searchresult);
			listView.setAdapter(adapter);
		}
	}
	@Override
	public void onNetChange(boolean ishavenet) {
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}
}
