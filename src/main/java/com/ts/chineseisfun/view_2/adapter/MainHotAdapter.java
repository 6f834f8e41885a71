/*
 * Binds hot scenic spots into recycled rows that show "city-name" and a star grade written as the
 * letters A to AAAAA.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.entity.ScenicHot;
import com.ts.chineseisfun.view_2.util.ViewHolder;

import java.util.List;

public class MainHotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ScenicHot> hots;
	public MainHotAdapter(Context context,List<ScenicHot> hots) {
		inflater=LayoutInflater.from(context);
		this.hots=hots;
	}
	@Override
	public int getCount() {
		return hots.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the ScenicHot.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// Rows are reused; ViewHolder.get finds the two text views on the reused row.
			convertView=inflater.inflate(R.layout.fragment_main_hot_item, null);
		}
		TextView tv_name=ViewHolder.get(convertView, R.id.hot_scenic_name);
		TextView tv_star=ViewHolder.get(convertView, R.id.hot_scenic_star);
		if (hots.size()!=0) {
		// City "X" and name "Y" are shown as "X-Y".
		tv_name.setText(hots.get(position).getSceniccity()+"-"+hots.get(position).getScenicname());
		String start=hots.get(position).getScenicstar();
		// Reset to visible first, because a recycled row may still be hidden from an earlier row
		// whose grade was "0".
		tv_star.setVisibility(View.VISIBLE);
		// Digits "1" to "5" become that many "A"s, "0" hides the view, and any other value is
		// shown as it is.
		if(start.equals("5")){
			start="AAAAA";
		}if(start.equals("4")){
			start="AAAA";
		}if(start.equals("3")){
			start="AAA";
		}if(start.equals("2")){
			start="AA";
		}if(start.equals("1")){
			start="A";
		}if(start.equals("0")){
			tv_star.setVisibility(View.GONE);
		}
		tv_star.setText(start);
		}
		return convertView;
	}

}
