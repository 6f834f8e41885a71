/*
 * Backs a list that mixes letter headers, city rows and scenic rows, all drawn from one
 * CenicCityAll list. getView chooses the layout from each entry's type and tags the returned row
 * with that type. getLetterPosition finds the first entry with a given code so a caller can move
 * to that letter. Every row is inflated anew, with no reuse of convertView.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.CenicCityAll;

import java.util.ArrayList;
import java.util.List;

public class MainLetterAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument.
	 */
	private List<CenicCityAll> cityAlls=new ArrayList<CenicCityAll>();
	/**
	 * Hold the latest row of each kind; each getView call overwrites them, and nothing else in
	 * this class reads them.
	 */
	private View view,view2,view3;
	private String type;
	public MainLetterAdapter(List<CenicCityAll> cityAlls) {
		this.cityAlls=cityAlls;
	}
	@Override
	public int getCount() {
		return cityAlls.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Linear scan returning the first index whose code equals s, or -1 when none matches or the
	 * list is empty; with a header "B" at index 7, "B" gives 7.
	 */
	public int getLetterPosition(String s) {
		for (int i = 0; i < cityAlls.size(); i++) {
			if (cityAlls.get(i).getCode().equals(s)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type "2" is a letter header showing the code, "1" is a city row showing the name, and
		// any other type is a scenic row.
		type=cityAlls.get(position).getType();
		if (type.equals("2")) {
			view=MyApp.inflater.inflate(R.layout.main_letter, null);
			TextView letterview=(TextView)view.findViewById(R.id.main_letter_text);
			letterview.setText(cityAlls.get(position).getCode());
			// The tag string lets code holding a row view tell its kind without asking the
			// adapter.
			view.setTag("2");//标记行类型
			return view;
		}else if(type.equals("1")){
			view3=MyApp.inflater.inflate(R.layout.main_city, null);
			TextView letterview=(TextView)view3.findViewById(R.id.main_city_text);
			letterview.setText(cityAlls.get(position).getName());
			view3.setTag("1");//标记行类型
			return view3;
		}else {
			view2=MyApp.inflater.inflate(R.layout.fragment_main_letter_item, null);
			TextView tv_name=(TextView)view2.findViewById(R.id.letter_scenic_name);
			TextView tv_star=(TextView)view2.findViewById(R.id.letter_scenic_star);
			String start=cityAlls.get(position).getScenicstar();
			tv_star.setVisibility(View.VISIBLE);
			// "1" to "5" become that many "A"s, "0" hides the grade view, and any other value is
			// shown unchanged.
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
			tv_name.setText(cityAlls.get(position).getName());
			tv_star.setText(start);
			view2.setTag("0");//标记行类型
			return view2;
		}		
	}
}
