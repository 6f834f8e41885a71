/*
 * Shows a 2D AMap of nearby scenic spots and plans bus, driving or walking routes between two
 * typed places. Spots from MyApp.scenicnearlist become markers kept index-aligned with
 * nearsmarkers. When the camera settles far enough from the last load point, a worker thread
 * fetches more spots and the handler adds only the unseen ones. A route request runs
 * beforeGetLatlon and then getLatlon, which resolves each end directly or by asynchronous
 * geocoding, chaining start, then end, then searchRouteResult, whose callbacks draw the first
 * returned path. With no stored position, one location fix is taken and written into MyApp, and
 * updates then stop.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.CommonUtil;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the map, geocode, route and location callbacks, so state
 * passed between those callbacks lives in the fields below.
 */
public class NearMapTwoActivity extends Activity implements OnGeocodeSearchListener,
		OnMarkerClickListener, OnRouteSearchListener,AMapLocationListener, LocationSource, InfoWindowAdapter,
		OnInfoWindowClickListener,OnCameraChangeListener,OnMapLoadedListener,OnMapClickListener{
	private Intent intent;
	private AutoCompleteTextView startedit;
	private AutoCompleteTextView endedit;
	private boolean startboolean = true;// 用于判断地理编码结果属于起点(true)还是终点(false)
	private boolean endboolean = false;
	private String startstring;
	private String endstring;
	private GeocodeSearch geocoderSearch;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	private RouteSearch.FromAndTo fromAndTo;
	private LatLonPoint startLocation; // 起点位置。
	private LatLonPoint endLocation; // 终点位置。
	private int routeType = 1; // 路线计算的模式：1公交，2驾车，3步行
	private MarkerOptions markerOption;
	private BusRouteResult busRouteResult; // 公交模式查询结果
	private WalkRouteResult walkRouteResult; // 步行模式查询结果。
	private LinearLayout linearLayout;
	private int busMode = 0; // 公交默认模式
	private int drivingMode = 0; // 驾车默认模式
	/**
	 * Walk mode handed to WalkRouteQuery; it starts at 0, but the walk button sets it to 1 before
	 * each search.
	 */
	private int walkMode = 0;
	private Button btncar;
	private Button btnbus;
	private Button btnwalk;
	private DrivingRouteOverlay drivingRouteOverlay; // 驾车路线图层类。
	private BusRouteOverlay routeOverlay; // 公交路线图层类。
	private WalkRouteOverlay walkRouteOverlay; // 步行路线图层类。
	private MapView mapView;//高德地图容器
	private AMap aMap;//高德地图控制器
	/**
	 * Entry i here matches entry i in nearsmarkers because addMarkersToMap appends one marker per
	 * spot in list order; getInfoContents and the info-window buttons depend on that.
	 */
	private List<Marker> markers = new ArrayList<Marker>();//存放景点标签
	private List<ScenicNear> nearsmarkers = new ArrayList<ScenicNear>();//存放景点标签数据
	/**
	 * Holds the latest batch delivered to handler, before duplicates are filtered out.
	 */
	private List<ScenicNear> nearsmarkersnew = new ArrayList<ScenicNear>();//存放新增景点标签数据
	private TextView scenicname;
	private TextView scenicjuli;
	private TextView scenicstart;
	private TextView scenicxiangqing;
	private TextView scenicdaohang;
	private View viewInfoWindow;//自定义popWindow
	private Marker marker;
	/**
	 * Set to the list size after each batch, so a later call only builds markers for newly
	 * appended spots.
	 */
	private int markerstart = 0;//下一个待添加标签的起始下标
	/**
	 * onMarkerClick clears it, and the next onCameraChange sets it back to true.
	 */
	private boolean dispop = true;//地图移动时是否隐藏PopWindow
	/**
	 * Name and coordinates of the spot whose info window was filled last; x is longitude and y
	 * latitude. getLatlon and getlatlonend skip geocoding when the end text equals this name.
	 */
	private String markerscenicname = "";
	private double markerscenicx = 0;
	private double markerscenicy = 0;
	private Marker centerMarker;//中心点标签
	private LatLng markerposition;//标签经纬度
	/**
	 * Reload radius in whole km, derived in addMarkersToMap; it stays 0 while there are no spots.
	 */
	private int distance = 0;//距离
	/**
	 * Distance in whole metres between latlngone and latlngtwo.
	 */
	private int latlngjuli;
	/**
	 * Point the last spot load was measured from, seeded with the user's position; while it is
	 * null, onCameraChangeFinish never loads more spots.
	 */
	private LatLng latlngone;
	private LatLng latlngtwo;
	/**
	 * Sphere radius in metres, so calculateJWD returns metres.
	 */
	private double EARTH_RADIUS = 6378137.0;
	
	//用于高德地图定位
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Map callback held between activate and deactivate.
	 */
	private OnLocationChangedListener mListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearmap_two);
		linearLayout = (LinearLayout) this.findViewById(R.id.nearmaptitle);
		startedit = (AutoCompleteTextView) findViewById(R.id.start_address);
		// Puts the cursor after any text the layout preloads into the start field.
		startedit.setSelection(startedit.getText().toString().trim().length());
		endedit = (AutoCompleteTextView) findViewById(R.id.end_address);
		btncar = (Button) findViewById(R.id.btn_car);
		btnbus = (Button) findViewById(R.id.btn_bus);
		btnwalk = (Button) findViewById(R.id.btn_walk);
		clickListner();
		mapView = (MapView) findViewById(R.id.map_baseView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// init calls mapView.getMap, so it has to follow mapView.onCreate.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs Umeng page tracking with onPause and forwards the lifecycle to the MapView, which
		// needs it to render.
		MobclickAgent.onPageStart("NearMapTwoActivity"); //统计页面
		MobclickAgent.onResume(this);
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearMapTwoActivity");
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view save its own state for recreation.
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops pending location updates; with no manager it only clears mListener.
		deactivate();
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The map and centre marker are created only once, even if init ran again.
		if (aMap == null) {
			aMap = mapView.getMap();
			// 添加中心点标签
			centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.center22)));
		}
		// 路线搜索
		routeSearch = new RouteSearch(this);
		// Both searchers report to this activity's onXxxRouteSearched and onGeocodeSearched
		// methods.
		routeSearch.setRouteSearchListener(this);
		// 坐标转换信息监听
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		//设置地图比例变化监听事件
		aMap.setOnCameraChangeListener(this);
		//设置我的位置图标旋转角度
		aMap.setMyLocationRotateAngle(180);
		//设置信息窗口点击监听事件
		aMap.setOnInfoWindowClickListener(this);
		//设置标签监听事件
		aMap.setOnMarkerClickListener(this);
		//设置标签pop信息窗口
		aMap.setInfoWindowAdapter(this);
		//隐藏缩放按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);
		//设置地图载入监听事件
		aMap.setOnMapLoadedListener(this);
		//设置地图点击监听事件
		aMap.setOnMapClickListener(this);
		// With no stored position the map uses this class as location source and, once the layer
		// is enabled, calls activate to get a fix; otherwise the camera moves to the stored
		// position at zoom 15 and latlngone is seeded for onCameraChangeFinish.
		if (MyApp.position == null) {
			// 设置定位资源。如果不设置此定位资源则定位按钮不可用。
			aMap.setLocationSource(this);
			// 是否显示定位按钮
			aMap.setMyLocationEnabled(true);
		} else {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MyApp.position,15));
			centerMarker.setPosition(MyApp.position);
			latlngone = MyApp.position;
		}
		// 重新加载数据，并添加到marker上
		nearsmarkers = MyApp.scenicnearlist;
		// nearsmarkers now refers to the same list object as MyApp.scenicnearlist, so spots the
		// handler appends also appear there; markers are built from markerstart, which is 0 at
		// this point.
		addMarkersToMap();
	}

	/**
	 * Runs before every route lookup: hides the input bar, takes trimmed copies of both texts,
	 * shows a progress dialog that the geocode failure branches and all route callbacks close, and
	 * removes any earlier route overlay.
	 */
	protected void beforeGetLatlon() {
		linearLayout.setVisibility(View.GONE);
		startstring = startedit.getText().toString().trim();
		endstring = endedit.getText().toString().trim();
		// 显示进度框
		UtilDialog.showProgressDialog(this, "正在查询路线");
		//清空之前数据
		clearMap();
	}

	/*
	 * 从标题部分获取起始点经纬度
	 */
	public void getLatlon() {

		// Exact match on the trimmed text. A start of "我的位置" uses the last fix stored in MyApp;
		// the end then either takes the last shown spot's coordinates and searches at once, or is
		// geocoded with the flags set so the result fills the end. In this branch an end of "我的位置"
		// is not special-cased and goes to the geocoder. Any other start is geocoded first, and
		// its callback continues with getlatlonend.
		if (startstring.equals("我的位置")) {
			startLocation = MyApp.latLonPoint;
			if(endstring.equals(markerscenicname)) {
				// LatLonPoint takes latitude first, so y is passed before x.
				endLocation = new LatLonPoint(markerscenicy, markerscenicx);
				searchRouteResult();
			}else {
				startboolean = false;
				endboolean = true;
				// Geocoding is limited to MyApp.city, which onLocationChanged fills.
				GeocodeQuery query = new GeocodeQuery(endstring, MyApp.city);
				geocoderSearch.getFromLocationNameAsyn(query);
			}
		} else {
			startboolean = true;
			endboolean = false;
			GeocodeQuery query = new GeocodeQuery(startstring, MyApp.city);
			geocoderSearch.getFromLocationNameAsyn(query);
		}
	}

	/*
	 * 获取终点位置
	 */
	public void getlatlonend() {
		// Only onGeocodeSearched calls this, after the start was geocoded; the end comes from the
		// stored fix, the last shown spot or another geocode, in that order.
		if (endstring.equals("我的位置")) {
			endLocation = MyApp.latLonPoint;
			searchRouteResult();
		} else if(endstring.equals(markerscenicname)) {
			endLocation = new LatLonPoint(markerscenicy, markerscenicx);
			searchRouteResult();
		}else {
			startboolean = false;
			endboolean = true;
			GeocodeQuery query = new GeocodeQuery(endstring, MyApp.city);
			geocoderSearch.getFromLocationNameAsyn(query);
		}
	}

	/**
	 * 点击监听
	 */
	private void clickListner() {
		// The left image opens MainActivity without finishing this one; the right title button
		// finishes this activity.
		findViewById(R.id.nearmap_img_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(NearMapTwoActivity.this, MainActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.nearmap_title_right_all).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
							NearMapTwoActivity.this.finish();
					}
				});
		// Every text change, typed or set in code, sends an Inputtips request for the trimmed text
		// within MyApp.city; on rCode 0 a new adapter of tip names replaces the dropdown's.
		startedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(NearMapTwoActivity.this,
						new InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								// On a non-zero code the previous suggestions stay.
								if (rCode == 0) {
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i).getName());
									}
									ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.route_inputs, listString);
									startedit.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();
								}
							}
						});
				try {
					inputTips.requestInputtips(newText, MyApp.city);// 第一个参数表示提示关键字，第二个参数为城市
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same suggestion logic for the end field; it also fires when the navigate button fills in
		// a spot name.
		endedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(NearMapTwoActivity.this,
						new InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								if (rCode == 0) {
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i).getName());
									}
									ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.route_inputs, listString);
									endedit.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();

								}
							}
						});
				try {
					inputTips.requestInputtips(newText, MyApp.city);// 第一个参数表示提示关键字，第二个参数为城市
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Each mode button sets routeType and its mode before the shared lookup; searchRouteResult
		// reads routeType only after both ends are resolved.
		btncar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				routeType = 2;
				drivingMode = 0; //驾车默认模式
				beforeGetLatlon();
				getLatlon();
			}
		});
		btnbus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				routeType = 1;
				busMode = 0; //公交默认模式
				beforeGetLatlon();
				getLatlon();
			}
		});
		btnwalk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				routeType = 3;
				walkMode = 1; //步行模式
				beforeGetLatlon();
				getLatlon();
			}
		});
	}
	
	/**
	 * Only the first geocode candidate is used, and startboolean decides which end it fills: a
	 * start continues to getlatlonend, an end starts the route search. Code 27 shows
	 * error_network, 32 shows error_key, and any other non-zero code or an empty result shows
	 * error_juti. Each failure branch closes the progress dialog itself because no route callback
	 * will follow.
	 */
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if(rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				if (startboolean) {
					startLocation = address.getLatLonPoint();
					getlatlonend();
				} else {
					endLocation = address.getLatLonPoint();
					searchRouteResult();
				}
			} else {
				UtilDialog.closeProgressDialog();
				UtilToast.showCustom(this, getResources().getString(R.string.error_juti));
			}
		}else if (rCode == 27) {
			UtilDialog.closeProgressDialog();
			UtilToast.showCustom(this, getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			UtilDialog.closeProgressDialog();
			UtilToast.showCustom(this, getResources().getString(R.string.error_key));
		} else {
			UtilDialog.closeProgressDialog();
			UtilToast.showCustom(this, getResources().getString(R.string.error_juti));
		}
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult() {
	
		// Uses whatever startLocation and endLocation hold; both keep their values between
		// requests and change only when a branch above assigns them.
		fromAndTo = new FromAndTo(startLocation, endLocation);
		// 公交路线规划
		if (routeType == 1) {
			BusRouteQuery query = new BusRouteQuery(fromAndTo, busMode,
					MyApp.city, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路线规划
			DriveRouteQuery query = new DriveRouteQuery(fromAndTo,
					drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路线规划
			WalkRouteQuery query = new WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
		
	
	}
	
	/**
	 * Reverse geocoding is never requested here, so this stays empty.
	 */
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Closing first removes the dialog on every outcome.
		UtilDialog.closeProgressDialog();
		if(rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size()>0) {
				driveRouteResult = result;
			
				// Only the first path is drawn; zoomToSpan fits the camera to it. Older overlays
				// were already removed by clearMap in beforeGetLatlon.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				drivingRouteOverlay = new DrivingRouteOverlay(this,aMap, drivePath,driveRouteResult.getStartPos(),driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
			} else {
				// An empty driving result shows a fixed Toast, while bus and walk show the
				// no_result string.
				Toast.makeText(getApplicationContext(), "请输入具体起点或终点", Toast.LENGTH_LONG).show();
			}
		}else if (rCode == 27) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_key));
		}else {
			UtilToast.showCustom(this, getResources().getString(R.string.error_juti));
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		UtilDialog.closeProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				routeOverlay = new BusRouteOverlay(this,
						aMap, busPath,
						busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				UtilToast.showCustom(this, getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_key));
		} else {
			UtilToast.showCustom(this, getResources().getString(R.string.error_juti));
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		UtilDialog.closeProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				UtilToast.showCustom(this, getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			UtilToast.showCustom(this, getResources().getString(R.string.error_key));
		}  else {
			UtilToast.showCustom(this, getResources().getString(R.string.error_juti));
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The manager is created once and asks the "lbs" provider for updates every 10000 ms or 10
		// m; onLocationChanged(AMapLocation) ends them after the first fix.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 每隔10秒发起一次定位请求，定位成功后在onLocationChanged中取消
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 10000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Called from onLocationChanged and onDestroy; nulling the manager lets a later activate
		// build a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// MyApp.city takes the province, or the city when the province is null; geocoding, input
		// tips and bus queries all use this value.
		MyApp.city=amapLocation.getProvince();
		MyApp.citycode=amapLocation.getCityCode();
		if(amapLocation.getProvince()==null){MyApp.city=amapLocation.getCity();}
		MyApp.position=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
		MyApp.latLonPoint=new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
		// Reloads in onCameraChangeFinish are measured from this fix.
		latlngone = MyApp.position;
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MyApp.position,15));
		centerMarker.setPosition(MyApp.position);
		// One fix is enough, so updates stop right away.
		deactivate();
	}

	/**
	 * The platform Location callbacks are unused; only the AMapLocation overload does work.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	/**
	 * 标签被点击时的监听事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker handling, which opens the info window;
		// dispop false keeps the next onCameraChange from hiding it.
		dispop = false;
		return false;
	}
 
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	/**
	 * 设置标签弹出的文字框的信息和监听
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Runs after getInfoWindow returned null, so the scenic* fields point into the view
		// inflated there. A marker not in markers, such as centerMarker, gets null. Index i picks
		// the matching spot, whose name and coordinates are kept for the route lookup.
		int i = markers.indexOf(marker);
		if(i < 0){
			return null;
		}else {
			markerscenicname = nearsmarkers.get(i).getS_name();
			markerscenicx = nearsmarkers.get(i).getPosition_x();
			markerscenicy = nearsmarkers.get(i).getPosition_y();
			// The tag carries the spot index into the click listener.
			scenicxiangqing.setTag(i);
			scenicxiangqing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the window and passes the spot's id, name and star through MyApp
					// statics to ScenicDetailActivity.
					int id = (Integer) v.getTag();
					markers.get(id).hideInfoWindow();
					intent = new Intent(NearMapTwoActivity.this, ScenicDetailActivity.class);
					MyApp.scenviceid=nearsmarkers.get(id).getId();
					MyApp.scenvicename=nearsmarkers.get(id).getS_name();
					MyApp.scenvicestart=nearsmarkers.get(id).getStar();
					startActivity(intent);
				}
			});
			scenicdaohang.setTag(i);
			scenicdaohang.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					int id = (Integer) v.getTag();
					// Shows the route bar and puts the spot name in the end field; that name
					// matches markerscenicname for this spot, so the lookup uses its coordinates
					// instead of geocoding.
					linearLayout.setVisibility(View.VISIBLE);
					markers.get(id).hideInfoWindow();
					endedit.setText(nearsmarkers.get(id).getS_name());
				}
			});
			scenicname.setText(nearsmarkers.get(i).getS_name());
			// "0" leaves the text blank. Otherwise value×100 is formatted with one decimal:
			// "0.153" gives "15.3", whole part 15 ≤ 100, shown as "距离 15.3Km"; "0.12" gives
			// "12.0", the trailing zero is dropped, "距离 12Km"; "1.5" gives "150.0", above 100,
			// blank.
			if(nearsmarkers.get(i).getS_distance().equals("0")) {
				scenicjuli.setText("");
			}else {
				double dd = Double.valueOf(nearsmarkers.get(i).getS_distance());
				DecimalFormat df=new DecimalFormat("0.0");
				dd=100*dd;
				String string = df.format(dd);
				String distancestring = string.substring(0, string.length()-2);
				if(Integer.parseInt(distancestring)>100){
					scenicjuli.setText("");
				}else {
					if(string.substring(string.length()-1).equals("0")) {
						string = string.substring(0,string.length()-2);
					}
					scenicjuli.setText("距离 " + string + "Km");
				}
			}
			// Digits "0" to "5" become that many A letters; any other value is shown as it is.
			String start = nearsmarkers.get(i).getStar();
			if(start.equals("5")){start="AAAAA";}
			if(start.equals("4")){start="AAAA";}
			if(start.equals("3")){start="AAA";}
			if(start.equals("2")){start="AA";}
			if(start.equals("1")){start="A";}
			if(start.equals("0")){start="";}
			scenicstart.setText(start);
		}
		return viewInfoWindow;
	}
	
	/**
	 * 设置需要加载的自定义popwindow
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh map_marker view is inflated on every call and its text views cached; returning
		// null makes the map use its default frame and fetch the content from getInfoContents,
		// which returns this view.
		viewInfoWindow = MyApp.inflater.inflate(R.layout.map_marker, null);
		scenicname = (TextView) viewInfoWindow.findViewById(R.id.scenicname);
		scenicjuli = (TextView) viewInfoWindow.findViewById(R.id.scenicjuli);
		scenicstart = (TextView) viewInfoWindow.findViewById(R.id.scenicstart);
		scenicxiangqing = (TextView) viewInfoWindow.findViewById(R.id.scenicxiangqing);
		scenicdaohang = (TextView) viewInfoWindow.findViewById(R.id.scenicdaohang);
		return null;
	}
	/**
	 * 地图上的view 发生变化(实时)
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
		// Any camera movement hides the route bar.
		if(linearLayout.getVisibility()==View.VISIBLE){linearLayout.setVisibility(View.GONE);}
		// The info view is hidden unless a marker click just cleared dispop, which is then reset.
		if(dispop){
			if(viewInfoWindow != null && viewInfoWindow.getVisibility() == View.VISIBLE) {
				viewInfoWindow.setVisibility(View.GONE);
			}
		}else {
			dispop = true;
		}
	}
	/**
	 * 地图上的view 发生变化
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// distance is in km and the move in metres, with a 20% margin: distance 15 reloads after a
		// move above 18000 m, and distance 0 reloads after any move of at least 1 m.
		latlngtwo = aMap.getCameraPosition().target;
		if(latlngone!=null){
			latlngjuli = (int) calculateJWD(latlngone.longitude, latlngone.latitude, latlngtwo.longitude, latlngtwo.latitude);
			if(latlngjuli>distance*1.2*1000){
				// The network fetch runs off the main thread and hands its list to handler; on an
				// exception nothing is sent.
				new Thread(new Runnable() {
					@Override
					public void run() {
						UtilJson json = new UtilJson();
						try {
							handler.sendMessage(handler.obtainMessage(0, json.getNearScenic(latlngtwo)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				// The anchor moves at once, even before the fetch completes or if it fails.
				latlngone = latlngtwo;
			}
		}
	}
	/**
	 * 添加标签列表
	 */
	private void addMarkersToMap() {
		// Spot y is latitude and x longitude; each marker is appended, keeping markers aligned
		// with nearsmarkers.
		for(int i =markerstart; i < nearsmarkers.size(); i++) {
			markerOption = new MarkerOptions();
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.center));
			markerposition = new LatLng(nearsmarkers.get(i).getPosition_y(),nearsmarkers.get(i).getPosition_x());
			markerOption.position(markerposition);
			markerOption.title("");
			markerOption.anchor(0.5f,0.5f);
			marker = aMap.addMarker(markerOption);
			markers.add(marker);
		}
		// With no spots yet, distance stays 0, so the first camera move loads them. The last
		// entry's s_distance times 100 becomes the reload radius in km, e.g. "0.153" gives 15.3,
		// the text "15.3" loses its last two chars and distance becomes 15.
		if (nearsmarkers.size() == 0) {
			return;
		}
		double dd = Double.valueOf(nearsmarkers.get(nearsmarkers.size()-1).getS_distance());
		DecimalFormat df=new DecimalFormat("0.0");
		dd=100*dd;
		String string = df.format(dd);
		String distancestring = string.substring(0, string.length()-2);
		distance = Integer.parseInt(distancestring);
		markerstart = nearsmarkers.size();
	}
	/*
	 * 根据两个点的经纬度计算两个点的距离
	 */
	private double calculateJWD(double lng_a, double lat_a, double lng_b,
			double lat_b) {
		// Haversine distance on a sphere of EARTH_RADIUS, in metres.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, and dividing by 10000 is integer division: 1234.56789 becomes
		// 12345679 / 10000 = 1234, so only whole metres remain.
		s = Math.round(s * 10000) / 10000;
		return s;
	}
	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes the open info view.
		if(viewInfoWindow != null && viewInfoWindow.getVisibility() == View.VISIBLE) {
			viewInfoWindow.setVisibility(View.GONE);
		}
	}
	/**
	 * 地图加载完成后调整视野
	 */
	@Override
	public void onMapLoaded() {
		// Takes the first six markers, or as many as there are, and needs a set centre marker.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < markers.size() && i < 6; i++) {
			builder.include(markers.get(i).getPosition());
		}
		LatLngBounds bounds = builder.include(centerMarker.getPosition()).build();
		// Fits the camera to these points with no padding, then animates to the centre marker at
		// zoom 11.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerMarker.getPosition(), 11));
		markerstart = nearsmarkers.size();
	}
	/**
	 * 清除地图上的路线覆盖物
	 */
	private void clearMap() {
		// The previous route may have used any mode, so all three overlay types are removed.
		if (walkRouteOverlay != null) {
			walkRouteOverlay.removeFromMap();
		}
		if (drivingRouteOverlay != null) {
			drivingRouteOverlay.removeFromMap();
		}
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
	}
	/**
	 * 解决edittext点击外部隐藏键盘问题
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only on ACTION_DOWN; hides the keyboard when CommonUtil.isShouldHideInput approves for
		// the focused view, and the event is always passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonUtil.isShouldHideInput(v, ev)) {
				CommonUtil.hideSoftInput(v.getWindowToken(), this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 返回键：先隐藏路线输入栏，否则返回主页
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default back handling is not run; it hides
		// the route bar if shown, otherwise opens MainActivity. Other keys go to the superclass.
		boolean button =true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(linearLayout.getVisibility()==View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
			}else {
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		} else {
			button = super.onKeyDown(keyCode, event);
		}
		return button;
	}
	// 当有新的景点标签加入时
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			nearsmarkersnew = (List<ScenicNear>) msg.obj;
			for (int j = 0; j < nearsmarkersnew.size(); j++) {
				// contains relies on ScenicNear.equals; each unseen spot is appended and its
				// marker added at once, which also recomputes distance from the new last entry.
				if (!nearsmarkers.contains(nearsmarkersnew.get(j))) {
					nearsmarkers.add(nearsmarkersnew.get(j));
					addMarkersToMap();
				}
			}
		}
	};
	
	

}
