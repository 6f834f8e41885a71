/*
 * Shows a settings screen with four tappable rows (about, clear cache, change password, check for
 * update) and acts on each tap. loadAndFindView inflates the layout and binds the row containers
 * and their two child views. setDataListener then makes this activity the click listener for every
 * row, so it needs those fields bound first. It also hides the password row for some login tags.
 * Each tap first calls setView to highlight only that row, then opens a screen, clears the cache,
 * or starts an update check whose outcome arrives later in a listener.
 */
package com.ts.chineseisfun.view_2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.util.SettingUtil;
import com.ts.chineseisfun.view_2.util.ToastUtil;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class PersonCenterActivity extends BaseAppActivity implements View.OnClickListener {
	
	/**
	 * Row containers; each is clickable and has its background swapped by setView.
	 */
	private LinearLayout about_us_rl, clean_cache_rl, change_pwd_rl;
	private LinearLayout update_rl;
	
	/**
	 * Each row has a pair of views: the "a" view gets a drawable background and the "b" view a
	 * text color, and setView switches both between an unselected and a selected look.
	 */
	private TextView abouta,aboutb,cleara,clearb,changepwda,changepwdb,updatea,updateb;
	
	protected void loadAndFindView() {

		// Must run before the findViewById calls, which search this layout; an id that is not in
		// it makes findViewById return null.
		setContentView(R.layout.activity_setting);

		about_us_rl = (LinearLayout)findViewById(R.id.set_aboutus);
		clean_cache_rl = (LinearLayout)findViewById(R.id.set_clean_cache);
		change_pwd_rl = (LinearLayout)findViewById(R.id.set_changepwd);
		update_rl = (LinearLayout)findViewById(R.id.set_update);
		
		abouta = (TextView)findViewById(R.id.center_about_a);
		aboutb = (TextView)findViewById(R.id.center_about_b);
		
		cleara = (TextView)findViewById(R.id.center_clean_a);
		clearb = (TextView)findViewById(R.id.center_clean_b);
		
		changepwda = (TextView)findViewById(R.id.center_changepwd_a);
		changepwdb = (TextView)findViewById(R.id.center_changepwd_b);
		
		updatea = (TextView)findViewById(R.id.center_update_a);
		updateb = (TextView)findViewById(R.id.center_update_b);
	}

	@Override
	protected void handlerTitle() {
		// The right title button is hidden, and the left one becomes a back button that only
		// finishes this screen.
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonCenterActivity.this.finish();
			}
		});
		title_text.setText(R.string.personcentertitletext2);
	}

	

	@Override
	protected void setDataListener() {
		// All four rows share onClick below, which tells them apart by view id.
		change_pwd_rl.setOnClickListener(this);
		clean_cache_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		about_us_rl.setOnClickListener(this);
		// The tag is read from shared persistence. An empty tag or "1" keeps the password row
		// visible; any other value, for example "2", hides it. The logout in
		// PersonCenterNewActivity stores an empty tag, so the row shows after logout.
		loginTag = Util.getSharePersistent(getApplicationContext(), "login_tag");
		if (!"".equals(loginTag) && !loginTag.equals("1")) {
			change_pwd_rl.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stays empty until setDataListener reads the stored tag.
	 */
	private String loginTag = "";

	@Override
	protected void loadData() {}

	@Override
	protected void bindData2View(Object msgObj) {}

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	@Override
	public void onClick(View v) {
		
		// Every case calls setView with its row's index before acting, so the highlight always
		// marks the last tapped row.
		switch (v.getId()) {
			case R.id.set_aboutus:
				setView(0);
				Intent intent = new Intent(PersonCenterActivity.this,AboutAsActivity.class);
				startActivity(intent);
				break;
	
			case R.id.set_clean_cache:
				setView(1);
				// The cache is cleared through the application context, and the success toast is
				// then shown unconditionally.
				SettingUtil.clearCache(getApplicationContext());
				ToastUtil.show(this, R.string.clear_cache_ok);
				break;
	
			case R.id.set_changepwd :
				setView(2);
				Intent int1 = new Intent(this,ChangePwdActivity.class);
				startActivity(int1);
				break;
	
			case R.id.set_update:
				setView(3);
				update(this);
				break;
			}
	}
	
	/**
	 * First resets all four rows to the unselected look: the row background drawable, each "a"
	 * view's unselected drawable and 0xff464646 text on each "b" view. It then gives the row at
	 * index the selected look: allback color, a white label and the selected drawable. Index 0 is
	 * about, 1 clear cache, 2 change password and 3 update. For example, setView(2) leaves only
	 * the password row highlighted, and an index outside 0..3 leaves every row unselected.
	 */
	private void setView(int index){
		
		about_us_rl.setBackgroundResource(R.drawable.personinfobackback);
		clean_cache_rl.setBackgroundResource(R.drawable.personinfobackback);
		change_pwd_rl.setBackgroundResource(R.drawable.personinfobackback);
		update_rl.setBackgroundResource(R.drawable.personinfobackback);
		abouta.setBackgroundResource(R.drawable.centerusb);
		aboutb.setTextColor(0xff464646);
		cleara.setBackgroundResource(R.drawable.centerclb);
		clearb.setTextColor(0xff464646);
		changepwda.setBackgroundResource(R.drawable.centerpwdb);
		changepwdb.setTextColor(0xff464646);
		updatea.setBackgroundResource(R.drawable.centerupb);
		updateb.setTextColor(0xff464646);
		
		if(index ==0){
			about_us_rl.setBackgroundColor(getResources().getColor(R.color.allback));
			aboutb.setTextColor(Color.WHITE);
			abouta.setBackgroundResource(R.drawable.centerusa);
		}
		if(index ==1){
			clean_cache_rl.setBackgroundColor(getResources().getColor(R.color.allback));
			clearb.setTextColor(Color.WHITE);
			cleara.setBackgroundResource(R.drawable.centercla);
		}
		if(index ==2){
			change_pwd_rl.setBackgroundColor(getResources().getColor(R.color.allback));
			changepwdb.setTextColor(Color.WHITE);
			changepwda.setBackgroundResource(R.drawable.centerpwda);
		}
		if(index ==3){
			update_rl.setBackgroundColor(getResources().getColor(R.color.allback));
			updateb.setTextColor(Color.WHITE);
			updatea.setBackgroundResource(R.drawable.centerupa);
		}	
	
	}
	
	/**
	 * Shows a progress dialog, asks the update agent to check now, and registers a listener that
	 * reacts to the status it returns.
	 */
	private void update(Context mContext){
		UtilDialog.showProgressDialog(this, "正在查询更新。。");
		UmengUpdateAgent.forceUpdate(mContext);
		
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	                @Override
	                public void onUpdateReturned(int updateStatus,
	                                             UpdateResponse updateInfo) {
	                	// The dialog is closed before the switch, so it goes away for every
	                	// status, including ones no case handles.
	                	UtilDialog.closeProgressDialog();
	                    switch (updateStatus) {
	                    case 0: // has update
	                        // Status 0 hands the response to the agent's own update dialog;
	                        // statuses 1 to 3 each show a short toast instead.
	                        UmengUpdateAgent.showUpdateDialog(PersonCenterActivity.this, updateInfo);
	                        break;
	                    case 1: // has no update
	                        Toast.makeText(PersonCenterActivity.this, "没有更新", Toast.LENGTH_SHORT)
	                                .show();
	                        break;
	                    case 2: 
	                        Toast.makeText(PersonCenterActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
	                                .show();
	                        break;
	                    case 3: 
	                        Toast.makeText(PersonCenterActivity.this, "超时", Toast.LENGTH_SHORT)
	                                .show();
	                        break;
	                    }
	                }
	     });
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is the screen's own, so analytics count this screen under it.
		// onPageEnd in onPause must use the same string.
		MobclickAgent.onPageStart("PersonCenterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart so the analytics pair up the
		// start and end.
		MobclickAgent.onPageEnd("PersonCenterActivity");
		MobclickAgent.onPause(this);
	}
}
