/*
 * Renders scenic search results as rows of name, location and grade, reusing recycled row views
 * and reading each field from the ScenicSearch at the row's position.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicSearch;
import com.ts.chineseisfun.view_2.util.ViewHolder;

import java.util.List;

public class ScenicSearchAdapter extends BaseAdapter {
	private List<ScenicSearch> scenicSearchs;

	public ScenicSearchAdapter(List<ScenicSearch> scenicSearchs) {
		super();
		this.scenicSearchs = scenicSearchs;
	}

	@Override
	public int getCount() {
		return scenicSearchs.size();
	}

	@Override
	public Object getItem(int position) {
		return scenicSearchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is given, so the three text views below must be
		// reset on every call.
		if (convertView == null) {
			convertView = MyApp.inflater.inflate(R.layout.activity_scenicsearch_item, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.search_name);
		TextView tv_city = ViewHolder.get(convertView, R.id.search_city);
		TextView tv_star = ViewHolder.get(convertView, R.id.search_star);

		tv_name.setText(scenicSearchs.get(position).getName());
		// When province and city are equal the name is shown once; otherwise the two are joined
		// with no separator, e.g. province "X" and city "Y" give "XY".
		if (scenicSearchs.get(position).getProvince().equals(scenicSearchs.get(position).getCity())) {
			tv_city.setText(scenicSearchs.get(position).getProvince());
		} else {
			tv_city.setText(scenicSearchs.get(position).getProvince() + scenicSearchs.get(position).getCity());
		}
		// Turns a grade digit into that many letters A, e.g. "3" becomes "AAA" and "0" becomes
		// empty; each check matches one digit, and any other value is shown as it is.
		String start = scenicSearchs.get(position).getStart();
		if (start.equals("5")) {
			start = "AAAAA";
		}
		if (start.equals("4")) {
			start = "AAAA";
		}
		if (start.equals("3")) {
			start = "AAA";
		}
		if (start.equals("2")) {
			start = "AA";
		}
		if (start.equals("1")) {
			start = "A";
		}
		if (start.equals("0")) {
			start = "";
		}
		tv_star.setText(start);
		return convertView;
	}
	
}
