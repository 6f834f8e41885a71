/*
 * Shows the user's profile header (round avatar and nickname) above six menu rows, which open
 * other screens, log the user out, or only change the highlight. loadData runs the login request
 * on a pool thread and reports back through handler with message 1 or 2. On message 1 the handler
 * calls bindData2View, which reads everything it shows from the static MyApp.USER. A URL avatar
 * goes to the shared image loader, while other avatar text is decoded as Base64 and rounded by
 * getRoundedBitmap. onResume and onActivityResult repeat the same binding so the header follows
 * MyApp.USER. Logging out clears both the persisted login values and MyApp's static login fields.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

public class PersonCenterNewActivity extends BaseAppActivity {
	
	private RoundImageView person_top_header;  //头像
	private TextView person_top_name;  //用户名
	
	/**
	 * Row containers; setView resets all of them and highlights one.
	 */
	private LinearLayout person_person,person_shoucang,person_yijian,person_setting,person_out,person_book;
	/**
	 * Views whose background drawable setView switches between an unselected and a selected
	 * version.
	 */
	private TextView personpers,personshou,personyijian,personsett,personout,personbook;
	/**
	 * Labels whose text color setView switches between 0xff464646 and white.
	 */
	private TextView personpers2,personshou2,personyijian2,personsett2,personout2,personbook2;
	/**
	 * Shared by all row listeners; it holds the most recently started intent.
	 */
	private Intent intent;
	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_personcenter);
		
		person_top_header = (RoundImageView)findViewById(R.id.person_top_header);
		person_top_name = (TextView)findViewById(R.id.person_top_name);
		person_person = (LinearLayout)findViewById(R.id.person_person);
		person_shoucang = (LinearLayout)findViewById(R.id.person_shoucang);
		person_yijian = (LinearLayout)findViewById(R.id.person_yijian);
		person_setting = (LinearLayout)findViewById(R.id.person_setting);
		person_out = (LinearLayout)findViewById(R.id.person_out);
		person_book = (LinearLayout)findViewById(R.id.person_book);
		personpers = (TextView)findViewById(R.id.person_info_center_a);
		personshou = (TextView)findViewById(R.id.person_info_center_b);
		personyijian = (TextView)findViewById(R.id.person_info_center_c);
		personsett = (TextView)findViewById(R.id.person_info_center_d);
		personout = (TextView)findViewById(R.id.person_info_center_e);
		personbook = (TextView)findViewById(R.id.person_info_center_f);
		personpers2 = (TextView)findViewById(R.id.person_info_center_aa);
		personshou2 = (TextView)findViewById(R.id.person_info_center_bb);
		personyijian2 = (TextView)findViewById(R.id.person_info_center_cc);
		personsett2 = (TextView)findViewById(R.id.person_info_center_dd);
		personout2 = (TextView)findViewById(R.id.person_info_center_ee);
		personbook2 = (TextView)findViewById(R.id.person_info_center_ff);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonCenterNewActivity.this.finish();
			}
		});
		title_text.setText(R.string.personcentertitletext);
	}

	@Override
	protected void setDataListener() {
		// The avatar opens the profile screen with request code 10, the same code as the
		// person_person row, so returning from either refreshes the avatar in onActivityResult.
		person_top_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(PersonCenterNewActivity.this,PersonInfoActivity.class);
				startActivityForResult(intent,10);
			}
		});
		person_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setView(0);
				intent = new Intent(PersonCenterNewActivity.this,PersonInfoActivity.class);
				startActivityForResult(intent,10);
			}
		});
		person_shoucang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setView(1);
				intent = new Intent(PersonCenterNewActivity.this,FavoriteActitvity.class);
				startActivity(intent);
			}
		});
		person_yijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setView(2);
				intent = new Intent(PersonCenterNewActivity.this,OpinionActivity.class);
				startActivity(intent);
			}
		});
		person_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setView(3);
				intent = new Intent(PersonCenterNewActivity.this,PersonCenterActivity.class);
				startActivity(intent);

			}
		});
		person_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setView(4);
				// Logout clears the stored tag, name and password, and stores the string "false"
				// for is_login rather than an empty value. It then resets the in-memory login
				// fields in MyApp and closes this screen. Nothing here contacts the network.
				Util.saveSharePersistent(PersonCenterNewActivity.this.getApplicationContext(), "login_tag", "");
				Util.saveSharePersistent(PersonCenterNewActivity.this.getApplicationContext(), "user_name", "");
				Util.saveSharePersistent(PersonCenterNewActivity.this.getApplicationContext(), "user_pass", "");
				Util.saveSharePersistent(PersonCenterNewActivity.this.getApplicationContext(), "is_login", "false");
				MyApp.ISLOGIN = false;
				MyApp.username = "";
				MyApp.usertype = "";
				MyApp.userid = "";
				PersonCenterNewActivity.this.finish();
			}
		});
		person_book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row only changes the highlight; no screen opens.
				setView(5);
			}
		});
	}
	/**
	 * Resets all six rows to the unselected look, then highlights the row at index. The order
	 * follows the listeners: 0 person_person, 1 person_shoucang, 2 person_yijian, 3
	 * person_setting, 4 person_out, 5 person_book. For example, setView(4) turns person_out's
	 * background to allback, its label white and its drawable to the selected one. An index
	 * outside 0..5 leaves all rows unselected.
	 */
	private void setView(int index){
		person_person.setBackgroundResource(R.drawable.personinfobackback);
		person_shoucang.setBackgroundResource(R.drawable.personinfobackback);
		person_yijian.setBackgroundResource(R.drawable.personinfobackback);
		person_setting.setBackgroundResource(R.drawable.personinfobackback);
		person_out.setBackgroundResource(R.drawable.personinfobackback);
		person_book.setBackgroundResource(R.drawable.personinfobackback);
		personpers.setBackgroundResource(R.drawable.personinfoiconb);
		personshou.setBackgroundResource(R.drawable.personinfoshoub);
		personyijian.setBackgroundResource(R.drawable.personinfoyib);
		personsett.setBackgroundResource(R.drawable.personinfosetb);
		personout.setBackgroundResource(R.drawable.personinfosoutb);
		personbook.setBackgroundResource(R.drawable.personinfosbookb);
		personpers2.setTextColor(0xff464646);
		personshou2.setTextColor(0xff464646);
		personyijian2.setTextColor(0xff464646);
		personsett2.setTextColor(0xff464646);
		personout2.setTextColor(0xff464646);
		personbook2.setTextColor(0xff464646);
		if(index ==0){
			person_person.setBackgroundColor(getResources().getColor(R.color.allback));
			personpers.setBackgroundResource(R.drawable.personinfoicona);
			personpers2.setTextColor(Color.WHITE);
		}
		if(index ==1){
			person_shoucang.setBackgroundColor(getResources().getColor(R.color.allback));
			personshou.setBackgroundResource(R.drawable.personinfoshoua);
			personshou2.setTextColor(Color.WHITE);
		}
		if(index ==2){
			person_yijian.setBackgroundColor(getResources().getColor(R.color.allback));
			personyijian.setBackgroundResource(R.drawable.personinfoyia);
			personyijian2.setTextColor(Color.WHITE);
		}	
		if(index ==3){
			person_setting.setBackgroundColor(getResources().getColor(R.color.allback));
			personsett.setBackgroundResource(R.drawable.personinfoseta);
			personsett2.setTextColor(Color.WHITE);
		}
		if(index ==4){
			person_out.setBackgroundColor(getResources().getColor(R.color.allback));
			personout.setBackgroundResource(R.drawable.personinfosouta);
			personout2.setTextColor(Color.WHITE);
		}
		if(index ==5){
			person_book.setBackgroundColor(getResources().getColor(R.color.allback));
			personbook.setBackgroundResource(R.drawable.personinfosbooka);
			personbook2.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar refreshes when either the request code or the result code is 10. The
		// braceless if governs only the avatar block below it. The nickname is not set here, but
		// the onResume that follows calls bindData2View.
		if(requestCode ==10 || resultCode == 10)
		if(!MyApp.USER.getImaheader().equals("")) {
            // A value containing "http" anywhere is treated as a URL and handed to the shared
            // image loader. Any other non-empty value is taken as Base64 image bytes.
            if(MyApp.USER.getImaheader().contains("http")){
                MyApp.utimageLoader.loadImage(person_top_header, MyApp.USER.getImaheader());
            }else{
                // The Base64 text becomes bytes, the bytes become a Bitmap, and the bitmap is
                // rounded before being wrapped in a drawable for the avatar view.
                byte[] b = Base64.decode(MyApp.USER.getImaheader(), Base64.DEFAULT);
                Bitmap dBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                Drawable drawable = new BitmapDrawable(getRoundedBitmap(dBitmap));
                person_top_header.setImageDrawable(drawable);
            }
		}
	}
	
	@Override
	protected void loadData() {
		// The handler closes this dialog on both outcomes.
		UtilDialog.showProgressDialog(this, "正在加载。。。");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				UtilJson json = new UtilJson();
				try {
					// Runs off the main thread with the stored name and password. Success posts
					// message 1 and any exception posts 2, so all view work happens in handler.
					json.userLoginnew(MyApp.username,MyApp.userpassword);

					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		});		
		ThreadPoolManager.getInstance().addTask(thread);
	}

	/**
	 * Created together with the activity, normally on the main thread, so handleMessage runs there
	 * and can touch views. Message 1 rebinds the header, and message 2 shows a failure toast. The
	 * dialog is closed first in both cases.
	 */
	@SuppressLint("HandlerLeak") 
    private	Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {

			UtilDialog.closeProgressDialog();
			
			switch (msg.what) {
			case 1:
				PersonCenterNewActivity.this.bindData2View(msg);
				break;
			
			case 2:
				UtilToast.showCustom(PersonCenterNewActivity.this.getApplicationContext(), "获取失败，请重试。");
				break;
			}
		}
    };
	
	@Override
	protected void bindData2View(Object msgObj) {
        // Reads only MyApp.USER and never uses msgObj, which is why onResume can pass null. An
        // empty avatar string leaves the current image untouched, while the nickname is always
        // set.
        if(!MyApp.USER.getImaheader().equals("")) {
            if(MyApp.USER.getImaheader().contains("http")){
                MyApp.utimageLoader.loadImage(person_top_header, MyApp.USER.getImaheader());
            }else{
                byte[] b = Base64.decode(MyApp.USER.getImaheader(), Base64.DEFAULT);
                Bitmap dBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                Drawable drawable = new BitmapDrawable(getRoundedBitmap(dBitmap));
                person_top_header.setImageDrawable(drawable);
            }
        }
        person_top_name.setText(MyApp.USER.getNicheng());
	}
	
	 /**
	  * Makes a transparent ARGB_8888 bitmap the size of the source and draws an anti-aliased
	  * rounded rectangle with a 90-pixel corner radius on it. The source is then drawn over that
	  * shape with SRC_IN. For example, a 180x180 source has corners that meet and becomes a
	  * circle, while a 300x200 source becomes a rounded rectangle.
	  */
	 public Bitmap getRoundedBitmap(Bitmap mBitmap) {
	        Bitmap bgBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas mCanvas = new Canvas(bgBitmap); 
	        Paint mPaint = new Paint();
	        Rect mRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
	        RectF mRectF = new RectF(mRect);
	        float roundPx = 90;

	        mPaint.setAntiAlias(true);
	        mCanvas.drawRoundRect(mRectF, roundPx, roundPx, mPaint); 

	        // SRC_IN keeps source pixels only where the rounded shape is already drawn, so
	        // everything outside it stays transparent.
	        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        mCanvas.drawBitmap(mBitmap, mRect, mRect, mPaint); 

	        return bgBitmap;
	 }

	@Override
	public void onNetChange(boolean ishavenet) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on every resume makes the header show MyApp.USER as it is whenever the screen
		// returns to the front.
		bindData2View(null);
		MobclickAgent.onPageStart("PersonCenterNewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one in onPageStart for the analytics to pair them.
		MobclickAgent.onPageEnd("PersonCenterNewActivity");
		MobclickAgent.onPause(this);
	}
}
