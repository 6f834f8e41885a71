/*
 * One fragment class renders any text-only tab of a scenic area (food, lodging, shopping, customs,
 * travel notes) from the HTML passed in argument "Scenicfood". An empty or missing value hides the
 * WebView and shows the no-data view. Otherwise the HTML is wrapped in a page with fixed styles
 * and loaded.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ts.chineseisfun.view_2.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 美食、住宿、购物、风情、游记共用的一页：参数"Scenicfood"里的HTML，没有内容时显示暂无数据
 */
public class ScenviceFoodFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scenic_food, container, false);
		WebView web = (WebView) view.findViewById(R.id.scenvic_food_web);
		// Precondition: arguments were set when the fragment was created, since getArguments is
		// dereferenced directly.
		String food = getArguments().getString("Scenicfood");
		if (food == null || food.equals("")) {
			web.setVisibility(View.GONE);
			view.findViewById(R.id.scenic_food_nodata).setVisibility(View.VISIBLE);
			return view;
		}
		// Raises the base text size to 18 for readability.
		web.getSettings().setDefaultFontSize(18);
		try {
			// The wrapper scales images to 95% width so wide pictures fit the screen, and sets a
			// grey background with 150% line height.
			web.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY { margin:0; padding: 5px 3px 5px 5px; background-color:#ececec;line-height:150%;} </STYLE><BODY TOPMARGIN=10 rightMargin=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body>"
					+ new String(food.getBytes("utf-8")) + "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
