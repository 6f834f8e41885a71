/*
 * Shows the scenic photos held in MyApp.photolist as swipeable pages in a ViewPager, starting at
 * the index passed in the "item" intent extra. Tapping a page opens ScenicPhotoBigActivity for
 * that photo. A title-bar button toggles a popup with about, share and favorite actions. The
 * favorite action runs an add or delete request off the main thread and reports back through
 * hanlderfavori, which updates the popup label and the shared MyApp.isfavority flag. Each loadView
 * call rebuilds every page view and a new adapter from the shared list, and loadView is reached
 * from setDataListener, onResume and handler.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("FloatMath")
public class ScenicPhotoPagerActivity extends BaseAppActivity {
	/**
	 * One inflated page per photo, rebuilt by loadView; PhotoPagerAdapter indexes into this list
	 * by pager position, so its size must match the photo count used to build it.
	 */
	private List<View> views;
	private ViewPager viewPager;
	private UtilJson json;
	/**
	 * Current page index: it starts from the "item" extra and is updated on each page selection,
	 * so a rebuild in loadView can return to the same page.
	 */
	private int page_id = 0;
	/**
	 * Holds the most recently inflated page while loadView fills views.
	 */
	private View view;
	private PopupWindow sharePopWindow;
	/**
	 * Label of the popup's favorite entry; initPop assigns it, and hanlderfavori and the title
	 * button both write to it, so initPop must run before either is used.
	 */
	private TextView favority;

	@SuppressLint("HandlerLeak")
	private Handler hanlderfavori = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				UtilToast.showCustom(getApplicationContext(), "添加成功");
				favority.setText("删除收藏");
				MyApp.isfavority=true;
				break;
			case 2:
				UtilToast.showCustom(getApplicationContext(), "添加失败");
				break;
			case 3:
				UtilToast.showCustom(getApplicationContext(), "删除成功");
				favority.setText("添加收藏");
				MyApp.isfavority=false;
				break;
			case 4:
				UtilToast.showCustom(getApplicationContext(), "删除失败");
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UtilDialog.closeProgressDialog();
			if (MyApp.photolist.size() == 0) {
				UtilToast.showCustom(getApplicationContext(), "暂无景区图片");
				finish();
			} else {
				loadView();
			}
		}
	};

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_scenicphotopager);
		initPop();
		json = new UtilJson();
		viewPager = (ViewPager) this.findViewById(R.id.vp_photo);
		// Falls back to page 0 when the extra is absent.
		page_id = getIntent().getIntExtra("item", 0);
	}

	private void initPop() {
		LinearLayout view = (LinearLayout) MyApp.inflater.inflate(
				R.layout.activity_scenicdetail_pop, null);
		// The third argument makes the popup focusable.
		sharePopWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		sharePopWindow.setContentView(view);
		sharePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		sharePopWindow.setOutsideTouchable(false);
		sharePopWindow.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.scenic_detail_pop_aboutus).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						sharePopWindow.dismiss();
						Intent intent = new Intent(ScenicPhotoPagerActivity.this, AboutAsActivity.class);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.scenic_detail_pop_share).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						sharePopWindow.dismiss();
						share();
					}
				});
		favority = (TextView) view
				.findViewById(R.id.scenic_detail_pop_favority);
		favority.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sharePopWindow.dismiss();
				// An empty username means nobody is logged in, so no request is sent;
				// MyApp.username must not be null here.
				if (MyApp.username.equals("")) {
					UtilToast.showCustom(getApplicationContext(), "请先登录");
				} else {
					// The tag carries the chosen action into doFavorite: "del" when the item is
					// already a favorite, "add" otherwise.
					if(MyApp.isfavority){
						v.setTag("del");
					}else {
						v.setTag("add");
					}
					doFavorite(v);
				}
			}
		});
	}

	private void doFavorite(View v) {
		// The tag picks both the dialog text and the request; with any tag other than "add" or
		// "del" the text stays empty and message.what stays 0, which hanlderfavori ignores after
		// closing the dialog.
		final String actionaType = (String) v.getTag();
		String text = "";
		if ("add".equals(actionaType)) {

			text = "" + getResources().getText(R.string.save);
		}
		if ("del".equals(actionaType)) {
			text = "" + getResources().getText(R.string.del);
		}
		UtilDialog.showProgressDialog(ScenicPhotoPagerActivity.this, text);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// If the request throws, the add or delete failure is sent, so the handler closes
				// the progress dialog.
				Message message = hanlderfavori.obtainMessage();
				UtilJson json;
				try {
					json = new UtilJson();
					String result = "";
					if ("add".equals(actionaType)) {
						result = json.addMyFavorityItem();
						// Only the exact result "1" counts as success; any other value, including
						// an empty one, leads to the failure code.
						if ("1".equals(result)) {
							message.what = 1;
						} else {
							message.what = 2;
						}
					}

					if ("del".equals(actionaType)) {
						result =json.deleteMyFavorityIten("0");
						if ("1".equals(result)) {
							message.what = 3;
						} else {
							message.what = 4;
						}
					}
					hanlderfavori.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure code follows the action, so an exception during a delete reports
					// 4 rather than 2.
					message.what = "add".equals(actionaType) ? 2 : 4;
					hanlderfavori.sendMessage(message);
				}
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);

	}

	/**
	 * Opens the share panel with fixed title, text, comment and image path, and MyApp.shareurl as
	 * the shared link.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.hao123.com");
		oks.setText("我是@demo_user #demo_user#的导分享文本http://www.baidu.com");
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/qdys/images/canyins.png");//确保SDcard下面存在此张图片
		oks.setUrl(MyApp.shareurl);
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));

		oks.show(this);
	}


	@Override
	protected void handlerTitle() {
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText(R.string.look);

		tilte_right_lay_new.setVisibility(View.VISIBLE);
		tilte_right_lay_new.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The title button toggles the popup; before each opening the favorite label is
				// reset from MyApp.isfavority, because that flag is shared and can change while
				// the popup is hidden.
				if (sharePopWindow.isShowing()) {
					sharePopWindow.dismiss();
				} else {
					if(MyApp.isfavority){
						favority.setText("删除收藏");
					}else {
						favority.setText("收藏景区");
					}
					// Drops the popup below the button, shifted 20 pixels to the left.
					sharePopWindow.showAsDropDown(tilte_right_lay_new, -20, 0);
				}
			}
		});
	}

	@Override
	protected void setDataListener() {
		loadView();
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Recording the position here is what lets onResume's rebuild reopen the page the
				// user was viewing.
				page_id = position;
				viewPager.setCurrentItem(page_id);
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void loadData() {
		//不用加载数据
	}

	@Override
	protected void bindData2View(Object msgObj) {
	}

	/**
	 * With no photo list nothing is rebuilt and the pager keeps its current adapter. For three
	 * photos the pages read "1/3", "2/3" and "3/3", and each image address is the fixed base plus
	 * the photo's logo path.
	 */
	private void loadView() {
		if(MyApp.photolist != null) {
			views = new ArrayList<View>();
			for (int i = 0; i < MyApp.photolist.size(); i++) {
				view = getLayoutInflater().inflate(R.layout.scenicphotodetail_pager, null);
				ImageView iv_photo = (ImageView) view.findViewById(R.id.scenicphoto);
				MyApp.utimageLoader.loadImage(iv_photo, "http://api.example/" + MyApp.photolist.get(i).getLogo(), false);
				TextView tv_info = (TextView) view.findViewById(R.id.scenicinfo);
				tv_info.setText(MyApp.photolist.get(i).getAbout());
				TextView tv_index = (TextView) view.findViewById(R.id.photo_num);
				tv_index.setText((i + 1) + "/" + MyApp.photolist.size());
				views.add(view);
			}

			// A new adapter is set on every rebuild, and the saved index is applied after it
			// because the position only has meaning once the adapter exists.
			viewPager.setAdapter(new PhotoPagerAdapter());
			viewPager.setCurrentItem(page_id);
		}
	}

	/**
	 * Pages are built beforehand in views, so the adapter only attaches and detaches them; the
	 * page view itself is the key object, which is why isViewFromObject compares by identity.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			// The click listener is set each time the page is attached and replaces the one
			// before; it passes the photo's logo path as the "path" extra.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ScenicPhotoPagerActivity.this,
							ScenicPhotoBigActivity.class);
					intent.putExtra("path", MyApp.photolist.get(position).getLogo());
					startActivity(intent);
				}
			});
			container.addView(view);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached and stays in views, so it can be attached again when the
			// user swipes back.
			container.removeView(views.get(position));
		}
	}

	@Override
	public void onNetChange(boolean ishavenet) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on resume picks up any change made to MyApp.photolist while the screen was
		// hidden, and restores page_id.
		loadView();
		MobclickAgent.onPageStart("ScenicPhotoPagerActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicPhotoPagerActivity");
		MobclickAgent.onPause(this);
	}
}
