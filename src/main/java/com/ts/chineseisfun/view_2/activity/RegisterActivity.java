/*
 * Registers a new account: the register button checks the name, password and repeated password,
 * then runs the server request on a pool thread and hands the reply back through mHandler as a
 * Message. bindData2View reads the reply string. On success it saves login details to shared
 * preferences, opens the personal centre screen and finishes every activity in MyApp.activities.
 * On failure it resets the global user fields that were filled in before the request.
 */
package com.ts.chineseisfun.view_2.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.util.VerifyUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseAppActivity {
    private EditText et_username;
    private EditText et_password;
    private EditText et_repassword;
    private Button register;
    /**
     * Holds the value produced by VerifyUtil.md5old. The worker thread sends it, and bindData2View
     * later stores it under "user_pass", so both steps depend on it being set first.
     */
    private String userpasswrod = "";

    @Override
    protected void loadAndFindView() {
        setContentView(R.layout.activity_register);
        // Adding this screen to the shared list lets a successful registration finish it together
        // with the other listed activities. onDestroy removes it again.
        MyApp.activities.add(this);
        et_username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password);
        et_repassword = (EditText) findViewById(R.id.repassword);
        register = (Button) findViewById(R.id.register);
    }

    @Override
    protected void handlerTitle() {
        // The right-hand title controls are hidden, and the left image acts only as a back button
        // that closes this screen.
        title_right.setVisibility(View.GONE);
        title_left.setImageResource(R.drawable.leftback);
        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        title_text.setText(R.string.registertitle);
        title_right_layout.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setDataListener() {
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String username = et_username.getText().toString().trim();
                final String password = et_password.getText().toString().trim();
                String repassword = et_repassword.getText().toString().trim();
                // Checks run in order: an empty name stops at once. Otherwise
                // VerifyUtil.verifyPassword decides whether to go on, and only then is the
                // repeated password compared.
                if (TextUtils.isEmpty(username)) {
                    UtilToast.showCustom(getApplicationContext(), "用户名不能为空");
                } else {
                    if (VerifyUtil.verifyPassword(getApplicationContext(),
                            password)) {
                        if (!repassword.equals(password)) {
                            UtilToast.showCustom(getApplicationContext(),
                                    "两次输入的密码不一致");
                        } else {
                            // 数据获取
                            UtilDialog.showProgressDialog(RegisterActivity.this,
                                    "正在注册。。。");
                            // The global user fields are filled in before the server answers. The
                            // catch block below and the non-"1" branch of bindData2View clear them
                            // again if registration does not succeed.
                            MyApp.USER.setName(username);
                            MyApp.username = username;
                            MyApp.usertype = "1";
                            userpasswrod = VerifyUtil.md5old(password);
                            // The network call runs off the UI thread. Results return only through
                            // mHandler, so views are touched only in bindData2View.
                            Thread t = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Message msg = Message.obtain();
                                    UtilJson json = new UtilJson();
                                    try {
                                        String result = json.userRegister(
                                                username, userpasswrod);
                                        // On success the raw reply string becomes msg.obj. On an
                                        // exception msg.obj stays null and msg.what is
                                        // MyApp.FAILURE.
                                        msg.obj = result;
                                        msg.what = MyApp.SUCCESS;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        MyApp.USER.setName("");
                                        MyApp.username = "";
                                        MyApp.usertype = "";
                                        msg.what = MyApp.FAILURE;
                                    }
                                    mHandler.sendMessage(msg);

                                }
                            });
                            ThreadPoolManager.getInstance().addTask(t);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onNetChange(boolean ishavenet) {
    }

    @Override
    protected void bindData2View(Object msgObj) {
        // The progress dialog is closed for every reply, so a null reply only dismisses it and
        // shows no toast.
        UtilDialog.closeProgressDialog();
        if (msgObj != null) {
            // The reply is compared as a string: "1" means registered, "2" means the name is
            // taken, and anything else is shown as a general failure.
            if ("1".equals(msgObj)) {
                UtilToast.showCustom(getApplicationContext(), "注册成功");

                Intent i = new Intent(getApplicationContext(),
                        PersonCenterNewActivity.class);
                startActivity(i);
                // These keys record a logged-in state. "expires_in" is stored as the text
                // "604800", and "authorzetime" is the current time in whole seconds, for example
                // 1700000000123 ms divided by 1000 gives 1700000000.
                Util.saveSharePersistent(getApplicationContext(), "login_tag",
                        "1");
                Util.saveSharePersistent(getApplicationContext(), "user_name",
                        et_username.getText().toString().trim());
                Util.saveSharePersistent(getApplicationContext(), "user_pass",
                        userpasswrod);
                Util.saveSharePersistent(getApplicationContext(), "is_login",
                        "true");
                Util.saveSharePersistent(getApplicationContext(), "expires_in",
                        String.valueOf(604800));
                Util.saveSharePersistent(getApplicationContext(), "authorzetime",
                        String.valueOf(System.currentTimeMillis() / 1000L));
                setResult(MyApp.SELF_CODE);
                // finish() returns before the activity's onDestroy runs, so the list does not
                // shrink while this index loop walks it. clear() then empties the list in one
                // step.
                for (int m = 0; m < MyApp.activities.size(); m++) {
                    MyApp.activities.get(m).finish();
                }
                MyApp.activities.clear();

            } else {
                // A rejected registration undoes the global user fields that were set before the
                // request was sent.
                MyApp.USER.setName("");
                MyApp.username = "";
                MyApp.usertype = "";
                if ("2".equals(msgObj)) {
                    UtilToast.showCustom(getApplicationContext(), "该用户名已存在");
                } else {
                    UtilToast.showCustom(getApplicationContext(), "注册失败，请稍后再试");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.activities.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts in onResume and ends in onPause, so the two calls stay paired for
        // each visit to the screen.
        MobclickAgent.onPageStart("RegisterActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }
}
