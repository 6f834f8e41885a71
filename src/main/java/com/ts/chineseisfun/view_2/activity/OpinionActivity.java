/*
 * Message screen that loads the user's existing messages into a list and sends a new one. loadData
 * fetches the list on a pool thread through json.getMessage unless beans already holds entries,
 * and bindData2View wraps beans in a PersonMesAdapter. The submit button checks for non-empty
 * text, shows a progress dialog and calls submitMsg, which sends the text on the pool and reports
 * to the local handler. Success clears the input, shows a popup and closes the screen 800 ms
 * later; failure shows a toast.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.adapter.PersonMesAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.PersonMsgBean;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OpinionActivity extends BaseAppActivity {
	private EditText msgneirong;
	private ListView opinionlist;
	private Button submitmsg;
	private PersonMesAdapter adapter;
	private PopupWindow sussesPopup;
	/**
	 * Starts empty so the first loadData fetches; it is then replaced by the list getMessage
	 * returns.
	 */
	private List<PersonMsgBean> beans = new ArrayList<PersonMsgBean>();
	/**
	 * A single UtilJson is shared by the load task and the send task.
	 */
	private UtilJson json = new UtilJson();

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_opinion);
		// The popup is built up front but shown only after a successful send.
		initSussesPop();
		opinionlist = (ListView) findViewById(R.id.opinionlist);
		submitmsg = (Button) findViewById(R.id.submitmsg);
		msgneirong = (EditText) findViewById(R.id.msg);
	}

	@Override
	protected void handlerTitle() {
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_text.setText(R.string.personmessage);
	}

	@Override
	protected void setDataListener() {
		submitmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed text must be non-empty; whitespace-only input gets a toast and sends
				// nothing.
				if (msgneirong.getText().toString().trim().equals("")) {
					UtilToast.showCustom(getApplicationContext(), "请输入留言信息");
				} else {
					UtilDialog.showProgressDialog(OpinionActivity.this);
					submitMsg();
				}
			}
		});

	}

	@Override
	protected void loadData() {
		// Fetches only when nothing is loaded; otherwise it signals success at once so the
		// existing beans are bound again.
		if (beans.size() == 0) {
			UtilDialog.showProgressDialog(this);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						beans = json.getMessage();
						mHandler.sendEmptyMessage(MyApp.SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MyApp.FAILURE);
					}
				}
			});
			ThreadPoolManager.getInstance().addTask(thread);
		} else {
			this.mHandler.sendEmptyMessage(MyApp.SUCCESS);
		}
	}

	@Override
	protected void bindData2View(Object msgObj) {
		UtilDialog.closeProgressDialog();
		// A new adapter is made on each bind over the current beans.
		adapter = new PersonMesAdapter(this, beans);
		opinionlist.setAdapter(adapter);
	}

	@Override
	public void onNetChange(boolean ishavenet) {
	}

	private void initSussesPop() {
		View view = MyApp.inflater.inflate(R.layout.sub_personopition_suess,
				null);
		// Sized from MyApp.s_w: 19/20 of it wide and 19/50 of it tall; with s_w = 1080 that is
		// 1026 × 410 after integer division.
		sussesPopup = new PopupWindow(view, MyApp.s_w * 19 / 20,
				MyApp.s_w * 19 / 50);
	}

	private void submitMsg() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String res = json.sendMsg(msgneirong.getText().toString()
							.trim());
					// Only a reply of exactly "1" counts as sent; any other reply, or an
					// exception, gives what 1.
					if (res.equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		});
		ThreadPoolManager.getInstance().addTask(thread);
	}

	/**
	 * Handles what 0 (sent), 1 (failed) and 2 (delayed close) on the main thread; the progress
	 * dialog is closed on every message, including the delayed 2.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 0:
				// 发送成功：清空输入，显示成功弹窗，稍后关闭界面
				msgneirong.setText("");
				msgneirong.setHint("说点什么呢?");
				sussesPopup.showAtLocation(opinionlist.getRootView(),
						Gravity.CENTER, 0, 0);
				// What 2 arrives 800 ms later; the popup is dismissed before finish() so it does
				// not stay attached to a finishing window.
				handler.sendEmptyMessageDelayed(2, 800);
				break;
			case 1:
				UtilToast.showCustom(getApplicationContext(), "发送失败，请重试！");
				break;
			case 2:
				sussesPopup.dismiss();
				finish();
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OpinionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OpinionActivity");
		MobclickAgent.onPause(this);
	}
}
