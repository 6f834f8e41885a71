/*
 * Lists nearby scenic spots with their name, distance and letter grade, inflating a fresh row for
 * every position of the given list.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicNear;

import java.text.DecimalFormat;
import java.util.List;

public class NearScenicAdapter extends BaseAdapter{
	private List<ScenicNear> scenicnearlist;
	public NearScenicAdapter(List<ScenicNear> scenicnearlist) {
		this.scenicnearlist=scenicnearlist;
	}
	@Override
	public int getCount() {
		return scenicnearlist.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=MyApp.inflater.inflate(R.layout.activity_nearmap_item, null);
		TextView name=(TextView) view.findViewById(R.id.itme_scenic_name);
		TextView start=(TextView) view.findViewById(R.id.itme_scenic_start);
		TextView distance=(TextView) view.findViewById(R.id.itme_scenic_distance);
		name.setText(scenicnearlist.get(position).getS_name());
		
		// The distance string is parsed, multiplied by 100 and formatted to one decimal place:
		// "0.123" gives "12.3", and "0.05" gives "5.0", which the check below trims to "5". A
		// non-numeric string throws NumberFormatException.
		double dd=Double.valueOf(scenicnearlist.get(position).getS_distance());
		DecimalFormat df = new DecimalFormat("0.0");//保留一位小数
		dd=dd*100;
		String string=df.format(dd);
		// When the decimal digit is 0, the last two characters, the dot and the zero, are removed.
		if (string.substring(string.length()-1).equals("0")) {
			string=string.substring(0, string.length()-2);
		}
		distance.setText(string+"Km");
		String starta=scenicnearlist.get(position).getStar();
		start.setVisibility(View.VISIBLE);
		if(starta.equals("5")){
			starta="AAAAA";
		}if(starta.equals("4")){
			starta="AAAA";
		}if(starta.equals("3")){
			starta="AAA";
		}if(starta.equals("2")){
			starta="AA";
		}if(starta.equals("1")){
			starta="A";
		}if(starta.equals("0")){
			// Grade "0" becomes a single space, so the view stays visible but blank.
			starta=" ";
		}
		start.setText(starta);
		return view;
	}

}
