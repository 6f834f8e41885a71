/*
 * Caches findViewById results per row in a SparseArray kept as the row's tag, so each id is looked
 * up once; the row's tag must hold nothing else.
 */
package com.ts.chineseisfun.view_2.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：子控件缓存在行view的tag里(SparseArray)
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
