/*
 * Shows nearby scenic spots grouped under letter headers, all from one CenicCenicAll list. Entries
 * of type "2" become header rows showing their code. Every other entry becomes a scenic row with a
 * name, a letter grade and a divider that depends on the previous entry. getLetterPosition returns
 * the index of the first entry with a given code, or -1.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.entity.CenicCenicAll;
import com.ts.chineseisfun.view_2.util.ViewHolder;

import java.util.List;

public class MainNearAdapter extends BaseAdapter {
	private List<CenicCenicAll> alls;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call.
	 */
	private View view,view2;
	public MainNearAdapter(Context context,List<CenicCenicAll> alls) {
		inflater=LayoutInflater.from(context);
		this.alls=alls;
	}
	@Override
	public int getCount() {
		return alls.size();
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
	 * For entries [header "A", spot, header "B"], "B" gives 2.
	 */
	public int getLetterPosition(String s) {
		for (int i = 0; i < alls.size(); i++) {
			if (alls.get(i).getCode().equals(s)) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No convertView reuse; each call inflates the layout for the entry's type.
		if (alls.get(position).getType().equals("2")) {
			view=inflater.inflate(R.layout.main_letter, null);
			TextView letterview=(TextView)view.findViewById(R.id.main_letter_text);
			letterview.setText(alls.get(position).getCode());
			view.setTag("2");//标记行类型
			return view;
		}else {
			view2=inflater.inflate(R.layout.fragment_main_near_item, null);
			TextView tv_name=ViewHolder.get(view2, R.id.near_scenic_name);
			TextView tv_star=ViewHolder.get(view2, R.id.near_scenic_star);
			tv_name.setText(alls.get(position).getName());
			String start=alls.get(position).getStart();
			// "0" becomes empty text, so a spot with no grade keeps a blank view in the layout;
			// values other than "0" to "5" appear unchanged.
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
				start="";
			}
			tv_star.setText(start);
			// A scenic row shows its divider only below another scenic row of the list.
			if (position > 0 && !alls.get(position - 1).getType().equals("2")) {
				view2.findViewById(R.id.near_scenic_line).setVisibility(View.VISIBLE);
			}else{
				view2.findViewById(R.id.near_scenic_line).setVisibility(View.GONE);
			}
			return view2;
		}		
	}
}
