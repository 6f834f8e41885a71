/*
 * Password-change screen. When OK is tapped, it checks the new password with VerifyUtil and
 * requires the repeat field to match. It then sends the hashed password on the shared thread pool.
 * The worker posts the server's result code to a local handler, which toasts success and closes
 * the screen on code 1, or toasts a retry message for any other code. The base class hooks for
 * loading, binding and network changes are left empty.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.util.VerifyUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 *
 */
public class ChangePwdActivity extends BaseAppActivity {

	private EditText et_newpassword;
	private EditText et_newrepassword;
	private Button okBtn;

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_changepwd);
		et_newpassword = (EditText) findViewById(R.id.new_pwd);
		et_newrepassword = (EditText) findViewById(R.id.new_repwd);
		okBtn = (Button) findViewById(R.id.ok_btn);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText(R.string.change_pwd);
	}

	@Override
	protected void setDataListener() {
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both fields are trimmed, so leading or trailing spaces do not count toward the
				// match.
				String newpassword = et_newpassword.getText().toString().trim();
				String newrepassword = et_newrepassword.getText().toString()
						.trim();
				// Only a password that passes verifyPassword goes on to the repeat check;
				// otherwise the tap does nothing more here.
				if (VerifyUtil.verifyPassword(getApplicationContext(),
						newpassword)) {
					if (!newrepassword.equals(newpassword)) {
						UtilToast.showCustom(getApplicationContext(),
								"两次输入的新密码不一致");
					} else {
						Thread changepwdThread = new Thread(new Runnable() {

							public void run() {
								Message msg = Message.obtain();
								UtilJson json = new UtilJson();
								try {
									// The password is hashed with md5old before sending. A result
									// that is not a number makes parseInt throw, and the catch
									// turns that into code 2, which the handler treats as failure.
									String result = json
											.changePwd(VerifyUtil.md5old(newpassword));
									msg.what = Integer.parseInt(result);
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = 2;
								}
								// Posting to the handler moves the toast and finish back to the
								// main thread.
								handler.sendMessage(msg);
							}
						});

						// The Thread object only serves as the task handed to the pool; it is not
						// started here.
						ThreadPoolManager.getInstance().addTask(changepwdThread);

					}
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The server code 1 counts as success; every other value, including the catch's 2,
			// falls to default.
			case 1:
				UtilToast.showCustom(getApplicationContext(), "修改成功");
				finish();
				break;
			default:
				UtilToast.showCustom(getApplicationContext(), "修改失败，请重试");
				break;
			}

		};
	};

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	@Override
	public void onNetChange(boolean ishavenet) {

	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, so each visit is timed as one page
		// view.
		MobclickAgent.onPageStart("ChangePwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePwdActivity");
		MobclickAgent.onPause(this);
	}
}
