/*
 * Login screen that signs the user in with a username and password, or hands QQ, Sina Weibo and QQ
 * Weibo sign-in to LoginUtils. For a password login, login() checks both fields, shows a progress
 * dialog and queues a pool task that hashes the password and calls UtilJson.userLoginnew; the
 * reply is turned into a message code for handler on the main thread. On success, loginSucess
 * saves the credentials and session fields, sets MyApp.usertype and MyApp.username, opens
 * PersonCenterNewActivity and finishes every activity in MyApp.activities. Results from the
 * third-party screens come back through onActivityResult.
 */
package com.ts.chineseisfun.view_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.three.OAuthV1Authorize;
import com.ts.chineseisfun.view_2.util.LoginUtils;
import com.ts.chineseisfun.view_2.util.ToastUtil;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.util.VerifyUtil;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 登录界面
 * */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseAppActivity {
	private EditText username, password;
	private Button login;
	private TextView register;
	private LinearLayout qqBtn, sinaBtn;
	private ImageButton qqWeiboBtn;
	/**
	 * Created in loadAndFindView with this activity and mTencent; all three third-party click
	 * listeners delegate to it.
	 */
	private LoginUtils loginUtils = null;

	/**
	 * mTencent：第三方登录QQ SDK对象 <br>
	 * mWeibo：新浪微博SDK对象 <br>
	 * mSsoHandler：新浪微博SSO授权处理对象
	 */
	private Tencent mTencent = null;
	private Weibo mWeibo = null;
	private SsoHandler mSsoHandler;

	/**
	 * Result code sent back to the caller when the back key closes this screen; see onKeyDown.
	 */
	private int RESULE_2_CODE = 21;

	@Override
	protected void loadAndFindView() {
		setContentView(R.layout.activity_login);
		// Registering here lets loginSucess finish this screen along with the other tracked
		// activities; onDestroy removes the entry again.
		MyApp.activities.add(this);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		qqBtn = (LinearLayout) findViewById(R.id.qq_btn);
		sinaBtn = (LinearLayout) findViewById(R.id.sina_btn);
		qqWeiboBtn = (ImageButton) findViewById(R.id.qq_weibo_btn);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"get_user_info,get_simple_userinfo");
		// The SSO handler wraps mWeibo, so mWeibo must be created first; onActivityResult feeds
		// results back into this handler.
		mSsoHandler = new SsoHandler(LoginActivity.this, mWeibo);
		loginUtils = new LoginUtils(LoginActivity.this, mTencent);
	}

	@Override
	protected void handlerTitle() {
		title_right.setVisibility(View.GONE);
		title_left.setImageResource(R.drawable.leftback);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_text.setText(R.string.login_title);
		title_right_layout.setVisibility(View.GONE);
	}

	@Override
	protected void setDataListener() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						RegisterActivity.class);
				startActivity(intent);
			}
		});
		qqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginUtils.QQLogin();
			}
		});
		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginUtils.sinaLogin(mWeibo, mSsoHandler);
			}
		});
		qqWeiboBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The QQ Weibo key is read from Util's config and parsed with Long.valueOf, which
				// throws NumberFormatException if the property is absent or not numeric.
				long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
				String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
				loginUtils.auth(appid, app_secket);
			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindData2View(Object msgObj) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the QQ SDK first, whatever the request code.
		mTencent.onActivityResult(requestCode, resultCode, data);
		// Both OAuthV1Authorize.RESULT_CODE and the literal 100 close the screen and report
		// MyApp.WEIBO_CODE; execution still continues to the SSO callback below.
		if (resultCode == OAuthV1Authorize.RESULT_CODE) {
			setResult(MyApp.WEIBO_CODE);
			finish();
		}
		if (resultCode == 100) {
			setResult(MyApp.WEIBO_CODE);
			finish();
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNetChange(boolean ishavenet) {

	}

	private void login() {
		final String name = username.getText().toString().trim();
		final String passworld = password.getText().toString().trim();
		// Both inputs are trimmed, so text made only of spaces counts as empty and sends no
		// request.
		if (name.length() == 0) {
			UtilToast.showCustom(getApplicationContext(), "请输入用户名!");
		} else if (passworld.length() == 0) {
			UtilToast.showCustom(getApplicationContext(), "请输入密码!");
		} else {
			UtilDialog.showProgressDialog(LoginActivity.this);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					UtilJson json = new UtilJson();
					try {
						// The hash is kept in the passworldname field so loginSucess can save it
						// as user_pass in place of the typed text.
						passworldname = VerifyUtil.md5old(passworld);
						String result = json.userLoginnew(name, passworldname);
						Message msg = handler.obtainMessage();
						// 1：登录成功，2：用户名或密码错误，其他：登录失败
						if (result.equals("1")) {
							msg.what = 1;
						} else if (result.equals("2")) {
							msg.what = 3;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						// Network or parsing errors, including a null result throwing on equals,
						// are reported as what 2.
						handler.sendEmptyMessage(2);
					}
				}
			});
			ThreadPoolManager.getInstance().addTask(thread);
		}

	}

	/**
	 * Created during field initialisation on the main thread, so it runs there and may touch
	 * views; each message first closes the dialog opened in login().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UtilDialog.closeProgressDialog();
			switch (msg.what) {
			case 1:
				ToastUtil.show(getApplicationContext(), "登录成功");
				loginSucess();
				break;
			case 2:
				ToastUtil.show(getApplicationContext(), "登录失败");
				// Failure resets MyApp.usertype to empty; loginSucess sets it to "1".
				MyApp.usertype = "";
				break;
			case 3:
				ToastUtil.show(getApplicationContext(), "用户名或密码错误");
				MyApp.usertype = "";
				break;
			default:
				break;
			}
		}
	};
	private String passworldname = "";

	private void loginSucess() {
		Util.saveSharePersistent(getApplicationContext(), "login_tag", "1");
		Util.saveSharePersistent(getApplicationContext(), "user_name", username
				.getText().toString().trim());
		Util.saveSharePersistent(getApplicationContext(), "user_pass",
				passworldname);

		Util.saveSharePersistent(getApplicationContext(), "is_login", "true");

		// 604800 seconds is 7 × 24 × 3600, one week; authorzetime divides milliseconds by 1000, so
		// both values are in seconds.
		Util.saveSharePersistent(getApplicationContext(), "expires_in",
				String.valueOf(604800));
		Util.saveSharePersistent(getApplicationContext(), "authorzetime",
				String.valueOf(System.currentTimeMillis() / 1000));

		// Set before the loop below finishes this activity, so the caller receives SELF_CODE.
		setResult(MyApp.SELF_CODE);
		MyApp.usertype = "1";
		MyApp.username = username.getText().toString().trim();
		Intent intent = new Intent(this, PersonCenterNewActivity.class);
		startActivity(intent);
		// Finishes every tracked activity, this one included, after PersonCenterNewActivity has
		// been started; onDestroy's remove runs later, after the clear, and finds nothing.
		for (int i = 0; i < MyApp.activities.size(); i++) {
			MyApp.activities.get(i).finish();
		}
		MyApp.activities.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULE_2_CODE rather than the default result; the method
		// returns false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULE_2_CODE);
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.activities.remove(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
