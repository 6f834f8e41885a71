/*
 * Wraps each server request of the app. Every call goes through post, which adds actiontype and
 * parameter pairs and parses the reply as JSON. ok rejects replies whose status is not "1", and
 * list extracts the "list" array. Many methods read or write shared MyApp fields (current user,
 * current scenic area, province, search key), so callers must set those fields before calling and
 * can read the results from them afterwards. All methods block on the network and must run off the
 * UI thread.
 */
package com.ts.chineseisfun.view_2.jsonparser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.CenicCenicAll;
import com.ts.chineseisfun.view_2.entity.CenicCenicLetter;
import com.ts.chineseisfun.view_2.entity.CenicCity;
import com.ts.chineseisfun.view_2.entity.CenicCityAll;
import com.ts.chineseisfun.view_2.entity.CenicCityNameList;
import com.ts.chineseisfun.view_2.entity.CenicCitySceniccityList;
import com.ts.chineseisfun.view_2.entity.Favorite;
import com.ts.chineseisfun.view_2.entity.MainAll;
import com.ts.chineseisfun.view_2.entity.MainAllBack;
import com.ts.chineseisfun.view_2.entity.Parameter;
import com.ts.chineseisfun.view_2.entity.PersonMsgBean;
import com.ts.chineseisfun.view_2.entity.Province;
import com.ts.chineseisfun.view_2.entity.ScenicJianJie;
import com.ts.chineseisfun.view_2.entity.ScenicNear;
import com.ts.chineseisfun.view_2.entity.ScenicPhoto;
import com.ts.chineseisfun.view_2.entity.ScenicPots;
import com.ts.chineseisfun.view_2.entity.ScenicSearch;
import com.ts.chineseisfun.view_2.entity.User;
import com.ts.chineseisfun.view_2.http.UtilHttp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器接口：每个请求以表单POST到MyApp.HOST，actiontype为接口名，返回JSON，status为"1"表示成功。
 * 列表在"list"中，没有数据时返回空列表，不返回null。
 */
public class UtilJson {

	/** 发送actiontype和成对的参数名、参数值，返回解析后的应答 */
	private JSONObject post(String actiontype, String... namesAndValues) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("actiontype", actiontype));
		// Reads arguments two at a time as name then value; an odd count runs past the array end
		// and throws.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new Parameter(namesAndValues[i], namesAndValues[i + 1]));
		}
		// Network, HTTP-status and JSON errors all surface as exceptions from here.
		return JSON.parseObject(UtilHttp.Post(MyApp.HOST, params));
	}

	/** 应答的status不是"1"时抛出异常 */
	private JSONObject ok(JSONObject jo) throws Exception {
		if (!"1".equals(jo.getString("status"))) {
			// The message carries the server's status, for example "status 0", or "status null"
			// when the key is absent.
			throw new Exception("status " + jo.getString("status"));
		}
		return jo;
	}

	/** 应答中的"list"，没有时为空列表 */
	private <T> List<T> list(JSONObject jo, Class<T> clazz) {
		JSONArray array = jo.getJSONArray("list");
		// A missing "list" gives a new empty ArrayList, so callers can iterate without null
		// checks.
		return array == null ? new ArrayList<T>() : array.toJavaList(clazz);
	}

	/** 当前用户(账号与类型)的请求，带一个参数 */
	private JSONObject postUser(String actiontype, String name, String value) throws Exception {
		// Always prepends username and usertype from MyApp, so a user must be logged in first.
		return post(actiontype, "username", MyApp.username, "usertype", MyApp.usertype, name, value);
	}

	/**
	 * 登录：有密码时用本站账号登录(login)，密码为空时(第三方账号)同UserUtil用loginnew。
	 * 成功("1")时用应答刷新MyApp.USER，并保存用户id。返回"1"成功，"2"用户名或密码错误
	 */
	public String userLoginnew(String username, String md5Password) throws Exception {
		// An empty password selects the third-party request, which sends the nickname and avatar
		// stored in MyApp instead of a password.
		JSONObject jo = "".equals(md5Password)
				? post("loginnew", "username", username, "usertype", MyApp.usertype,
						"usernicheng", MyApp.usernicheng, "thirdheader", MyApp.userheader)
				: post("login", "username", username, "userpassword", md5Password);
		String status = jo.getString("status");
		// Only on success is the shared user replaced, and its id stored in memory and in
		// preferences; other statuses leave the previous user untouched.
		if ("1".equals(status)) {
			MyApp.USER = jo.toJavaObject(User.class);
			MyApp.userid = MyApp.USER.getId();
			Util.saveSharePersistent(MyApp.context, MyApp.USER_ID, MyApp.userid);
		}
		return status;
	}

	/** 注册本站账号，返回"1"成功，"2"用户名已存在 */
	public String userRegister(String username, String md5Password) throws Exception {
		return post("register", "username", username, "userpassword", md5Password)
				.getString("status");
	}

	/** 修改当前用户的密码，返回"1"成功 */
	public String changePwd(String md5NewPassword) throws Exception {
		return postUser("changepwd", "userpassword", md5NewPassword).getString("status");
	}

	/** 省份列表(本地数据assets/provinces.json)：国内34个省级行政区，或韩国的道、市 */
	public List<Province> getProvince() {
		try {
			InputStream in = MyApp.context.getAssets().open("provinces.json");
			JSONObject all = JSON.parseObject(in, JSONObject.class);
			in.close();
			// Any read or parse failure is rethrown unchecked, so callers get no checked
			// exception.
			return all.getJSONArray(MyApp.isDataChina ? "china" : "korea").toJavaList(Province.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 当前省(MyApp.provinceid)的首页数据，type "1"国内、"2"韩国。城市列表：字母行(type "2")、
	 * 城市行(type "1")、景区行(type "0")；景区列表：字母行(type "2")、景区行(type "0")。
	 * 每行都带所在字母code，侧边字母栏据此跳转。各列表不为null
	 */
	public MainAllBack getMainAll(String type) throws Exception {
		// ok runs before parsing, so a failed status throws instead of returning empty lists.
		MainAll all = ok(post("mainall", "type", type, "provinceid", MyApp.provinceid))
				.toJavaObject(MainAll.class);
		List<CenicCityAll> cityrows = new ArrayList<CenicCityAll>();
		// Flattens the groups depth-first: a group coded "A" holding one city with two spots
		// yields four rows, 2/A, 1/A/city, 0/A/spot and 0/A/spot, and every row keeps its group
		// code.
		for (CenicCity city : all.getCitys()) {
			cityrows.add(cityRow("2", city.getCode(), null, null, null));
			for (CenicCityNameList name : city.getNameList()) {
				cityrows.add(cityRow("1", city.getCode(), name.getName(), null, null));
				for (CenicCitySceniccityList s : name.getSceniccityList()) {
					cityrows.add(cityRow("0", city.getCode(), s.getScenicname(),
							s.getScenicid(), s.getScenicstar()));
				}
			}
		}
		List<CenicCenicAll> scenicrows = new ArrayList<CenicCenicAll>();
		// Same flattening for the letter-indexed spots: one header row per letter, then one row
		// per spot under it.
		for (CenicCenicLetter letter : all.getScenics()) {
			scenicrows.add(scenicRow("2", letter.getCode(), null));
			for (CenicCitySceniccityList s : letter.getSceniclist()) {
				scenicrows.add(scenicRow("0", letter.getCode(), s));
			}
		}
		MainAllBack back = new MainAllBack();
		back.setAllcity(cityrows);
		back.setAllscenic(scenicrows);
		back.setAllhot(all.getHots());
		return back;
	}

	private CenicCityAll cityRow(String type, String code, String name, String scenicid,
			String scenicstar) {
		CenicCityAll row = new CenicCityAll();
		row.setType(type);
		row.setCode(code);
		row.setName(name);
		row.setScenicid(scenicid);
		row.setScenicstar(scenicstar);
		return row;
	}

	private CenicCenicAll scenicRow(String type, String code, CenicCitySceniccityList s) {
		CenicCenicAll row = new CenicCenicAll();
		row.setType(type);
		row.setCode(code);
		// Header rows pass null and keep only type and code.
		if (s != null) {
			row.setId(s.getScenicid());
			row.setName(s.getScenicname());
			row.setStart(s.getScenicstar());
		}
		return row;
	}

	/** 离position最近的景区，按距离排序(s_distance×100为公里) */
	public List<ScenicNear> getNearScenicJuli(LatLng position) throws Exception {
		return getNearScenic(position);
	}

	/** 离center最近的景区，按距离排序 */
	public List<ScenicNear> getNearScenic(LatLng center) throws Exception {
		// x carries longitude and y carries latitude, the reverse of LatLng's argument order.
		return list(post("near", "x", center.longitude + "", "y", center.latitude + ""),
				ScenicNear.class);
	}

	/** 当前用户的意见反馈记录 */
	public List<PersonMsgBean> getMessage() throws Exception {
		return list(post("getmessage", "username", MyApp.username, "usertype", MyApp.usertype),
				PersonMsgBean.class);
	}

	/** 发送意见反馈，返回"1"成功 */
	public String sendMsg(String message) throws Exception {
		return postUser("sendmessage", "message", message).getString("status");
	}

	/** 按MyApp.searchkey搜索景区 */
	public List<ScenicSearch> getSearchResult() throws Exception {
		return list(post("search", "keyword", MyApp.searchkey), ScenicSearch.class);
	}

	/**
	 * 当前景区(MyApp.scenviceid)的简介；同时设置MyApp.isfavority(当前用户是否已收藏)、
	 * scenvicemap(语音地图图片路径，没有时为"")、scenvicezuobiao、scenvicelocation、shareurl
	 */
	public ScenicJianJie getScenicJian3() throws Exception {
		JSONObject jo = ok(postUser("scenicjian", "scenicid", MyApp.scenviceid));
		// isfavority is true only when the reply holds exactly "1".
		MyApp.isfavority = "1".equals(jo.getString("isfavority"));
		MyApp.scenvicemap = jo.getString("map");
		// LatLng takes latitude first, so the reply's y goes first and x second; missing keys give
		// 0.0.
		MyApp.scenvicezuobiao = new LatLng(jo.getDoubleValue("y"), jo.getDoubleValue("x"));
		MyApp.scenvicelocation = jo.getString("location");
		MyApp.shareurl = jo.getString("shareurl");
		return jo.toJavaObject(ScenicJianJie.class);
	}

	/** 当前景区的景点，填入MyApp.scenicPots(同一个列表对象) */
	public void getScenicPotNew() throws Exception {
		List<ScenicPots> pots = list(post("scenicpot", "scenicid", MyApp.scenviceid),
				ScenicPots.class);
		// Clearing and refilling the existing list keeps any holder of MyApp.scenicPots seeing the
		// new points; if the request throws, the old points stay.
		MyApp.scenicPots.clear();
		MyApp.scenicPots.addAll(pots);
	}

	/** 当前景区某一栏的HTML，没有时为""，请求失败时为null */
	private String tabText(String actiontype) {
		try {
			// A failed status is not checked here; only a transport or parse failure gives null,
			// so callers can tell "no content" ("") apart from "request failed" (null).
			return post(actiontype, "scenicid", MyApp.scenviceid).getString("text");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getScenicFood() {
		return tabText("scenicfood");
	}

	public String getScenicHotel() {
		return tabText("scenichotel");
	}

	public String getScenicGouwu() {
		return tabText("scenicgouwu");
	}

	public String getScenicFengqing() {
		return tabText("scenicfengqing");
	}

	public String getScenicYouJi() {
		return tabText("scenicyouji");
	}

	/** 当前景区的图片，第page页(从1开始)，每页18张 */
	public List<ScenicPhoto> getScenicPhotos(int page) throws Exception {
		// The page number is sent as text, for example page 2 as "2".
		return list(post("scenicphoto", "scenicid", MyApp.scenviceid, "page", page + ""),
				ScenicPhoto.class);
	}

	/** 收藏当前景区，返回"1"成功 */
	public String addMyFavorityItem() throws Exception {
		return postUser("addfavorite", "scenicid", MyApp.scenviceid).getString("status");
	}

	/** 取消收藏，scenicId为"0"时为当前景区；返回"1"成功，失败时不为"1" */
	public String deleteMyFavorityIten(String scenicId) {
		try {
			// Passing "0" targets the current area, letting the detail page remove its own
			// favorite without knowing the id.
			return postUser("delfavorite", "scenicid",
					"0".equals(scenicId) ? MyApp.scenviceid : scenicId).getString("status");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns "" on failure, which callers treat like any status other than "1".
			return "";
		}
	}

	/** 当前用户的收藏，第page页(从1开始)，每页15个；失败时为空列表 */
	public List<Favorite> getMyFavorityIten(String page) {
		try {
			return list(postUser("getfavorite", "page", page), Favorite.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are swallowed, so an empty list can mean either no favorites or a failed
			// request.
			return new ArrayList<Favorite>();
		}
	}
}
