/*
 * Recomputes connectivity on each broadcast, stores it in MyApp.ISHAVENET and passes that same
 * value to every listener in the static ehList, in list order.
 */
package com.ts.chineseisfun.view_2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ts.chineseisfun.view_2.app.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：更新MyApp.ISHAVENET并通知ehList中的各页面
 */
public class NetChangeReceiver extends BroadcastReceiver {

	public interface HandlerNetChange {
		void onNetChange(boolean ishavenet);
	}

	/**
	 * Static and iterated directly by onReceive, so a listener should not add or remove entries
	 * while it is being notified.
	 */
	public static List<HandlerNetChange> ehList = new ArrayList<HandlerNetChange>();

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		// 与LoadingActivity的判断相同
		MyApp.ISHAVENET = info != null && info.isAvailable();
		for (HandlerNetChange handler : ehList) {
			handler.onNetChange(MyApp.ISHAVENET);
		}
	}
}
