/*
 * Shows a list of tickets passed in through the launching intent, sorted by sale price, with a
 * detail popup and a booking link for each row. loadAndFindView takes the serialized ticket list
 * from the "bundle" extra, sorts it in place and attaches the inner adapter. handlerTitle wires
 * the back button and builds the popup through initPop. Each row stores its position as a view
 * tag, and its two click listeners read the shared beans list and the popup fields when tapped, so
 * the popup must already be built by the time a row is tapped.
 */
package com.ts.chineseisfun.view_2.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.TitckBean;
import com.ts.chineseisfun.view_2.util.ViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TitckListActivity extends BaseAppActivity {
	/**
	 * Filled and sorted once in loadAndFindView; the adapter indexes into it directly, so list
	 * order is display order.
	 */
	private List<TitckBean> beans;
	private ListView listView;
	//部分门票弹出详情
	private PopupWindow popupWindow;
	private TextView poptime,poppricea,popprice,popfanga,popfang,
	poptiaoa,poptiao,popclose;
	
	//携程的url
	private String path="http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=654&sourceid=1&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID";
	
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_titcklist);
		// 排序
		Bundle bundle=getIntent().getBundleExtra("bundle");
		// With no "bundle" extra or no "titcks" entry in it, this line or the sort below throws
		// NullPointerException.
		beans = (List<TitckBean>) bundle.getSerializable("titcks");
		Collections.sort(beans, new Comparator<TitckBean>() {
			@Override
			public int compare(TitckBean object1, TitckBean object2) {
				// Sorts ascending by the priceb string read as an integer, so "80" comes before
				// "120", which a string compare would reverse; a non-numeric price throws
				// NumberFormatException.
				int one=Integer.parseInt(object1.getPriceb());
				int two=Integer.parseInt(object2.getPriceb());
				// Three-way compare written without subtraction, returning -1, 1 or 0.
				return (one<two) ? -1:(one>two)? 1: 0;
			}
		});
		
		listView = (ListView) findViewById(R.id.ac_titcklist_list);
		adapter adapter=new adapter();
		listView.setAdapter(adapter);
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
	
	
	@Override
	protected void handlerTitle() {
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitckListActivity.this.finish();
			}
		});
		title_text.setText("门票信息");
		
		// Builds the detail popup here; the row listeners in the adapter later write into its text
		// views.
		initPop();
	}
	private void initPop(){
		View view=MyApp.inflater.inflate(R.layout.titckdetalpop, null);
		// The popup takes the full screen size held in MyApp and is focusable, so it receives key
		// and touch input while shown.
		popupWindow=new PopupWindow(view, MyApp.s_w,MyApp.s_h,true);
		popupWindow.setOutsideTouchable(false);
		// A non-null background lets PopupWindow dismiss itself on the back key; outside touches
		// are disabled above, so the back key and the close view both dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		poptime=(TextView) view.findViewById(R.id.titck_pop_time);
		poppricea=(TextView) view.findViewById(R.id.titck_pop_pricea);
		popprice=(TextView) view.findViewById(R.id.titck_pop_price);
		popfanga=(TextView) view.findViewById(R.id.titck_pop_fangshia);
		popfang=(TextView) view.findViewById(R.id.titck_pop_fangshi);
		poptiaoa=(TextView) view.findViewById(R.id.titck_pop_tiaoa);
		poptiao=(TextView) view.findViewById(R.id.titck_pop_tiao);
		popclose=(TextView) view.findViewById(R.id.titck_pop_close);
		popclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Rows are recycled through convertView and their children found with ViewHolder.get; the view
	 * fields below are overwritten on every getView call and hold only the last row bound.
	 */
	class adapter extends BaseAdapter{
		private TextView viewname,viewtime,viewpricea,viewpriceb,viewbtnb;
		private LinearLayout viewlinear;
		@Override
		public int getCount() {
			return beans.size();
		}
		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=MyApp.inflater.inflate(R.layout.titcklist_item, null);
			}
			viewname=ViewHolder.get(convertView, R.id.titck_item_name);
			viewtime=ViewHolder.get(convertView, R.id.titck_item_time);
			viewpricea=ViewHolder.get(convertView, R.id.titck_item_pricea);
			viewpriceb=ViewHolder.get(convertView, R.id.titck_item_priceb);
			viewlinear=ViewHolder.get(convertView, R.id.titck_item_detal);
			// The listener reads the row index back from this tag, which is reset each time a
			// recycled row is rebound.
			viewlinear.setTag(position);
			viewlinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int mpositon=(Integer) v.getTag();
					// A timea of "0" gives the same-day wording "今日"+timeb+"以前可预订"; otherwise
					// timea "2" and timeb "18:00" yield "提前2天，18:00以前可预订", the same text the row
					// itself shows.
					if (beans.get(mpositon).getTimea().equals("0")) {
						poptime.setText("今日"+beans.get(mpositon).getTimeb()+"以前可预订");
					}else{
						poptime.setText("提前"+beans.get(mpositon).getTimea()+"天，"+beans.get(mpositon).getTimeb()+"以前可预订");
					}
					poppricea.setText(beans.get(mpositon).getTextpricea());
					// The price, booking-method and rule bodies are parsed as HTML, while their
					// headings are set as plain text.
					popprice.setText(Html.fromHtml(beans.get(mpositon).getTextprice()));
					popfanga.setText(beans.get(mpositon).getTextfanga());
					popfang.setText(Html.fromHtml(beans.get(mpositon).getTextfang()));
					poptiaoa.setText(beans.get(mpositon).getTexttiaoa());
					poptiao.setText(Html.fromHtml(beans.get(mpositon).getTexttiao()));
					// Centred on the root view of the tapped row's window.
					popupWindow.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
				}
			});
			viewbtnb=ViewHolder.get(convertView, R.id.titck_item_btnb);
			viewbtnb.setTag(position);
			viewbtnb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int mposition=(Integer) v.getTag();
					// Appends the product, ticket and spot ids to the fixed URL in path, with ouid
					// always empty, then hands the result to whatever app handles ACTION_VIEW.
					String	sUrl=path+"&productid="+beans.get(mposition).getProductid()+
					"&tid="+beans.get(mposition).getTid()+
					"&spotid="+beans.get(mposition).getSpotid()+"&ouid="+"";
						Log.i("log", sUrl);
					Intent intent = new Intent();
					intent.setData(Uri.parse(sUrl));
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
				}
			});
			
			viewname.setText(beans.get(position).getName());
			if (beans.get(position).getTimea().equals("0")) {
				viewtime.setText("今日"+beans.get(position).getTimeb()+"以前可预订");
			}else{
				viewtime.setText("提前"+beans.get(position).getTimea()+"天，"+beans.get(position).getTimeb()+"以前可预订");
			}
			// The strike-through marks pricea as the crossed-out price shown beside priceb.
			viewpricea.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
			viewpricea.setText("￥"+beans.get(position).getPricea());
			viewpriceb.setText("￥"+beans.get(position).getPriceb());
			return convertView;
		}
		
	}
	
	
}
