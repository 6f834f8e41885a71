/*
 * Holds process-wide state for the app. onCreate runs once per process: it stores the application
 * context and a layout inflater, then builds the image loader, activity recorder, cache and error
 * handler. Everything else is a public static field that screens read and write directly. A value
 * set on one screen is what the next screen sees, with no synchronization and no reset until the
 * process restarts. The constants cover handler result codes, login result codes, login-type
 * strings and storage key names. The mutable fields track location, the selected province and
 * scenic spot, screen metrics and the signed-in user.
 */
package com.ts.chineseisfun.view_2.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.example.picscale.util.UtilImageLoader;
import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.entity.CenicCityAll;
import com.ts.chineseisfun.view_2.entity.ScenicLetterHot;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.entity.ScenicPhoto;
import com.ts.chineseisfun.view_2.entity.ScenicPots;
import com.ts.chineseisfun.view_2.entity.User;
import com.ts.chineseisfun.view_2.util.UtilCache;
import com.ts.chineseisfun.view_2.util.UtilRecordActivity;
import com.ts.chineseisfun.view_2.util.UtilUncatchError;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    /**
     * Shared by every screen; nothing in this class adds or removes entries, so whoever adds an
     * activity also owns removing it.
     */
    public static List<Activity> activities =new ArrayList<Activity>();
    /**
     * Null until onCreate runs, so code reading inflater or context before the Application is
     * created gets null.
     */
    public static LayoutInflater inflater;
    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not hold any single screen alive.
     */
    public static Context context;
    public static final String HOST = "http://service.example/ToAndroid.ashx";//地址栏(手机)
    public static final String VIDEO = "http://service.example/";//地址栏(视频)

    /**
     * Result codes compared by equality; keep the four values distinct or handlers cannot tell
     * outcomes apart.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int OTHER = 3;
    public static final int NODATA = 4;

    //登陆
    public static final int SELF_CODE = 400;//自身登陆，返回成功标记
    /**
     * Login result codes are likewise matched only by equality, so each must stay distinct from
     * the others.
     */
    public static final int OUTLOGIN_CODE = 500;//退出登陆，返回成功标记
    public static final int QQ_CODE = 100;//qq登陆，返回成功标记
    public static final int WEIBO_CODE = 300;//weibo登陆，返回成功标记
    public static final int SINA_CODE = 200;//sina登陆，返回成功标记

    public static int s_h_map;//地图页头部悬浮框最高位置
    /**
     * These are the values usertype takes, following its 1 to 4 mapping below.
     */
    public static final String SELF = "1";
    public static final String QQ = "2";
    public static final String WEIBO = "3";
    public static final String SINA = "4";

    //base
    public static final String LOGIN_TAG = "login_tag";
    /**
     * Key names, not values: stored data is found by these exact strings, so renaming one leaves
     * earlier saved entries unreachable.
     */
    public static final String IS_LOGIN = "is_login";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASS = "user_pass";

    //qq
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "get_user_info,get_simple_userinfo";
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Also key names, under which token data is stored and read back.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EXPIRES_IN = "expires_in";

    public static final String OPEN_ID = "open_id";

    //sina
    public static final String SINA_SCOPE =
            "statuses_to_me_read,"
                    + "follow_app_official_microblog";

    /**
     * Key names as well; lookups match on the string value, not the constant name, so the value
     * must stay as written.
     */
    public static final String CLIENT_ID="client_id";
    public static final String REFRESH_TOKEN="refresh_token";
    public static final String AUTHORIZETIME="authorzetime";

    public static UtilImageLoader utimageLoader;//显示图片
    public static UtilRecordActivity utRecordActivity;//管理activity
    private static UtilUncatchError utuncatchError;//错误日志
    public static UtilCache utCache;//缓存键值对
    
    //personlocation
    public static boolean locationsuccess=false;//使用定位成功
    public static boolean islooklocation=true;//锁定自动更改定位景点
    public static boolean locationing=false;//定位中

    public static String city="";//当前城市
    public static String citycode="";//当前城市编码
    public static String mapcity="";//见面定位到的城市，押地图
    public static LatLng position=null;//当前城市中心点

    /**
     * Stays null until a location fix assigns it, so readers must check for null.
     */
    public static LatLonPoint latLonPoint=null;//个人定位
    
    public static List<ScenicLetterHot> letterlist = new ArrayList<ScenicLetterHot>();
    public static List<CenicCityAll> cityAlls = new ArrayList<CenicCityAll>();

    /**
     * Held as strings with defaults of "0", "0" and "4" until a screen picks a province or spot.
     */
    public static String provinceid="0";//当前选中省id
    public static String scenviceid="0";//当前选中景点id
    public static String scenvicename="";//当前选中景点title
    public static String scenvicestart="4";//当前选中景点星级
    public static String scenvicelocation="";//当前选中景点位置(详细)
    public static String scenvicemap="";//当前选中景点位置(百度坐标)
    public static LatLng scenvicezuobiao;//当前选中景点位置(高德坐标)
    public static boolean isfavority=false;//当前选中景点收藏状态
    
    public static String shareurl="";//当前景点分享地址
    /**
     * Paging starts at 1, not 0.
     */
    public static int gridPage = 1;//首页当前加载页


    /**
     * These shared lists start empty and are replaced or filled by whichever screen loads them.
     */
    public static List<ScenicPhoto> photolist = new ArrayList<ScenicPhoto>();//景点美图
    public static String searchkey;//搜索关键字
    public static List<ScenicPots> scenicPots = new ArrayList<ScenicPots>();//景点景区
    public static List<ScenicNear> scenicnearlist = new ArrayList<ScenicNear>();//景点附近
    public static int scenicpots=0;//当前选中景区

    public static String erweima="";//当前景点展示二维码image_view地址

    /**
     * All three are zero until some screen measures the display, so layout math that uses them
     * earlier gets zero sizes.
     */
    public static int s_w=0;//屏幕宽
    public static int s_h=0;//屏幕高
    public static int s_s=0;//状态高
    /**
     * Defaults to 1, so px-to-dp conversions leave values unchanged until a real density is
     * stored.
     */
    public static float density=1;//px->dpi,category->textsize
    
    /**
     * Created eagerly, so USER is non-null from class load, even before any login.
     */
    public static User USER = new User();//当前用户
    /**
     * Boxed Boolean fields can be set to null, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    public static Boolean ISLOGIN = false;//当前登录状态(第三方):true,false
    public static Boolean ISLOGINYZG = false;//当前登录状态(官方):true,false
    public static String usertype = "";//类型:1,官方；2,腾讯；3,微博；4,新浪
    public static String userid = "";//id
    public static String username = "";//账号(邮箱，手机号)
    public static String userpassword = "";//用户密码
    public static String usernicheng = "";//昵称
    public static String userheader = "";//头像uri

    public static Boolean ISHAVENET = true;//是否有网

    public static String shareimagepath="";//分享图片地址

    public static Boolean isInChina=true;//当前定位了国内
    public static Boolean isDataChina=true;//当前数据国内

    @Override
    public void onCreate() {
        // Superclass setup runs before any app state is built.
        super.onCreate();
        context = this.getApplicationContext();
        inflater = LayoutInflater.from(context);

        // Built once here so every screen shares one loader through the static field.
        utimageLoader = new UtilImageLoader(this.getApplicationContext(),
                R.drawable.loading, R.drawable.loaderror, true);
        utRecordActivity = new UtilRecordActivity();
        // UtilCache.get reads the context field, so it must stay after the assignment of context
        // above.
        utCache=UtilCache.get(context);
        // Only stored in a private field, which keeps it reachable for the life of the process.
        utuncatchError=new UtilUncatchError();
    }
}
