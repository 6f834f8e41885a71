/*
 * Shows the logged-in user's profile read-only from the shared MyApp.USER object. loadAndFindView
 * binds the avatar and nine text views, and loadData fills them once through bindData2View. Both
 * the title-bar back arrow and the hardware back key go through back(), which sets result code 10
 * before finishing, so the caller always gets that code however the page is left.
 */
package com.ts.chineseisfun.view_2.activity;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人资料：只显示MyApp.USER。返回时setResult(10)，个人中心据此重新显示头像。
 */
public class PersonInfoActivity extends BaseAppActivity {

	private RoundImageView header;
	/**
	 * One view per User field; bindData2View fills them in the same order as the getters.
	 */
	private TextView name, nicheng, sex, borthday, mail, phone, sheng, city, address;

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_personinfo);
		header = (RoundImageView) findViewById(R.id.person_info_header);
		name = (TextView) findViewById(R.id.person_info_name);
		nicheng = (TextView) findViewById(R.id.person_info_nichen);
		sex = (TextView) findViewById(R.id.person_info_sex);
		borthday = (TextView) findViewById(R.id.person_info_shengri);
		mail = (TextView) findViewById(R.id.person_info_smail);
		phone = (TextView) findViewById(R.id.person_info_phone);
		sheng = (TextView) findViewById(R.id.person_info_sheng);
		city = (TextView) findViewById(R.id.person_info_city);
		address = (TextView) findViewById(R.id.person_info_address);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		title_text.setText(R.string.personinfotitletext);
	}

	@Override
	protected void setDataListener() {

	}

	@Override
	protected void loadData() {
		// The argument is not read, so null is passed.
		bindData2View(null);
	}

	@Override
	protected void bindData2View(Object msgObj) {
		// 头像和个人中心一样：含"http"的是网址，其他非空的是Base64图片
		if (!MyApp.USER.getImaheader().equals("")) {
			if (MyApp.USER.getImaheader().contains("http")) {
				MyApp.utimageLoader.loadImage(header, MyApp.USER.getImaheader());
			} else {
				byte[] b = Base64.decode(MyApp.USER.getImaheader(), Base64.DEFAULT);
				header.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
			}
		}
		// Text fields are copied as they are; a null field shows as empty text.
		name.setText(MyApp.USER.getName());
		nicheng.setText(MyApp.USER.getNicheng());
		sex.setText(MyApp.USER.getSex());
		borthday.setText(MyApp.USER.getBorthday());
		mail.setText(MyApp.USER.getMail());
		phone.setText(MyApp.USER.getPhone());
		// addressa, addressb and addressc go to the province, city and street-address views in
		// that order.
		sheng.setText(MyApp.USER.getAddressa());
		city.setText(MyApp.USER.getAddressb());
		address.setText(MyApp.USER.getAddressc());
	}

	private void back() {
		// Result code 10 is the only result this page sends back.
		setResult(10);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the hardware back key through back() keeps the result code the same as the
		// title-bar arrow; returning true stops the default finish without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonInfoActivity");
		MobclickAgent.onPause(this);
	}
}
