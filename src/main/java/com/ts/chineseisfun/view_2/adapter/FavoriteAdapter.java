/*
 * Lists the user's favourite scenic spots with a delete button on each row. A tap shows a progress
 * dialog and has delfromfav queue a pool task that asks the server to delete the spot. The result
 * comes back as a Message to hanlderfavori on the UI thread, which closes the dialog and, on
 * success, removes the entry from the favorites list and refreshes the rows. The list given to the
 * constructor is stored without copying, so removals also show in the caller's list.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.entity.Favorite;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	private List<Favorite> favorites;
	private LayoutInflater inflater;
	public FavoriteAdapter(Context context,List<Favorite> favorites) {
		this.context=context;
		this.favorites=favorites;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return favorites.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Favorite.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no state carries over
		// between rows.
		View view=inflater.inflate(R.layout.activity_favority_item, null);
		Button del_fav_item=(Button)view.findViewById(R.id.del_fav_item);
		TextView tv_name=(TextView)view.findViewById(R.id.favority_scenic_name);
		TextView tv_star=(TextView)view.findViewById(R.id.favority_scenic_star);
		del_fav_item.setTag(position);
		del_fav_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilDialog.showProgressDialog(context, "正在删除");
				int tag=(Integer) v.getTag();
				delfromfav(tag);
			}
		});
		tv_name.setText(favorites.get(position).getScenicname());
		String start=favorites.get(position).getScenicstar();
		tv_star.setVisibility(View.VISIBLE);
		// The ifs are not chained with else, but no replacement letter string equals a later
		// digit, so at most one applies and "3" becomes "AAA"; other values show unchanged, and
		// "0" hides the view while its text stays "0".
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
		return view;
	}
	
	/**
	 * Removes the row only when the server answers "1". The removal and notifyDataSetChanged
	 * happen together on the UI thread. The index is captured at click time, so a second delete
	 * started before the first finishes can point at a shifted row.
	 */
	private void delfromfav(final int tag){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				Message message=hanlderfavori.obtainMessage();
				UtilJson json=new UtilJson();
				String result=json.deleteMyFavorityIten(favorites.get(tag).getScenicid());
				if("1".equals(result)){
					message.what=1;
					message.arg1=tag;
				}else{
					message.what=2;
				}
				hanlderfavori.sendMessage(message);
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler hanlderfavori=new Handler(){
		public void handleMessage(android.os.Message msg) {
			UtilDialog.closeProgressDialog();
			// what 1 carries the removed index in arg1; what 2 covers any server reply other than
			// "1".
			switch (msg.what) {
			case 1:
				favorites.remove(msg.arg1);
				UtilToast.showCustom(context, "删除成功");
				notifyDataSetChanged();
				break;
			case 2:
				UtilToast.showCustom(context, "删除失败");
				break;
			default:
				break;
			}
		};
	};
}
