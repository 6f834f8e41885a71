/*
 * Third-party login glue: reads a Sina Weibo profile into static fields on MyApp, then logs that
 * profile in with the app's server from a pool task. On success, the server's user record is
 * copied onto MyApp.USER and both login flags are raised. upxinlan reads MyApp.username, usertype,
 * usernicheng and userheader when its task runs, so these must be set beforehand. getXinLanInfo
 * sets all of them except usertype. getWeiboHeader is a separate lookup that returns only the
 * avatar URL.
 */
package com.ts.chineseisfun.view_2.util;

import com.alibaba.fastjson.JSONObject;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.Parameter;
import com.ts.chineseisfun.view_2.http.HttpsTwo;
import com.ts.chineseisfun.view_2.http.ThreadPoolManager;
import com.ts.chineseisfun.view_2.http.UtilHttp;

import java.util.ArrayList;
import java.util.List;

public class UserUtil {
    /** 获取新浪用户信息 */
    private static String getXinLanInfo(String access_token, String uid) throws Exception {
        String result = "";
        JSONObject jo;
        // The reply of HttpsTwo.Get is parsed as JSON; any exception from the request or the parse
        // propagates through the declared throws.
        jo = JSONObject.parseObject(HttpsTwo.Get(access_token, uid));
        MyApp.userheader = jo.getString("profile_image_url");
        MyApp.usernicheng = jo.getString("screen_name");
        MyApp.username = jo.getString("name");
        // The profile is pushed to the server straight away; the returned string stays empty, so
        // callers get the data only through MyApp.
        upxinlan();
        return result;
    }

    public static void upxinlan() {
        // The Thread is never started here; it is only handed to ThreadPoolManager.addTask as the
        // task to run.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<Parameter> listParameter = new ArrayList<Parameter>();
                // actiontype=loginnew selects the server operation; the username and usertype
                // identify the account, and the nickname and avatar URL follow as extra fields.
                Parameter jiekouStr = new Parameter("actiontype", "loginnew");
                Parameter usernamePost = new Parameter("username", MyApp.username);
                Parameter typePost = new Parameter("usertype", MyApp.usertype);
                listParameter.add(jiekouStr);
                listParameter.add(usernamePost);
                listParameter.add(typePost);

                Parameter usernichengPost = new Parameter("usernicheng", MyApp.usernicheng);
                Parameter userheaderPost = new Parameter("thirdheader", MyApp.userheader);
                listParameter.add(usernichengPost);
                listParameter.add(userheaderPost);


                String resultJsonStr = "";
                try {
                    resultJsonStr = UtilHttp.Post("http://api.example/ToAndroid.ashx", listParameter);
                    JSONObject jo = JSONObject.parseObject(resultJsonStr);
                    // Only status "1" counts as success; a reply without status makes equals
                    // throw, which lands in the catch before MyApp is touched.
                    if (jo.getString("status").equals("1")) {
                        // Each field is copied only when the reply holds it, so a missing key
                        // keeps whatever MyApp.USER already had.
                        if (jo.getString("id") != null) {
                            MyApp.USER.setId(jo.getString("id"));
                        }

                        if (jo.getString("name") != null) {
                            MyApp.USER.setName(jo.getString("name"));
                        }
                        if (jo.getString("nicheng") != null) {
                            MyApp.USER.setNicheng(jo.getString("nicheng"));
                        }
                        if (jo.getString("borthday") != null) {
                            MyApp.USER.setBorthday(jo.getString("borthday"));
                        }
                        if (jo.getString("imaheader") != null) {
                            MyApp.USER.setImaheader(jo.getString("imaheader"));
                        }
                        if (jo.getString("imaback") != null) {
                            MyApp.USER.setImaback(jo.getString("imaback"));
                        }
                        if (jo.getString("sex") != null) {
                            MyApp.USER.setSex(jo.getString("sex"));
                        }
                        if (jo.getString("mail") != null) {
                            MyApp.USER.setMail(jo.getString("mail"));
                        }
                        if (jo.getString("phone") != null) {
                            MyApp.USER.setPhone(jo.getString("phone"));
                        }
                        if (jo.getString("addressa") != null) {
                            MyApp.USER.setAddressa(jo.getString("addressa"));
                        }
                        if (jo.getString("addressb") != null) {
                            MyApp.USER.setAddressb(jo.getString("addressb"));
                        }
                        if (jo.getString("addressc") != null) {
                            MyApp.USER.setAddressc(jo.getString("addressc"));
                        }

                        // Both flags are raised together, after all user fields have been filled.
                        MyApp.ISLOGIN = true;
                        MyApp.ISLOGINYZG = true;
                    }
                } catch (Exception e) {
                    // Network, parse and missing-status failures are only logged; the caller gets
                    // no signal and the login flags keep their earlier values.
                    e.printStackTrace();
                }


            }
        });
        ThreadPoolManager.getInstance().addTask(thread);

    }

    /** 获取微博头像 */
    private static String getWeiboHeader(String access_token, String uid) throws Exception {
        String result = "";
        List<Parameter> listParameter = new ArrayList<Parameter>();
        Parameter access_tokenPost = new Parameter("access_token", access_token);
        Parameter uidPost = new Parameter("screen_name", uid);
        listParameter.add(access_tokenPost);
        listParameter.add(uidPost);
        // Posts the token and the screen_name as form fields to the Weibo users/show endpoint and
        // returns the reply's profile_image_url, or null when that key is absent.
        String resultJsonStr = UtilHttp.Post(
                "https://api.weibo.com/2/users/show.json", listParameter);
        JSONObject jo = JSONObject.parseObject(resultJsonStr);
        result = jo.getString("profile_image_url");
        return result;
    }
}
