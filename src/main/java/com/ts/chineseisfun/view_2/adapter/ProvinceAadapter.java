/*
 * Lists province names and highlights one row with a red background and white text. The row at
 * selectposition is highlighted as it is built, and the layout and textView fields keep the last
 * highlighted row so clearselect can turn it back to black text. A caller then highlights a tapped
 * row with setselectback. Both helpers assume that the row root is a RelativeLayout whose first
 * child is the text view.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.entity.Province;

import java.util.List;

/**
 * 省份适配器
 */
public class ProvinceAadapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Province> provinceList;
	private RelativeLayout layout;
	private TextView textView;
	/**
	 * Starts at 0, so the first row is highlighted until a caller changes it.
	 */
	public int selectposition=0;
	
	public ProvinceAadapter(Context context,List<Province> infoList) {
		this.provinceList=infoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return provinceList.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are always inflated anew, so a row that is not selected keeps the layout's default
		// look.
		View view = inflater.inflate(R.layout.main_province_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.province_text);
		tv_title.setText(provinceList.get(position).getP_name());
		if(position==selectposition){
			layout=(RelativeLayout) view;
			layout.setBackgroundResource(R.drawable.mainprovincered);
			textView=(TextView) layout.getChildAt(0);
			textView.setTextColor(Color.WHITE);
		}
		return view;
	}
	
	/**
	 * Only undoes the row last stored in layout; with none stored it does nothing.
	 */
	public void clearselect(){
		if(layout!=null){
			layout.setBackgroundResource(R.drawable.mainprovinceblack);
			textView=(TextView) layout.getChildAt(0);
			textView.setTextColor(Color.BLACK);
		}
	}
	
	private void setselect(int position){
		layout=(RelativeLayout) getItem(position);
		layout.setBackgroundResource(R.drawable.mainprovincered);
		textView=(TextView) layout.getChildAt(0);
		textView.setTextColor(Color.WHITE);
	}
	
	public void setselectback(View view){
		layout=(RelativeLayout) view;
		layout.setBackgroundResource(R.drawable.mainprovincered);
		textView=(TextView) layout.getChildAt(0);
		textView.setTextColor(Color.WHITE);
	}
}
