package com.ts.chineseisfun.view_2.three;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.app.MyApp;

import org.json.JSONObject;

/**
 * 经典授权WebView视图窗口
 */
@SuppressLint("SetJavaScriptEnabled")
public class OAuthV1Authorize extends Activity {
	
	private OAuthV1 oAuth;
	
	private static final String TAG = "OAuthV1AuthorizeWebView";
	public static final int RESULT_CODE = 80;
	
	public MyAsyncTask task ;	//异步执行对象	
	
    public MyAsyncTask getTask(Context context, OAuthV1 oauth) {
        if (task == null) {
        	task = new MyAsyncTask(context, oauth);
        }
        return task;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 创建WebView视图
		 */
		LinearLayout webViewLayout = new LinearLayout(this);
		WebView webView = new WebView(this);
		webViewLayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		this.setContentView(webViewLayout);
		
		/**
		 * 授权页面URL地址：https://open.t.qq.com/cgi-bin/authorize
		 */
		Intent intent = this.getIntent();
		oAuth = (OAuthV1) intent.getExtras().getSerializable("oauth");
		String urlStr= "https://open.t.qq.com/cgi-bin/authorize?oauth_token="+oAuth.getOauthToken();	
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);		//设置WebView可执行javascript脚本	
		webSettings.setSupportZoom(true);			//设置使WebView页面支持缩放 
		webView.requestFocus();						//触摸屏幕后控件会获取焦点 
		webView.loadUrl(urlStr);
		
		WebViewClient webViewClient = new WebViewClient(){

		    @Override
		    public void onPageStarted (WebView view, String url, Bitmap favicon){
		    	// Only the first check looks for "checkType=verifycode"; if the URL holds that
		    	// text without the "&v=" form, indexOf returns -1 and the start index becomes 22,
		    	// cutting the wrong six characters.
		    	if (url.indexOf("checkType=verifycode")!=-1 && task == null)
		    	{
		    		int i = url.indexOf("checkType=verifycode&v=")+23;
		    		String verifyCode = url.substring(i,i+6);
		    		/**
		    		 * 访问认证URL后，返回的页面中如果包含“checkType=verifycode&v=XXXXXX”（XXXXXX为六个字节验证码），表示在授权页面已经允许授权。
		    		 * 保存已授权的认证信息，获取验证码verifyCode，用来获取access_token，返回调用程序，关闭WebView。
		    		 */
					oAuth.setOauthVerifier(verifyCode);
					Intent intent = new Intent();
					intent.putExtra("oauth", oAuth);
					setResult(RESULT_CODE, intent);
					
					view.destroyDrawingCache();
					// getTask reuses one task per activity; an AsyncTask runs only once, so a
					// second verifier page in the same activity is passed over (task != null).
					task = getTask(OAuthV1Authorize.this,oAuth);
		    		task.execute(0);
		    	}
		    	super.onPageStarted(view, url, favicon);
		    }
		};
		webView.setWebViewClient(webViewClient);
	}
	
	private String saveUserinfo() {
		
		UserAPI userAPI = new UserAPI("1.0");
		try {
			// Needs the access token already on oAuth; a failure in the call or the JSON lookup
			// returns null, so login_tag and is_login below are not written.
			String re = userAPI.info(oAuth,"json");
			//取出data项
			JSONObject json = new JSONObject(re);
			json = json.getJSONObject("data");
			
			//保存用户信息
		    Util.saveSharePersistent(OAuthV1Authorize.this, "access_token", oAuth.getOauthToken());
		    Util.saveSharePersistent(OAuthV1Authorize.this, "expires_in", json.getString("exp"));
		    Util.saveSharePersistent(OAuthV1Authorize.this, "open_id", json.getString("openid"));
		    Util.saveSharePersistent(OAuthV1Authorize.this, "refresh_token", "");
		    Util.saveSharePersistent(OAuthV1Authorize.this, "user_name", json.getString("name"));
		    Util.saveSharePersistent(OAuthV1Authorize.this, "client_id",  Util.getConfig().getProperty("APP_KEY"));
		    // Stored in seconds, not milliseconds, for example 1700000000 rather than
		    // 1700000000000.
		    Util.saveSharePersistent(OAuthV1Authorize.this, "authorzetime", String.valueOf(System.currentTimeMillis()/1000l));
		    Util.saveSharePersistent(OAuthV1Authorize.this, "login_tag", "3");
		    Util.saveSharePersistent(OAuthV1Authorize.this, "is_login", "true");
		    MyApp.username=json.getString("openid");
		    MyApp.usertype="3";
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return "";
		
	}
	public class MyAsyncTask extends AsyncTask<Integer, Void, Void> 
{
		
		private Context context;
		private OAuthV1 oauth ;
		private Integer flag ;
		
        public MyAsyncTask(Context context,OAuthV1 oauth) {
        	this.context = context;
        	this.oauth = oauth ;
        }

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
        	try {
				// This replaces the activity's oAuth field, not the task's own copy, so
				// saveUserinfo then reads the token returned by the access-token exchange.
				oAuth = OAuthV1Client.accessToken(oauth);
				
				// flag is set only after both calls succeed, so it stays null if either one
				// fails.
				if (saveUserinfo() != null) flag = arg0[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	 
        }
        
        @Override
        protected void onPostExecute(Void result) {
         // A failed token exchange or profile save (flag null) cancels the result set on the
         // verifier page; the activity finishes only now, once the outcome is known.
         if (flag == null) setResult(RESULT_CANCELED);
         Toast.makeText(context, flag != null ? "授权成功" : "授权失败", Toast.LENGTH_SHORT).show();
         finish();
       
          super.onPostExecute(result);
        }
        
}
	
	
}
