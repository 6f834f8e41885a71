/*
 * Fills each message row from a PersonMsgBean with the message text, a colored sender label and a
 * time that is shortened when the message date is today. Each row is built from scratch, and the
 * sender label depends on the shared MyApp user type and user.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.PersonMsgBean;

import java.util.Calendar;
import java.util.List;

public class PersonMesAdapter extends BaseAdapter {

	private List<PersonMsgBean> beans;

	public PersonMesAdapter(Context context,List<PersonMsgBean> beans) {
		super();
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean, so callers get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored.
		View view=MyApp.inflater.inflate(R.layout.activity_opinion_item, null);
		TextView personmesname=(TextView) view.findViewById(R.id.personmesname);
		TextView personmessage=(TextView) view.findViewById(R.id.personmessage);
		TextView personmestime=(TextView) view.findViewById(R.id.personmestime);
		personmessage.setText(beans.get(position).getMessage());
		// Type "1" gets a green label chosen by MyApp.usertype ("2" and "4" pick fixed labels,
		// anything else the user's name); any other type gets a red fixed administrator label.
		if(beans.get(position).getType().equals("1")){
			personmesname.setTextColor(Color.GREEN);
			if(MyApp.usertype.equals("2")){
				personmesname.setText("QQ:");
			}else if(MyApp.usertype.equals("4")){
				personmesname.setText("新浪微博:");
			}else{
				personmesname.setText(MyApp.USER.getName()+":");
			}
		}else{
			personmesname.setTextColor(Color.RED);
			personmesname.setText("管理员:");
		}
		
		Calendar cal = Calendar.getInstance();
		// Builds today's date in the same year-month-day text as getTime(), adding 1 because
		// Calendar.MONTH counts from 0, so index 0 becomes month 1.
		String timea=cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月"+cal.get(Calendar.DAY_OF_MONTH)+"号";
		// Only on a match is the date replaced by a "today" prefix plus getTimeb().
		if(timea.equals(beans.get(position).getTime())){
			String time=beans.get(position).getTimeb();
			personmestime.setText("今日 "+time);
		}else{
			personmestime.setText(beans.get(position).getTime());
		}
		
		return view;
	}

}
