/*
 * Puts the current scenic area on an AMap 2D map: the title shows MyApp.scenvicename, and init
 * centres the camera on MyApp.scenvicezuobiao with a marker whose info window is already open.
 * Those MyApp fields must be set before this page opens. The MapView needs every Activity
 * lifecycle call forwarded to it (create, resume, pause, save state, destroy), which the overrides
 * below do.
 */
package com.ts.chineseisfun.view_2.activity;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 景区交通：高德地图上标出当前景区(MyApp.scenvicezuobiao)，信息窗显示名称和地址
 */
public class ScenicMapTwoActivity extends BaseAppActivity {

	private MapView mapView;//高德地图容器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is only assigned in loadAndFindView, so that step must already have run inside
		// super.onCreate, or this line fails.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// init runs after the MapView has its onCreate, because getMap needs a created view.
		init();
	}

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_scenicmap_two);
		mapView = (MapView) findViewById(R.id.bmapsView);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText(MyApp.scenvicename);
	}

	/**
	 * 地图移到景区并加上带信息窗的标签；没有景区坐标时只显示地图
	 */
	private void init() {
		if (MyApp.scenvicezuobiao != null) {
			AMap aMap = mapView.getMap();
			// Zoom level 15 frames the area at street level around the point.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MyApp.scenvicezuobiao, 15));
			// Calling showInfoWindow on the returned marker opens the title (area name) and
			// snippet (location text) at once, without waiting for a tap.
			aMap.addMarker(new MarkerOptions().position(MyApp.scenvicezuobiao)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.center))
					.title(MyApp.scenvicename).snippet(MyApp.scenvicelocation))
					.showInfoWindow();
		}
	}

	@Override
	protected void setDataListener() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScenicMapTwoActivity");
		MobclickAgent.onResume(this);
		// The map resumes and pauses together with the activity, so it stops drawing while the
		// page is hidden.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicMapTwoActivity");
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map writes its own camera state into the same Bundle it later gets back in
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
