/*
 * Shows one scenic area's detail screen: a horizontal row of tabs, each of which loads its content
 * on a pooled background thread and hands the result to a main-thread Handler that swaps a
 * fragment into a single content container. switchfragment records the current tab in
 * fragmentoldint and sets exactly one per-tab flag; a loader posts its message only while its own
 * flag is still set, so a result for a tab the user has already left is dropped. A popup from the
 * title bar offers about, share and favorite; the favorite request also runs on the pool and
 * reports through a second Handler that updates MyApp.isfavority. The area's name, id, spot list
 * and favorite state are static MyApp fields, and the public static witchfrag decides which tab
 * onResume re-clicks.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.ScenicJianJie;
import com.ts.chineseisfun.view_2.fragment.ScenviceFoodFragment;
import com.ts.chineseisfun.view_2.fragment.ScenviceJianFragment;
import com.ts.chineseisfun.view_2.fragment.ScenviceJingDianFragment;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

//景点详情
@SuppressLint("HandlerLeak")
public class ScenicDetailActivity extends BaseAppActivity implements OnClickListener
{
	/**
	 * Tapping this image scrolls the tab row right by one tab's width (see onClick).
	 */
	private ImageView scroitem;
	private HorizontalScrollView horizontalScrollView;
	private TextView scenicJianjie;//景点简介
	private TextView scenicJingdian;//景区景点
	private TextView scenicFood;//景区美食
	private TextView scenicHotel;//景区住宿
	private TextView scenicShopping;//景区购物
	private TextView scenicFengqing;//景区风情
	private TextView scenicYouji;//景区游记
	private TextView scenicJiaotong;//景区交通
	/**
	 * Built once in initPop and toggled by the title bar's right button; its three items each
	 * dismiss it before acting.
	 */
	private PopupWindow sharePopWindow = null;
	/**
	 * Holds only the most recent loader; each tab switch overwrites it, and the Runnable is queued
	 * on ThreadPoolManager rather than started here.
	 */
	private Thread thread;
	
	private UtilJson json;
	private ScenicJianJie scenicJian;
	/**
	 * Written on pool threads by the loaders and read by handlerdetail; each one is passed to
	 * ScenviceFoodFragment under the same "Scenicfood" key.
	 */
	private String food,hotel,gouwu,fengqing,youji,food1;
	private TextView favority;//收藏
	
	private LayoutInflater layoutInflater;
	@Override
	protected void loadAndFindView() {
		// json and layoutInflater must exist before initPop, which inflates the popup from its own
		// layout and so can run before setContentView.
		json=new UtilJson();
		layoutInflater = LayoutInflater.from(this);
		initPop();
		setContentView(R.layout.activity_scenicdetail);
		
		scroitem=(ImageView) findViewById(R.id.scroitem);
		horizontalScrollView=(HorizontalScrollView) findViewById(R.id.scenicpottype);
		scenicJianjie=(TextView) findViewById(R.id.scenic_jianjie);
		scenicJingdian=(TextView) findViewById(R.id.scenic_jingdian);
		scenicFood=(TextView) findViewById(R.id.scenic_food);
		scenicHotel=(TextView) findViewById(R.id.scenic_hotel);
		scenicShopping=(TextView) findViewById(R.id.scenic_shopping);
		scenicFengqing=(TextView) findViewById(R.id.scenic_fengqing);
		scenicYouji=(TextView) findViewById(R.id.scenic_youji);
		scenicJiaotong=(TextView) findViewById(R.id.scenic_jiaotong);
		
	}
	private void initPop() {
		LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.activity_scenicdetail_pop, null);
		// The third argument makes the popup focusable, so it takes key input while shown; the
		// empty BitmapDrawable gives it a background.
		sharePopWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		sharePopWindow.setContentView(view); 
		sharePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		sharePopWindow.setOutsideTouchable(false);
		sharePopWindow.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.scenic_detail_pop_aboutus).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopWindow.dismiss();
				Intent intent=new Intent(ScenicDetailActivity.this,AboutAsActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.scenic_detail_pop_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopWindow.dismiss();
				share();
			}
		});
		// Kept as a field so the title button can relabel it before each showing and hanlderfavori
		// can relabel it after a request.
		favority=(TextView) view.findViewById(R.id.scenic_detail_pop_favority);//收藏
		favority.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopWindow.dismiss();
				// An empty MyApp.username means no one is logged in; otherwise the tag chosen from
				// the current favorite state tells doFavorite whether to add or delete.
				if(MyApp.username.equals("")){
					UtilToast.showCustom(getApplicationContext(),"请先登录");
				}else{
					if(MyApp.isfavority){
						v.setTag("del");
					}else{
						v.setTag("add");
					}
					doFavorite(v);
				}
			}
		});
	}
	@Override
	protected void handlerTitle() {
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The title is the area name held in MyApp.
		title_text.setText(MyApp.scenvicename);
		tilte_right_lay_new.setVisibility(View.VISIBLE);
		tilte_right_lay_new.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ispop is set while the popup is showing and is not cleared when an item
				// dismisses it, so after About or sharing the next onResume consumes the flag
				// instead of re-clicking a tab.
				if(sharePopWindow.isShowing()){
					sharePopWindow.dismiss();
					ispop=false;
				}else{
					if(MyApp.isfavority){
						favority.setText("删除收藏");
					}else{
						favority.setText("收藏景区");
					}
					// The label is refreshed on every opening because a favorite request may have
					// flipped MyApp.isfavority since the last one.
					sharePopWindow.showAsDropDown(tilte_right_lay_new, -20,0);
					ispop=true;
				}
			}
		});
	}
	@Override
	protected void loadData() {
		
	}
	@Override
	protected void setDataListener() {
		scroitem.setOnClickListener(this);
		scenicJianjie.setOnClickListener(this);
		scenicJingdian.setOnClickListener(this);
		scenicFood.setOnClickListener(this);
		scenicHotel.setOnClickListener(this);
		scenicShopping.setOnClickListener(this);
		scenicFengqing.setOnClickListener(this);
		scenicYouji.setOnClickListener(this);
		scenicJiaotong.setOnClickListener(this);
		
		// Starts the first load through onClick and switchfragment(1); a later click on the same
		// tab is ignored because fragmentoldint is then already 1.
		scenicJianjie.performClick();
	}
	/**
	 * msg.what 1 to 7 matches the tab index passed to switchfragment; 0 means a load came back
	 * empty or failed and shows ScenviceFoodFragment with food1.
	 */
	private Handler handlerdetail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// While paused, messages from finished loads are dropped rather than queued, so a load
			// that completes in the background never swaps a fragment; the shown-tab mark is
			// cleared so that onResume's re-click loads the tab again.
			if(ispause){
				fragmentoldint=0;
			}else{
				switch (msg.what) {
				case 0:
					UtilDialog.closeProgressDialog();
					//显示数据为空
					Bundle Scenicfood1=new Bundle();
					Scenicfood1.putString("Scenicfood", food1);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenicfood1);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				case 1:
					UtilDialog.closeProgressDialog();
					Bundle ScenicJian=new Bundle();
					ScenicJian.putSerializable("ScenicJian", scenicJian);
					jianFragment=new ScenviceJianFragment();
					jianFragment.setArguments(ScenicJian);
					switchFragment(R.id.scenic_content_fragment, jianFragment);
					break;
				// Unlike the other cases this one leaves the progress dialog opened in switchfragment
				// to ScenviceJingDianFragment, which closes it once its list is built or, with a spot
				// chosen, once the scroll to that spot settles.
				case 2:
					jingDianFragment=new ScenviceJingDianFragment();
					switchFragment(R.id.scenic_content_fragment, jingDianFragment);
					break;
				case 3:
					UtilDialog.closeProgressDialog();
					Bundle Scenicfood=new Bundle();
					Scenicfood.putString("Scenicfood", food);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenicfood);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				case 4:
					UtilDialog.closeProgressDialog();
					// Cases 4 to 7 also clear their tab's flag once its fragment is shown.
					hotelboolean=false;
					Bundle Scenichotel=new Bundle();
					Scenichotel.putString("Scenicfood", hotel);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenichotel);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				case 5:
					UtilDialog.closeProgressDialog();
					gouboolean=false;
					Bundle Scenicgouwu=new Bundle();
					Scenicgouwu.putString("Scenicfood", gouwu);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenicgouwu);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				case 6:
					UtilDialog.closeProgressDialog();
					fengboolean=false;
					Bundle Scenicfengqing=new Bundle();
					Scenicfengqing.putString("Scenicfood", fengqing);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenicfengqing);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				case 7:
					UtilDialog.closeProgressDialog();
					youboolean=false;
					Bundle Scenicyouji=new Bundle();
					Scenicyouji.putString("Scenicfood", youji);
					foodFragment=new ScenviceFoodFragment();
					foodFragment.setArguments(Scenicyouji);
					switchFragment(R.id.scenic_content_fragment, foodFragment);
					break;
				default:
					break;
				}
			}
		};
	};
	
	private ScenviceJianFragment jianFragment;
	private ScenviceJingDianFragment jingDianFragment;
	private ScenviceFoodFragment foodFragment;
	/**
	 * Set in onPause and cleared in onResume; read by handlerdetail.
	 */
	private boolean ispause=false;
	@Override
	protected void onResume() {
		super.onResume();
		// An area id of "0" in MyApp finishes this screen when it comes back to the front.
		if(MyApp.scenviceid.equals("0")){
			finish();
		}
		MobclickAgent.onResume(this);
		ispause=false;
		// One resume after the popup or the map is swallowed; witchfrag 2 opens the spots tab once
		// and then resets to 1, so later resumes go back to the intro tab.
		if(ispop){
			ispop=false;
		}else if(witchfrag==1){
			scenicJianjie.performClick();
		}else if(witchfrag==2){
			scenicJingdian.performClick();
			witchfrag=1;
		}
		// Each resume scrolls the tab row back to its start.
		horizontalScrollView.scrollTo(0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenic_jianjie:
			switchfragment(1);
			break;
		case R.id.scenic_jingdian:
			switchfragment(2);
			break;
		case R.id.scenic_food:
			switchfragment(3);
			break;
		case R.id.scenic_hotel:
			switchfragment(4);
			break;
		case R.id.scenic_shopping:
			switchfragment(5);
			break;
		case R.id.scenic_fengqing:
			switchfragment(6);
			break;
		case R.id.scenic_youji:
			switchfragment(7);
			break;
		case R.id.scenic_jiaotong:
			switchfragment(8);
			break;
		case R.id.scroitem:
			// The intro tab's width is the scroll step: with a 120-pixel tab each tap moves the
			// row 120 pixels, and HorizontalScrollView clamps the position at the row's end.
			itemwidth = scenicJianjie.getWidth();
			horizontalScrollView.scrollBy(itemwidth, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 0 means no tab is loaded or shown; otherwise it holds the last index from 1 to 7 that began
	 * loading.
	 */
	private  int fragmentoldint=0;
	public static int witchfrag=1;
	private boolean ispop=false;
	/**
	 * After a switch exactly one of these is true; the background loaders check them so that only
	 * the current tab's result is posted.
	 */
	private boolean jianboolean=false;
	private boolean jingboolean=false;
	private boolean foodboolean=false;
	private boolean hotelboolean=false;
	private boolean gouboolean=false;
	private boolean fengboolean=false;
	private boolean youboolean=false;
	private int itemwidth;
	private void switchfragment(final int index){
		// The transport tab opens the map screen without touching fragmentoldint or the selected
		// tab, and sets ispop so the return does not re-click a tab.
		if(index==8){
			ispop=true;
			Intent intent=new Intent(ScenicDetailActivity.this,ScenicMapTwoActivity.class);
			startActivity(intent);
		}else if(index==fragmentoldint){

		}else{
			// fragmentoldint is set before loading, so repeated taps on the same tab while it
			// loads are ignored; handlerdetail or, for spots, the spots fragment closes this
			// dialog.
			UtilDialog.showProgressDialog(this);
			fragmentoldint=index;
			scenicJianjie.setSelected(false);
			scenicJingdian.setSelected(false);
			scenicFood.setSelected(false);
			scenicHotel.setSelected(false);
			scenicShopping.setSelected(false);
			scenicFengqing.setSelected(false);
			scenicYouji.setSelected(false);
			jianboolean=false;
			jingboolean=false;
			foodboolean=false;
			hotelboolean=false;
			gouboolean=false;
			fengboolean=false;
			youboolean=false;
			switch (index) {
			case 1:
				jianboolean=true;
				scenicJianjie.setSelected(true);
				// The intro is fetched only once per activity and then reused; if the fetch
				// throws, message 1 is still sent with scenicJian unchanged.
				if(scenicJian==null){
					thread=new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								scenicJian=json.getScenicJian3();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(jianboolean){
								handlerdetail.sendEmptyMessage(1);
							}
						}
					});
					ThreadPoolManager.getInstance().addTask(thread);
				}else{
					if(jianboolean){
						handlerdetail.sendEmptyMessage(1);
					}
				}
				break;
			case 2:
				jingboolean=true;
				scenicJingdian.setSelected(true);
				
				// The spot list is cached in the static MyApp.scenicPots, which getScenicPotNew
				// fills; it is checked again after the fetch so an empty result shows the empty
				// view (message 0), and onDestroy clears it.
				if(MyApp.scenicPots.size()==0){
					thread=new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								json.getScenicPotNew();
								if(MyApp.scenicPots.size()==0){
									if(jingboolean){
										handlerdetail.sendEmptyMessage(0);
									}
								}else{
									if(jingboolean){
										handlerdetail.sendEmptyMessage(2);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(jingboolean){
									handlerdetail.sendEmptyMessage(0);
								}
							}
						}
					});
					ThreadPoolManager.getInstance().addTask(thread);
				}else{
					if(jingboolean){
						handlerdetail.sendEmptyMessage(2);
					}
				}
				
				break;
			case 3:
				foodboolean=true;
				scenicFood.setSelected(true);
				// Food, lodging, shopping, customs and travel notes are fetched again on every
				// switch; a null or empty string sends message 0 instead of the tab's own message.
				thread=new Thread(new Runnable() {
					@Override
					public void run() {
						food =json.getScenicFood();
						if(food!=null&&!"".equals(food)){
							if(foodboolean){
								handlerdetail.sendEmptyMessage(3);
							}
						}else{
							if(foodboolean){
								handlerdetail.sendEmptyMessage(0);
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);
				break;
			case 4:
				hotelboolean=true;
				scenicHotel.setSelected(true);
				thread=new Thread(new Runnable() {
					@Override
					public void run() {
						hotel =json.getScenicHotel();
						if(hotel!=null&&!"".equals(hotel)){
							if(hotelboolean){
								handlerdetail.sendEmptyMessage(4);
							}
						}else{
							if(hotelboolean){
								handlerdetail.sendEmptyMessage(0);
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);
				break;
			case 5:
				gouboolean=true;
				scenicShopping.setSelected(true);
				thread=new Thread(new Runnable() {
					@Override
					public void run() {
						gouwu=json.getScenicGouwu();
						if(gouwu!=null&&!"".equals(gouwu)){
							if(gouboolean){
								handlerdetail.sendEmptyMessage(5);
							}
						}else{
							if(gouboolean){
								handlerdetail.sendEmptyMessage(0);
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);
				break;
			case 6:
				fengboolean=true;
				scenicFengqing.setSelected(true);
				thread=new Thread(new Runnable() {
					@Override
					public void run() {
						fengqing=json.getScenicFengqing();
						if(fengqing!=null&&!"".equals(fengqing)){
							if(fengboolean){
								handlerdetail.sendEmptyMessage(6);
							}
						}else{
							if(fengboolean){
								handlerdetail.sendEmptyMessage(0);
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);
				break;
			case 7:
				youboolean=true;
				scenicYouji.setSelected(true);
				thread=new Thread(new Runnable() {
					@Override
					public void run() {
						youji=json.getScenicYouJi();
						if(youji!=null&&!"".equals(youji)){
							if(youboolean){
								handlerdetail.sendEmptyMessage(7);
							}
						}else{
							if(youboolean){
								handlerdetail.sendEmptyMessage(0);
							}
						}
					}
				});
				ThreadPoolManager.getInstance().addTask(thread);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * what 1 and 2 are add success and failure, 3 and 4 delete success and failure; only the
	 * success cases change MyApp.isfavority and the popup label.
	 */
	private Handler hanlderfavori=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				UtilToast.showCustom(getApplicationContext(),"添加成功");
				favority.setText("删除收藏");
				MyApp.isfavority=true;
				break;
			case 2:
				UtilToast.showCustom(getApplicationContext(),"添加失败");
				break;
			case 3:
				UtilToast.showCustom(getApplicationContext(),"删除成功");
				favority.setText("添加收藏");
				MyApp.isfavority=false;
				break;
			case 4:
				UtilToast.showCustom(getApplicationContext(),"删除失败");
				break;
			default:
				break;
			}
		}
	};
	private void doFavorite(View v) {
		// The tag set by the favorite click is "add" or "del"; it picks both the progress text and
		// the request below.
		final String actionaType = (String) v.getTag();
		String text = "";
		if ("add".equals(actionaType)) {
			text = getResources().getText(R.string.save) + "";
		}
		if ("del".equals(actionaType)) {
			text = getResources().getText(R.string.del) + "";
		}
		UtilDialog.showProgressDialog(this, text);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Message starts with what=0, which the handler ignores apart from closing the
				// dialog; if the request throws, the add or delete failure is sent.
				Message message = hanlderfavori.obtainMessage();
				try {
					if ("add".equals(actionaType)) {
						String result=json.addMyFavorityItem();
						if("1".equals(result)){
							message.what = 1;
						}else{
							message.what=2;
						}
					}
					if ("del".equals(actionaType)){
						String result=json.deleteMyFavorityIten("0");
						if("1".equals(result)){
							message.what = 3;
						}else{
							message.what=4;
						}
					}
					hanlderfavori.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = "add".equals(actionaType) ? 2 : 4;
					hanlderfavori.sendMessage(message);
				}
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);
	}
	/**
	 * The image path is the app's external files directory joined as text with
	 * MyApp.shareimagepath, so that field has to supply any separator; the title is the area name
	 * in brackets.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle("["+MyApp.scenvicename+"]");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我正在使用游•中国，这是一款很不错的软件，特意推荐给你。");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(getExternalFilesDir(null)+MyApp.shareimagepath);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(MyApp.shareurl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}
	@Override
	protected void bindData2View(Object msgObj) {
	}
	@Override
	public void onNetChange(boolean ishavenet) {
		
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// From here until onResume, handlerdetail drops finished loads and clears fragmentoldint.
		ispause=true;
	}
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared spot list makes the next detail screen fetch its own spots, and the
		// favorite state is reset for the next area.
		MyApp.scenicPots.clear();
		MyApp.isfavority=false;
	}
	
}
