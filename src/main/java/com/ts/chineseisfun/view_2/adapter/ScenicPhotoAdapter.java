/*
 * Grid adapter for scenic photos that reads straight from the caller's list, so items appended to
 * that list appear after notifyDataSetChanged. getView reuses recycled cells, fetches the image
 * view through ViewHolder and asks the shared image loader to fetch each photo's logo path under a
 * fixed base URL.
 */
package com.ts.chineseisfun.view_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicPhoto;
import com.ts.chineseisfun.view_2.util.ViewHolder;

import java.util.List;

/**
 * 景区美图网格。保留传入的列表，新的一页addAll进来后notifyDataSetChanged即可显示。
 */
public class ScenicPhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ScenicPhoto> photos;
	public ScenicPhotoAdapter(Context context,List<ScenicPhoto> photos) {
		inflater=LayoutInflater.from(context);
		this.photos=photos;
	}
	@Override
	public int getCount() {
		return photos.size();
	}
	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list order changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// A null parent means the item's own layout parameters are not applied from the
			// GridView; recycled cells skip the inflate altogether.
			convertView=inflater.inflate(R.layout.scenicphoto_grid_item, null);
		}
		// 图片控件的tag由图片加载器占用，所以行的根布局不能是这个ImageView
		ImageView iv=ViewHolder.get(convertView, R.id.iv_gird);
		MyApp.utimageLoader.loadImage(iv, "http://api.example/" + photos.get(position).getLogo(), false);
		return convertView;
	}

}
