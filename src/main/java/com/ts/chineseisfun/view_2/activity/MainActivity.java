/*
 * Home screen that restores a saved login, orders the province list so the located province comes
 * first, and shows city, nearby and hot tabs in a ViewPager. loadAndFindView reads stored
 * credentials, builds the region popup and inflates the layout. loadData then polls the location
 * state on a pool thread, reorders provinceList and reports through handlernewlocation, which
 * starts the main-data request. Each main-data load writes results into public static lists and
 * MyApp fields, then the fragments refresh through handler. The shared flags posicity,
 * chageprivince, chosenear and chosehot carry tab and province state between the listeners.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.ProvinceAadapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.CenicCenicAll;
import com.ts.chineseisfun.view_2.entity.MainAllBack;
import com.ts.chineseisfun.view_2.entity.Province;
import com.ts.chineseisfun.view_2.entity.ScenicHot;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.fragment.MainCityFragment;
import com.ts.chineseisfun.view_2.fragment.MainHotFragment;
import com.ts.chineseisfun.view_2.fragment.MainScenicFragment;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.map.Location;
import com.ts.chineseisfun.view_2.util.LoginUtils;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// app首页
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseAppActivity {

	/**
	 * Built with the activity and the SDK instance in init; the tag it reads decides how the token
	 * lifetime below is computed.
	 */
	private LoginUtils loginUtils = null;
	private Tencent mTencent = null;
	/**
	 * Login kind read from preferences: an empty value means nothing is stored, and "2" and "1"
	 * pick the branches in init.
	 */
	private String loginTag = "";
	private ProvinceAadapter aadapter;
	private List<Province> provinceList;
	/**
	 * Scratch list for reordering: the matched province is added first, then the rest, and the
	 * result replaces provinceList.
	 */
	private List<Province> provinceListNew;
	private MainAllBack allback;
	private UtilJson json;
	private ListView provincelistView;
	private Thread getprovicens;
	private EditText searchkey;
	private ImageView searchimg;
	private String city;
	/**
	 * Remaining token lifetime in seconds; handlerTitle treats any value above zero as logged in.
	 */
	private long time = 0;
	private ImageView provincebottom;// provicelist滚到底部
	private Intent intent;
	private int requestCode = 1;
	/**
	 * Index of the province whose data is loaded; clicking the same row again does nothing.
	 */
	private int oldprovince = 0;
	/**
	 * Public static positions that are reset to 0 whenever another province is picked.
	 */
	public static int posicity = 0;
	public static int posicitylist = 0;
	public static int posiscenic = 0;
	/**
	 * Set only when a province is picked while the hot tab is shown, and cleared when the pager
	 * lands on page 2.
	 */
	public static boolean chageprivince = false;
	/**
	 * Replaced wholesale by each main-data load, so code that keeps an older reference keeps the
	 * old list.
	 */
	public static List<ScenicHot> scenichotlist = new ArrayList<ScenicHot>();
	public static List<ScenicNear> scenicnearlist = new ArrayList<ScenicNear>();
	public static List<CenicCenicAll> cenicAlls = new ArrayList<CenicCenicAll>();
	/**
	 * Region code passed to getMainAll: "1" for China data and "2" after switching to Korea in the
	 * popup.
	 */
	private String type = "1";
	/**
	 * True while the matching tab is selected; its click listener then skips the reselect.
	 */
	private boolean chosenear = false;
	private boolean chosehot = false;

	@Override
	protected void loadAndFindView() {
		// Created first because loadData and the background loads all use this parser.
		json = new UtilJson();

		// Login restore, popup and layout run in this order; initview calls setContentView, so
		// views can only be found after it.
		init();
		initpop();
		initview();

	}

	private void init() {
		// 读取sharedpersioment里的登录数据
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());

		loginUtils = new LoginUtils(this, mTencent);
		// Stored tag decides the branches below; an empty string skips the whole restore, so time
		// stays 0 and the user shows as logged out.
		loginTag = Util.getSharePersistent(getApplicationContext(), "login_tag");

		if (!"".equals(loginTag)) {

			if (loginTag.equals("2")) {// qq登录
				mTencent.setOpenId(Util.getSharePersistent(
						getApplicationContext(), "open_id"));

				// For this branch expires_in is stored as absolute milliseconds, so the difference
				// divided by 1000 is seconds left: 3,600,000 ms ahead gives 3600.
				time = (Util.getSharePersistentLong(getApplicationContext(),
						"expires_in") - System.currentTimeMillis()) / 1000;
				mTencent.setAccessToken(
						Util.getSharePersistent(getApplicationContext(),
								"access_token"), String.valueOf(time));
			} else {
				// Both values stay 0 when their preference is empty, so a missing record makes
				// time negative.
				long authorTime = 0;
				long expriesTime = 0;
				String author_Time = Util
						.getSharePersistent(this, "authorzetime");
				String expries_Time = Util
						.getSharePersistent(this, "expires_in");

				if (!"".equals(author_Time)) {
					authorTime = Long.valueOf(author_Time);
				}
				if (!"".equals(expries_Time)) {
					expriesTime = Long.valueOf(expries_Time);
				}

				// Here the stored values are seconds: authorized at 1000 with expires_in 7200 and
				// now at 5000 s leaves 1000 + 7200 - 5000 = 3200 seconds.
				time = authorTime + expriesTime
						- System.currentTimeMillis() / 1000;

			}

			// Own-account logins also restore password and id into the app globals.
			if (loginTag.equals("1")) {// 用户
										// 没有过期时间，只有本地记录的是否登录和host的值
				MyApp.userpassword = Util.getSharePersistent(
						getApplicationContext(), "user_pass");
				MyApp.userid = Util.getSharePersistent(getApplicationContext(),
						"user_id");
				MyApp.USER.setId(Util.getSharePersistent(
						getApplicationContext(), "user_id"));

			}

			// Name and type are restored for every non-empty tag.
			MyApp.usertype = loginTag;
			MyApp.username = Util.getSharePersistent(getApplicationContext(),
					"user_name");
			MyApp.USER.setName(Util.getSharePersistent(getApplicationContext(),
					"user_name"));
		}
	}

	private TextView travelwhere;
	private PopupWindow poptravelwhere;

	private void initpop() {// 中国/韩国切换弹出框

		final View view = MyApp.inflater.inflate(R.layout.travelwhere, null);

		travelwhere = (TextView) view.findViewById(R.id.travelwhere);

		travelwhere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips region, title and letter tab together; the city-letter tab is hidden for
				// Korea data.
				if (MyApp.isDataChina) {// 点击切换：中-->韩
					title_text.setText("游·韩国");
					mainletter.setVisibility(View.GONE);
					type="2";
				} else {// 韩-->中
					title_text.setText("游·中国");
					mainletter.setVisibility(View.VISIBLE);
					type="1";
				}
				MyApp.isDataChina = !MyApp.isDataChina;
				MainActivity.this.poptravelwhere.dismiss();
				// Reloads provinces and main data with the new type.
				loadData();

			}
		});

		// Full width and content height; shown under the title by its click listener in
		// handlerTitle.
		poptravelwhere = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private TextView mainletter;
	private TextView mainnear;
	private TextView mainhot;

	private void initview() {
		setContentView(R.layout.activity_main);
		searchkey = (EditText) findViewById(R.id.search_key);
		searchimg = (ImageView) findViewById(R.id.search_img);
		provincelistView = (ListView) findViewById(R.id.main_province_listView);
		provincebottom = (ImageView) findViewById(R.id.main_privince_bottom);
		provincebottom.setVisibility(View.GONE);

		mainletter = (TextView) findViewById(R.id.main_letter);
		mainnear = (TextView) findViewById(R.id.main_near);
		mainhot = (TextView) findViewById(R.id.main_hot);

		// 为fragmentView添加ViewPager
		mViewPager = (ViewPager) findViewById(R.id.main_scenic_viewpager);

		// 获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		MyApp.density = metric.density;
		// Screen size stored globally; density comes from the same display metrics.
		MyApp.s_w = getWindowManager().getDefaultDisplay().getWidth();
		MyApp.s_h = getWindowManager().getDefaultDisplay().getHeight();

		// 获取状态栏高度
		viewTreeObserver = searchimg.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Measures the status bar only once: after s_s is non-zero, later layout
						// passes skip the work.
						if (MyApp.s_s == 0) {
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							// Top of the visible frame is the height taken by the status bar.
							MyApp.s_s = frame.top;
						}
					}
				});
	}

	private ViewTreeObserver viewTreeObserver;

	@Override
	protected void handlerTitle() {

		// Positive remaining lifetime marks the user logged in; the tag set here tells the click
		// listener which screen to open.
		if (time > 0) {
			MyApp.ISLOGIN = true;

			title_left.setImageResource(R.drawable.mian_img_left);
			title_left.setTag(0);
		} else {
			title_left.setImageResource(R.drawable.login);
			title_left.setTag(1);
		}

		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tag 0 opens the personal center and tag 1 the login screen; both return through
				// onActivityResult.
				if (Integer.parseInt(title_left.getTag().toString()) == 0) {
					intent = new Intent(MainActivity.this,
							PersonCenterNewActivity.class);
					startActivityForResult(intent, requestCode);
				} else {
					intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivityForResult(intent, requestCode);
				}
			}
		});

		title_text.setText(R.string.app_name_china); // 默认为中国
		title_text.setTextSize(22);
		title_textimage.setVisibility(View.VISIBLE);
		title_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title toggles the popup; its text offers the region not
						// currently shown.
						if (MainActivity.this.poptravelwhere.isShowing()) {
							MainActivity.this.poptravelwhere.dismiss();
						} else {
							if (MyApp.isDataChina) {
								travelwhere.setText("游·韩国");
							} else {
								travelwhere.setText("游·中国");
							}
							poptravelwhere.showAsDropDown(v);
						}
					}
				});

		title_right_layout.setVisibility(View.VISIBLE);
		title_main_right.setVisibility(View.VISIBLE);
		title_main_right2.setVisibility(View.GONE);
		title_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a location lookup when no city code is known, then opens the map screen.
				locationFirst();
				intent = new Intent(MainActivity.this, NearMapActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setDataListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Keeps the tab highlight in step with swipes; landing on the hot page clears
			// chageprivince.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					setLineShow(0);
				}
				if (position == 1) {
					setLineShow(1);
				}
				if (position == 2) {
					setLineShow(2);
					chageprivince = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Starting a swipe makes the city and near fragments call setback.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					if (fragmentletter != null) {
						fragmentletter.setback();
					}
					if (fragmentnear != null) {
						fragmentnear.setback();
					}
				}
			}
		});
		mainletter.setOnClickListener(new View.OnClickListener() {// 城市
					@Override
					public void onClick(View v) {
						setLineShow(0);
						mViewPager.setCurrentItem(0);
					}
				});
		mainnear.setOnClickListener(new View.OnClickListener() {// 附近

			@Override
			public void onClick(View v) {
				// Ignored while the near tab is already selected; otherwise it also resets the
				// city and near fragments.
				if (!chosenear) {
					setLineShow(1);
					mViewPager.setCurrentItem(1);
					if (fragmentletter != null) {
						fragmentletter.setback();
					}
					if (fragmentnear != null) {
						fragmentnear.setback();
					}
				}
			}
		});

		mainhot.setOnClickListener(new View.OnClickListener() {// 热门

			@Override
			public void onClick(View v) {
				if (!chosehot) {
					setLineShow(2);
					mViewPager.setCurrentItem(2);
				}
			}
		});
		provincelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without network only a toast is shown and the selection stays as it was.
				if (!MyApp.ISHAVENET) {
					UtilToast.showNonet(getApplicationContext());
				} else {
					// Highlight moves to the tapped row even if it is the province already loaded.
					aadapter.selectposition = position;
					aadapter.clearselect();
					aadapter.setselectback(view);

					// Only a different province reloads: id, positions and cached lists are reset
					// before the request.
					if (position != oldprovince) {// 将position传到新页面传参
						MyApp.provinceid = provinceList.get(position).getId();
						locationFirst();
						posicity = 0;
						posiscenic = 0;
						posicitylist=0;
						if (chosehot) {
							chageprivince = true;
						} else {
							chageprivince = false;
						}
						MyApp.cityAlls.clear();
						MainActivity.cenicAlls.clear();
						MainActivity.scenichotlist.clear();
						oldprovince = position;
						// Existing fragments redraw in place from the cleared lists; if any is
						// missing the pager gets a new adapter and opens the city tab.
						if (fragmentletter != null && fragmentnear != null && fragmenthot != null) {
							fragmentletter.initView();
							fragmentnear.initView();
							fragmenthot.initView();
						} else {
							mAdapter = new TabFragmentPagerAdapter(
									getSupportFragmentManager());
							mViewPager.setAdapter(mAdapter);
							mainletter.performClick();
						}
						UtilDialog.showProgressDialog(MainActivity.this);
						// Fetches all three data sets for the current type; message 0 refreshes
						// the fragments and message 1 reports failure, and both close the progress
						// dialog.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {

									allback = json.getMainAll(type);
									MyApp.cityAlls = allback.getAllcity();
									MainActivity.cenicAlls = allback
											.getAllscenic();
									MainActivity.scenichotlist = allback
											.getAllhot();
									handler.sendEmptyMessage(0);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1);
								}
							}
						});
						ThreadPoolManager.getInstance().addTask(thread);
					}
				}
			}
		});
		provincelistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == 34) {
					provincebottom.setVisibility(View.GONE);
				} else {
					provincebottom.setVisibility(View.VISIBLE);
				}
			}
		});

		provincebottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls one row down per tap by moving the first visible position, and only
				// while the last row is not yet visible.
				if (provincelistView.getLastVisiblePosition() < provincelistView.getCount() - 1) {
					provincelistView.setSelection(provincelistView.getFirstVisiblePosition() + 1);
					if (provincelistView.getLastVisiblePosition() == provincelistView.getCount()) {
						provincebottom.setVisibility(View.GONE);
					}
				}
			}
		});
		searchimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search needs network and non-blank text; the trimmed key goes through
				// MyApp.searchkey to SearchActivity.
				if (!MyApp.ISHAVENET) {
					UtilToast.showNonet(getApplicationContext());
				} else {
					String search = searchkey.getText().toString().trim();
					if (search.length() == 0) {
						UtilToast.showCustom(getApplicationContext(),
								"请输入景区名称");
					} else {
						MyApp.searchkey = search.toString().trim();
						intent = new Intent(MainActivity.this,
								SearchActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Resets all three tabs to unselected grey and the flags to false, then highlights one: 0 is
	 * city, 1 is near, any other value is hot.
	 */
	private void setLineShow(int i) {
		if (fragmentletter != null) {
			// Fragments that are not yet created are skipped.
			fragmentletter.setInvisble();
		}
		if (fragmentnear != null) {
			fragmentnear.setInvisble();
		}

		chosenear = false;
		chosehot = false;
		mainletter.setSelected(false);
		mainnear.setSelected(false);
		mainhot.setSelected(false);

		mainletter.setBackgroundColor(0xff9e9e9e);
		mainnear.setBackgroundColor(0xff9e9e9e);
		mainhot.setBackgroundColor(0xff9e9e9e);

		if (i == 0) {// 城市
			mainletter.setSelected(true);
			mainletter.setBackgroundColor(getResources().getColor(
					R.color.allback));
		} else if (i == 1) {// 附近
			chosenear = true;
			mainnear.setSelected(true);
			mainnear.setBackgroundColor(getResources().getColor(
					R.color.allback));
		} else {
			chosehot = true;
			mainhot.setSelected(true);
			mainhot.setBackgroundColor(getResources().getColor(
					R.color.allback));
		}
	}

	private boolean isnewlocation;
	private Fragment[] fragments;
	private MainCityFragment fragmentletter;
	private MainHotFragment fragmenthot;
	private MainScenicFragment fragmentnear;

	@Override
	protected void loadData() {
		// Parses the province list and defaults the request to the first province before any
		// reordering.
		provinceList = json.getProvince();
		MyApp.provinceid = provinceList.get(0).getId();// 请求数据默认province 0位置
		// Without network the stored list is bound straight away; no location or remote load runs.
		if (!MyApp.ISHAVENET) {// 没网直接显示默认数据
			UtilToast.showNonet(getApplicationContext());
			bindData2View(null);
		} else {
			UtilDialog.showProgressDialog(this);
			// sortProvicens blocks while it polls location, so it runs on the pool rather than the
			// UI thread.
			getprovicens = new Thread(new Runnable() {
				@Override
				public void run() {
					sortProvicens();
				}
			});
			ThreadStart();
		}
	}

	private void ThreadStart() {
		ThreadPoolManager.getInstance().addTask(getprovicens);
	}

	private void locationFirst() {
		// Runs only when no city code is known yet; the poll thread then reorders the list and
		// sends message 3 to show it.
		if (MyApp.citycode.equals("")) {
			new Location(MyApp.context);
			Thread locationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean islooklocation = true;

					int timei = 0;
					// Polls every 500 ms while locating; after seven sleeps the total is 3500,
					// which passes 3400, so it gives up with nothing changed.
					while (islooklocation) {
						if (MyApp.locationing) {
							try {
								Thread.sleep(500);
								timei += 500;
								if (timei > 3400) {// 定位约耗时3400
									islooklocation = false;
								}
							} catch (Exception e) {
								islooklocation = false;
							}
						} else {
							islooklocation = false;
							city = MyApp.city;
							if (city != null && !city.equals("")) {
								// Provinces are matched by their first two characters against the
								// located city.
								city = city.substring(0, 2);

								provinceListNew = new ArrayList<Province>();
								// A copy: the list the shown adapter holds is not changed off the UI thread.
								provinceList = new ArrayList<Province>(provinceList);
								for (int i = 0; i < provinceList.size(); i++) {
									Province province = provinceList.get(i);
									String citya = provinceList.get(i)
											.getP_name().substring(0, 2);
									if (citya.equals(city)) {// 定位附近省份
										provinceListNew.add(province);
										provinceList.remove(i);
										provinceListNew.addAll(provinceList);
										provinceList = provinceListNew;
									}
								}
								aadapter = new ProvinceAadapter(
										MainActivity.this, provinceList);
								Province pro;

								int m = 0;
								// Finds the currently loaded province in the new order so the
								// adapter highlights it; MyApp.city takes that province's name.
								for (int j = 0; j < provinceList.size(); j++) {
									pro = provinceList.get(j);
									if (pro.getId().equals(MyApp.provinceid)) {
										m = j;
										MyApp.city = provinceList.get(j)
												.getP_name();
									}
								}

								aadapter.selectposition = m;
								handler.sendEmptyMessage(3);

							}
						}
					}
				}
			});

			locationThread.start();
		}
	}

	// android 增加判断是否定位
	private void sortProvicens() {
		// Reset so only a timeout or interruption in this run reports a location failure.
		isnewlocation = false;

		boolean islooklocation = true;
		int i = 0;
		// Polls every 400 ms and asks for a new location on each pass; nine sleeps reach 3600,
		// past 3400, and it falls back to the first province.
		while (islooklocation) {
			if (MyApp.locationing) {
				new Location(MyApp.context);

				try {
					Thread.sleep(400);
					i += 400;
					if (i > 3400) {// 定位约耗时3400
						isnewlocation = true;
						islooklocation = false;
						MyApp.locationing = false;
						MyApp.provinceid = provinceList.get(0).getId() + "";
					}
				} catch (Exception e) {
					isnewlocation = true;
					islooklocation = false;
					MyApp.locationing = false;
					MyApp.provinceid = provinceList.get(0).getId() + "";
				}
			} else {
				islooklocation = false;
				// Reorders only when located inside China; otherwise the list keeps its order.
				if (MyApp.isInChina) {// 在中国
					city = MyApp.city;
					if (city != null && !city.equals("")) {
						city = city.substring(0, 2);
					}
					changeProvince(true);// 定位成功 对界面改变
				} else {
					changeProvince(false);
				}
				
			}
		}
		// Message 2 shows the retry dialog; message 1 loads the data for the chosen province.
		if (isnewlocation) {
			handlernewlocation.sendEmptyMessage(2);
		} else {
			handlernewlocation.sendEmptyMessage(1);
		}

	}

	/**
	 * With isnew true, moves the first province whose name starts with city to the front: for [A,
	 * B, C] and a match on B, provinceListNew becomes [B], B is removed leaving [A, C], and the
	 * result is [B, A, C]. It also sets MyApp.provinceid to the moved province.
	 */
	private String changeProvince(boolean isnew) {
		String provinceid = "0";
		if (isnew) {
			provinceListNew = new ArrayList<Province>();
			for (int i = 0; i < provinceList.size(); i++) {
				Province province = provinceList.get(i);
				String citya = provinceList.get(i).getP_name().substring(0, 2);
				if (citya.equals(city)) {// 定位附近城市
					provinceListNew.add(province);
					provinceList.remove(i);
					provinceListNew.addAll(provinceList);
					provinceList = provinceListNew;

					MyApp.provinceid = provinceList.get(0).getId() + "";// 请求

					return provinceid + "";
				}
			}
		}
		// No match, or isnew false, leaves the order unchanged and only reads the first province's
		// id.
		provinceid = provinceList.get(0).getId();
		return provinceid + "";
	}

	private Handler handlernewlocation = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the cached lists before fetching so nothing from the last region stays in
			// them if the request fails.
			case 1: // 加载城市景区数据
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (MyApp.cityAlls != null && MyApp.cityAlls.size() > 0) {
								MyApp.cityAlls.clear();
							}
							if (cenicAlls != null && cenicAlls.size() > 0) {
								cenicAlls.clear();
							}
							if (scenichotlist != null && scenichotlist.size() > 0) {
								scenichotlist.clear();
							}
							allback = json.getMainAll(type);
							MyApp.cityAlls = allback.getAllcity();
							cenicAlls = allback.getAllscenic();
							scenichotlist = allback.getAllhot();
						} catch (Exception e) {
							e.printStackTrace();
						handler.sendEmptyMessage(1);}
						// mHandler's SUCCESS message is sent whether or not the request succeeded. On a
						// failure, handler message 1 closes the dialog and shows a toast first.
						mHandler.sendEmptyMessage(MyApp.SUCCESS);
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);

				break;
			// Location timed out: confirm asks for a new location and reruns sortProvicens, cancel
			// keeps the default order and loads data anyway.
			case 2:
				new AlertDialog.Builder(MainActivity.this)
						// 定位失败提示
						.setTitle("提示").setMessage("定位失败，是否重新定位")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								new Location(MyApp.context);
								ThreadStart();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();
						changeProvince(false);

						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
							try {
								if (MyApp.cityAlls != null
										&& MyApp.cityAlls.size() > 0) {
									MyApp.cityAlls.clear();
								}
								if (cenicAlls != null && cenicAlls.size() > 0) {
									cenicAlls.clear();
								}
								if (scenichotlist != null
										&& scenichotlist.size() > 0) {
									scenichotlist.clear();
								}
								allback = json.getMainAll(type);
								MyApp.cityAlls = allback.getAllcity();
								cenicAlls = allback.getAllscenic();
								scenichotlist = allback.getAllhot();
							} catch (Exception e) {
								e.printStackTrace();
							handler.sendEmptyMessage(1);}
							mHandler.sendEmptyMessage(MyApp.SUCCESS);
							}
						});
						ThreadPoolManager.getInstance().addTask(thread);
					}
				}).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void bindData2View(Object msgObj) {

		// 列表省的加载
		aadapter = new ProvinceAadapter(this, provinceList);
		provincelistView.setAdapter(aadapter);
		oldprovince = 0;
		provincebottom.setBackgroundResource(R.drawable.provincebottom);
		provincebottom.setVisibility(View.VISIBLE);

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// China data opens on the city tab; Korea data hides that tab, so it opens on near, and
		// chosenear is cleared first so the click is not skipped.
		if (MyApp.isDataChina) {
			mainletter.performClick();
		} else {
			chosenear = false;
			mainnear.performClick();
		}
		
	}

	// Fragment适配器
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			// Each new adapter replaces the shared array, so the old references there are dropped.
			fragments = new Fragment[3];

		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				fragmentletter = new MainCityFragment();
				fragments[0] = fragmentletter;
				break;
			case 1:
				fragmentnear = new MainScenicFragment();
				fragments[1] = fragmentnear;
				break;
			case 2:
				fragmenthot = new MainHotFragment();
				fragments[2] = fragmenthot;
				break;

			}
			return fragments[position];
		}

		/**
		 * super.instantiateItem returns a fragment the FragmentManager already holds and calls
		 * getItem only when there is none. The fragmentletter/near/hot fields are set here too,
		 * so they also hold fragments the FragmentManager restored.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f;
			if (position == 0) {
				f = fragmentletter = (MainCityFragment) super.instantiateItem(container,
						position);
			} else if (position == 1) {
			    fragmentnear = (MainScenicFragment) super
						.instantiateItem(container, position);
			    f=fragmentnear;
			} else {
				fragmenthot = (MainHotFragment) super
						.instantiateItem(container, position);
				f=fragmenthot;
			}
			return f;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed when its data changes, so
			// pages are instantiated again.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Fixed three pages: city, near and hot.
			return 3;
		}

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message closes the progress dialog before its own work.
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			// Shows the adapter built by the location thread with the loaded province highlighted.
			case 3:
				provincelistView.setAdapter(aadapter);
				break;
			// Failure still redraws existing fragments so they show whatever the static lists
			// hold.
			case 1:
				UtilToast.showCustom(getApplicationContext(), "获取数据失败");
				if (fragmentletter != null) {
					fragmentletter.initView();
				}
				if (fragmentnear != null) {
					fragmentnear.initView();
				}
				if (fragmenthot != null) {
					fragmenthot.initView();
				}
				break;
			case 0:
				if (fragmentletter != null && fragmentnear != null
					&& fragmenthot != null) {
					fragmentletter.initView();
					fragmentnear.initView();
					fragmenthot.initView();
				} else {
					mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
					mViewPager.setAdapter(mAdapter);
					mainletter.performClick();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any login result code shows the logged-in button; the logout code restores the login button;
	 * other codes change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据返回结果更新登录按钮
		switch (resultCode) {
		case MyApp.QQ_CODE:
			setLiftBtnBack(0);
			break;
		case MyApp.SINA_CODE:
			setLiftBtnBack(0);
			break;
		case MyApp.WEIBO_CODE:
			setLiftBtnBack(0);
			break;
		case MyApp.SELF_CODE:
			setLiftBtnBack(0);
			break;
		case MyApp.OUTLOGIN_CODE:
			setLiftBtnBack(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Flag 0 sets logged in with tag 0; any other value sets logged out with tag 1, matching the
	 * title click listener.
	 */
	private void setLiftBtnBack(int flag) {
		// 用户登录成功，返回，并修改参数
		if (flag == 0) {// 登录成功
			MyApp.ISLOGIN = true;
			title_left.setImageResource(R.drawable.mian_img_left);
			title_left.setTag(0);

		} else {
			MyApp.ISLOGIN = false;
			title_left.setImageResource(R.drawable.login);
			title_left.setTag(1);
		}
	}

	@Override
	public void onNetChange(boolean ishavenet) {
	}

	/**
	 * Static flag shared by the exit timer thread; it stays true for two seconds after the first
	 * Back press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			exitBy2Click();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed here; other keys keep their usual handling.
		return true;
	}

	private void exitBy2Click() {
		// First press shows a hint and arms a 2000 ms timer that clears the flag; a second press
		// inside that window finishes the activity and ends the process.
		if (isExit == false) {
			isExit = true;

			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {

			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	     MobclickAgent.setCatchUncaughtExceptions(true);	
		// Rebuilt from the global flag on each resume, so a login change made on another screen is
		// shown here.
		if (MyApp.ISLOGIN) {
			title_left.setImageResource(R.drawable.mian_img_left);
			title_left.setTag(0);
		} else {
			title_left.setImageResource(R.drawable.login);
			title_left.setTag(1);
		}
		MobclickAgent.onResume(this);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
