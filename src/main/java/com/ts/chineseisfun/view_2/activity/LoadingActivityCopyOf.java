/*
 * Splash-only start screen. It starts location when MyApp reports a network and shows a random
 * asset image. After three seconds it refreshes MyApp.ISHAVENET from the connectivity service and
 * opens MainActivity with a fade transition. It has no first-run guide and no update check.
 */
package com.ts.chineseisfun.view_2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.map.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 加載頁
 *
 */
public class LoadingActivityCopyOf  extends Activity{
	private ImageView backImageView;
	private Drawable drawable;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApp.ISHAVENET) {
			new Location(this);
		}
		setContentView(R.layout.activity_loading);
		backImageView = (ImageView) findViewById(R.id.loading_back);
        // The handler is bound to the main looper, so loadFinish and the activity switch run on
        // the UI thread.
        handler=new Handler(Looper.getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		 loadFinish();
        	}
        };
        // This local shadows the field of the same name, which getRandomImg also sets.
        Drawable drawable=getRandomImg(getRandomBackIndex());
        backImageView.setBackgroundDrawable(drawable);
        handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	private int getRandomBackIndex() {
		// nextInt(6) gives 0 to 5, selecting startpage0.jpg to startpage5.jpg; an asset that
		// cannot be opened falls back to startpage0.
		return new Random().nextInt(6);
	}
	private Drawable getRandomImg(int index) {
		InputStream ins;
		try {
			ins = getAssets().open("startpage" + index + ".jpg");
			drawable = Drawable.createFromStream(ins, "backImg");
			ins.close();
		} catch (IOException e) {
			drawable = getResources().getDrawable(R.drawable.startpage0);
		} 
		return drawable;
	}
	private void loadFinish(){
		ConnectivityManager mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnMgr.getActiveNetworkInfo();
        // A network counts as present only if there is an active network and it is available.
        if(info != null && info.isAvailable()){
        	MyApp.ISHAVENET=true;
        }else{
        	MyApp.ISHAVENET=false;
        }
        toHomePage();
	}
	/**
     * 跳转到主界面
     */
    private void toHomePage(){
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		// Called right after startActivity, so the switch uses the fade and hold animations
		// instead of the default.
		this.overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

}
