/*
 * Runs third-party logins for QQ through the Tencent SDK, Tencent Weibo through AuthHelper SSO
 * with two fallbacks, and Sina Weibo through an SsoHandler. On success, each path writes login_tag
 * (2 for QQ, 3 for Tencent Weibo, 4 for Sina), the user id and is_login into shared preferences
 * and sets MyApp.username and MyApp.usertype. Most success paths then set a provider-specific
 * result on the host activity and finish it. The OAuth v1 fallback first fetches a request token
 * in MyAsyncTask and then opens OAuthV1Authorize to finish the exchange.
 */
package com.ts.chineseisfun.view_2.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.utils.QHttpClient;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.three.AccessTokenKeeper;
import com.ts.chineseisfun.view_2.three.OAuthV1Authorize;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录操作工具类，用于授权与获取用户信息等常用动作
 */
public class LoginUtils {
	UtilJson json = new UtilJson();
	/**
	 * The host activity, used for preferences and toasts, given a result on success, and finished.
	 */
	private Activity mContext;

	private Tencent mTencent;

	public LoginUtils(Activity context, Tencent mTencent) {
		this.mContext = context;
		this.mTencent = mTencent;
		// Starts from the Sina token already kept on disk, and is replaced when a Sina login
		// succeeds.
		accessToken = AccessTokenKeeper.readAccessToken(mContext);
	}

	/**
	 * Passed as the callback to the OAuthV1 built in weboLoginLess14.
	 */
	private String oauthCallback = "null";

	/**
	 * 根据sdk提供的login接口实现tencent登录
	 */
	public void QQLogin() {
		// BaseUiListener forwards only onComplete, so an error or a cancel leaves the activity
		// open with no message.
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				// One variable holds three values in turn; a reply without an openid fails below,
				// so user_name is only ever the openid.
				String openid = "";
				try {
					if (values.has("expires_in")) {
						openid = values.getString("expires_in");
						// Turns the lifetime in seconds into an absolute time in milliseconds:
						// with the clock at 1,000,000 ms and expires_in "7200", 1,000,000 +
						// 7,200,000 = 8,200,000 is stored. Here it is stored as a long, while the
						// other paths store expires_in as a String. A value that is not a number
						// goes to the catch.
						Long expires = System.currentTimeMillis()
								+ (Long.parseLong(openid) * 1000);
						Util.saveSharePersistent(mContext, "expires_in",
								expires.longValue());
					}
					if (values.has("access_token")) {
						openid = values.getString("access_token");
						Util.saveSharePersistent(mContext, "access_token",
								openid);
					}
					if (values.has("openid")) {
						openid = values.getString("openid");
						Util.saveSharePersistent(mContext, "open_id", openid);
						MyApp.username = openid;
					} else {
						// Values written above stay saved even though this failure sends the login
						// to the catch.
						throw new JSONException("no openid");
					}
					Util.saveSharePersistent(mContext, "login_tag", "2");
					Util.saveSharePersistent(mContext, "user_name", openid);
					Util.saveSharePersistent(mContext, "is_login", "true");
					MyApp.usertype = "2";
					// UserUtil.upxinlan runs off the calling thread, after MyApp.username has been
					// set.
					new Thread(new Runnable() {

						@Override
						public void run() {
							UserUtil.upxinlan();
						}
					}).start();
				} catch (Exception e) {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// QQ_CODE tells the caller which provider logged in.
				mContext.setResult(MyApp.QQ_CODE);
				mContext.finish();
			}
		};
		mTencent.login(mContext, "get_user_info,get_simple_userinfo", listener);
	}

	private boolean ready() {
		// True only when the session is valid and an openid is known.
		return (mTencent.isSessionValid() && mTencent.getOpenId() != null);
	}

	@SuppressWarnings("unused")
	private void getUserInfo() {
		if (ready()) {
			// The listener is built without re-authorisation, so a ret of 100030 does not trigger
			// reAuth here.
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", new BaseApiListener(
							"get_simple_userinfo", false), null);
		}
	}

	/**
	 * Gives subclasses a single doComplete hook; the error and cancel callbacks do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * Keeps the scope and the re-auth choice for doComplete. All exception callbacks are empty, so
	 * a failed request changes nothing.
	 */
	private class BaseApiListener implements IRequestListener {

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			doComplete(response, state);
		}

		@Override
		public void onIOException(final IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				Object state) {
		}

		@Override
		public void onJSONException(final JSONException e, Object state) {
		}

		@Override
		public void onConnectTimeoutException(
				final ConnectTimeoutException e, Object state) {
		}

		@Override
		public void onSocketTimeoutException(final SocketTimeoutException e,
				Object state) {
		}

		@Override
		public void onUnknowException(final Exception e, Object state) {
		}

		@Override
		public void onHttpStatusException(final HttpStatusException e,
				Object state) {
		}

		@Override
		public void onNetworkUnavailableException(
				final NetworkUnavailableException e, Object state) {
		}

		protected void doComplete(final JSONObject response, Object state) {
			try {
				int ret = response.getInt("ret");
				// reAuth starts only when both hold, and it is posted through runOnUiThread so
				// that it starts on the UI thread.
				if (ret == 100030 && mNeedReAuth) {
					Runnable r = new Runnable() {
						public void run() {
							mTencent.reAuth(mContext, mScope,
									new BaseUiListener());
						}
					};
					mContext.runOnUiThread(r);
				}
				// Written for any ret, even after scheduling reAuth; only a reply with no ret
				// field skips it.
				Util.saveSharePersistent(mContext, "login_tag", "2");
				MyApp.usertype = "2";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared with MyAsyncTask, which replaces it with the request-token result or with null.
	 */
	private OAuthV1 oAuth;

	private void weboLoginLess14(long app_id, String app_secket) {

		oAuth = new OAuthV1(oauthCallback);
		// The numeric app id becomes the consumer key as a decimal string.
		oAuth.setOauthConsumerKey(app_id + "");
		oAuth.setOauthConsumerSecret(app_secket);

		MyAsyncTask task = new MyAsyncTask(mContext);
		task.execute(0);

	}

	public void auth(final long app_id, final String app_secket) {

		/**
		 * 当用户手机上安装了微博客户端时，会使用客户端进行SSO认证。
		 */
		final Context context = mContext.getApplicationContext();
		// The listener must be registered before AuthHelper.auth below starts authentication.
		AuthHelper.register(mContext, app_id, app_secket, new OnAuthListener() {
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Util.saveSharePersistent(context, "access_token",
						token.accessToken);
				Util.saveSharePersistent(context, "expires_in",
						String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "open_id", token.openID);
				Util.saveSharePersistent(context, "refresh_token", "");
				Util.saveSharePersistent(context, "user_name", name);
				Util.saveSharePersistent(context, "client_id",
						Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context, "authorzetime",
						String.valueOf(System.currentTimeMillis() / 1000l));
				Util.saveSharePersistent(mContext, "login_tag", "3");
				Util.saveSharePersistent(mContext, "is_login", "true");
				MyApp.username = token.openID;
				MyApp.usertype = "3";
				// The result and finish are posted to the UI thread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mContext.setResult(MyApp.WEIBO_CODE);
						mContext.finish();
					}
				});

			}

			@Override
			public void onWeiboVersionMisMatch() {
				Toast.makeText(mContext, "onWeiboVersionMisMatch",
						Toast.LENGTH_SHORT).show();
				// Opens Authorize with startActivity, so no result comes back for this branch.
				Intent intent = new Intent(mContext, Authorize.class);
				mContext.startActivity(intent);
			}

			@Override
			public void onAuthFail(int result, String err) {
				Toast.makeText(mContext, "result : " + result,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWeiBoNotInstalled() {
				// Build.VERSION.SDK is a String and is parsed here. Below API 14 the OAuth v1 flow
				// is used; otherwise Authorize opens with request code 1.
				int version = Integer.valueOf(Build.VERSION.SDK);
				if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					weboLoginLess14(app_id, app_secket);
				} else {
					Intent intent = new Intent(mContext, Authorize.class);
					mContext.startActivityForResult(intent, 1);
				}
			}
		});
		/**
		 * 启动认证
		 */
		AuthHelper.auth(mContext, "");
	}

	/**
	 * Holds the Sina token that AuthDialogListener saves through AccessTokenKeeper.
	 */
	private Oauth2AccessToken accessToken;

	public void sinaLogin(final Weibo mWeibo, final SsoHandler mSsoHandler) {
		// Only the SsoHandler is used; the Weibo argument is not read.
		mSsoHandler.authorize(new AuthDialogListener(), null);
	}

	public class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Keys missing from the bundle give null.
			final String token = values.getString("access_token");
			final String expires_in = values.getString("expires_in");
			final String uidxinlang = values.getString("uid");
			final String userName = values.get("userName") + "";
			MyApp.usertype = "4";
			MyApp.username = uidxinlang;
			// The upload starts once MyApp.username and usertype are set, while the preferences
			// below are still being written.
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserUtil.upxinlan();
				}
			}).start();
			// The expires_in string from the bundle builds the token, and its computed expiry time
			// is what gets stored under expires_in.
			accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.keepAccessToken(mContext, accessToken);
			Util.saveSharePersistent(mContext, "login_tag", "4");
			Util.saveSharePersistent(mContext, "user_name", uidxinlang);
			Util.saveSharePersistent(mContext, "is_login", "true");
			Util.saveSharePersistent(mContext, "expires_in",
					String.valueOf(accessToken.getExpiresTime()));
			// SINA_CODE tells the caller which provider logged in.
			mContext.setResult(MyApp.SINA_CODE);
			mContext.finish();

		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(
					mContext,
					"Auth error : " + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "Auth cancel", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches the OAuth v1 request token in the background and then opens the authorisation page.
	 */
	public class MyAsyncTask extends AsyncTask<Integer, Void, Void> {

		private ProgressDialog mypDialog; // 进度条对话框
		private Context context;

		public MyAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			mypDialog = new ProgressDialog(context);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("授权....");
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... arg0) {
			// Shuts down the shared client's connection and installs a fresh QHttpClient before
			// the request.
			OAuthV1Client.getQHttpClient().shutdownConnection();
			OAuthV1Client.setQHttpClient(new QHttpClient());

			try {
				// An exception leaves oAuth null, which onPostExecute reports as a failure.
				oAuth = OAuthV1Client.requestToken(oAuth);
			} catch (Exception e) {
				e.printStackTrace();
				oAuth = null;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// If requestToken failed (oAuth null) the authorisation page is not opened.
			mypDialog.cancel();
			if (oAuth == null) {
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// OAuthV1Authorize reads this object from the "oauth" extra and builds its authorize
			// URL from the request token.
			Intent intent = new Intent(mContext, OAuthV1Authorize.class);
			intent.putExtra("oauth", oAuth);
			mContext.startActivityForResult(intent, 1);

			super.onPostExecute(result);
		}

	}
}
