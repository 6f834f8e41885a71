/*
 * Stand-in for the app's server: the ToAndroid.ashx service at MyApp.HOST (and UserUtil's
 * api.example) and the hosts serving its images and sound. It runs in-process on the loopback
 * address; the JVM proxy settings (http.proxyHost/http.proxyPort) send every app request here,
 * whatever its host. A form POST to .../ToAndroid.ashx is dispatched on "actiontype" and answered
 * in JSON ("status" "1" = success, lists under "list"); any other GET serves the file named by the
 * path's last segment from stubs/server/files, or 404. Scenic data comes from stubs/server/data.json;
 * users, favourites and feedback messages live in memory. The protocol is listed in the README.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class StandInServer {
	private static final File FILES = new File("stubs/server/files");
	private static final int FAVORITE_PAGE = 15, PHOTO_PAGE = 18, NEAR_COUNT = 10;

	private static int port = -1;
	private static JSONArray provinces;
	/** scenic id -> scenic area of data.json, with "province" and "city" names added */
	private static final Map<String, JSONObject> scenics = new LinkedHashMap<String, JSONObject>();
	/** name -> user: id, name, usertype, password (md5, own accounts only) and profile keys */
	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private static final Map<String, List<String>> favorites = new HashMap<String, List<String>>();
	private static final Map<String, JSONArray> messages = new HashMap<String, JSONArray>();

	/** Starts the server once per JVM (port 0 = any free port); returns its port. */
	public static synchronized int start(int wanted) {
		if (port < 0) {
			try {
				provinces = JSON.parseObject(new String(Files.readAllBytes(
						new File("stubs/server/data.json").toPath()), "UTF-8")).getJSONArray("provinces");
				for (JSONObject p : provinces.toJavaList(JSONObject.class)) {
					for (JSONObject c : p.getJSONArray("cities").toJavaList(JSONObject.class)) {
						for (JSONObject s : c.getJSONArray("scenics").toJavaList(JSONObject.class)) {
							scenics.put(s.getString("id"), s.fluentPut("province", p.getString("name"))
									.fluentPut("city", c.getString("name")));
						}
					}
				}
				HttpServer server = HttpServer.create(
						new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
				// No executor: requests are handled one at a time, so the maps need no locking.
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						serve(exchange);
					}
				});
				server.start();
				port = server.getAddress().getPort();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return port;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("ToAndroid.ashx")) {
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			JSONObject answer;
			try {
				answer = answer(form);
			} catch (RuntimeException e) {
				answer = status("0");
			}
			body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else {
			File file = new File(FILES, path.substring(path.lastIndexOf('/') + 1));
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				body = new byte[0];
				code = 404;
			}
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject status(String status) {
		return new JSONObject().fluentPut("status", status);
	}

	private static JSONObject answer(Map<String, String> form) {
		String action = form.get("actiontype"), name = form.get("username");
		JSONObject user = users.get(name);
		JSONObject scenic = scenics.get(form.get("scenicid"));
		JSONObject ok = status("1");
		JSONArray list = new JSONArray();
		if ("register".equals(action)) {
			if (user != null) {
				return status("2");
			}
			newUser(name, "1", form.get("userpassword"), name, "");
			return ok;
		} else if ("login".equals(action)) {
			if (user == null || !form.get("userpassword").equals(user.getString("password"))) {
				return status("2");
			}
			return userAnswer(user);
		} else if ("loginnew".equals(action)) {
			return userAnswer(user != null ? user : newUser(name, form.get("usertype"), null,
					form.get("usernicheng"), form.get("thirdheader")));
		} else if ("changepwd".equals(action)) {
			if (user == null || !"1".equals(user.getString("usertype"))) {
				return status("2");
			}
			user.put("password", form.get("userpassword"));
			return ok;
		} else if ("mainall".equals(action)) {
			return mainAll(form.get("provinceid"), form.get("type"));
		} else if ("near".equals(action)) {
			final double x = Double.parseDouble(form.get("x")), y = Double.parseDouble(form.get("y"));
			List<JSONObject> near = new ArrayList<JSONObject>(scenics.values());
			Collections.sort(near, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(km(a, x, y), km(b, x, y));
				}
			});
			for (JSONObject s : near.subList(0, Math.min(NEAR_COUNT, near.size()))) {
				list.add(new JSONObject().fluentPut("id", s.getString("id"))
						.fluentPut("s_name", s.getString("name")).fluentPut("star", s.getString("star"))
						// the app shows s_distance x 100 as km
						.fluentPut("s_distance", String.format(Locale.US, "%.4f", km(s, x, y) / 100))
						.fluentPut("position_x", s.getDoubleValue("x"))
						.fluentPut("position_y", s.getDoubleValue("y")));
			}
			return ok.fluentPut("list", list);
		} else if ("search".equals(action)) {
			String keyword = form.get("keyword").trim();
			for (JSONObject s : scenics.values()) {
				if (keyword.length() > 0 && s.getString("name").contains(keyword)) {
					list.add(new JSONObject().fluentPut("id", s.getString("id"))
							.fluentPut("name", s.getString("name")).fluentPut("start", s.getString("star"))
							.fluentPut("province", s.getString("province")).fluentPut("city", s.getString("city")));
				}
			}
			return ok.fluentPut("list", list);
		} else if ("getfavorite".equals(action)) {
			List<String> ids = favorites(name);
			for (String id : page(ids, form.get("page"), FAVORITE_PAGE)) {
				JSONObject s = scenics.get(id);
				list.add(new JSONObject().fluentPut("scenicid", id).fluentPut("scenicname", s.getString("name"))
						.fluentPut("scenicstar", s.getString("star")));
			}
			return ok.fluentPut("list", list);
		} else if ("getmessage".equals(action)) {
			return ok.fluentPut("list", messages(name));
		} else if ("sendmessage".equals(action)) {
			String message = form.get("message");
			if (name.length() == 0 || message.trim().length() == 0) {
				return status("2");
			}
			messages(name).add(message(message, "1", new Date()));
			return ok;
		}
		// the rest are about one scenic area
		if (scenic == null) {
			return status("2");
		}
		String id = scenic.getString("id");
		if ("scenicjian".equals(action)) {
			return ok.fluentPut("scenictext", scenic.getString("text")).fluentPut("video", text(scenic, "video"))
					.fluentPut("start", scenic.getString("star")).fluentPut("imgpath", text(scenic, "img"))
					.fluentPut("map", text(scenic, "map")).fluentPut("x", scenic.getDoubleValue("x"))
					.fluentPut("y", scenic.getDoubleValue("y")).fluentPut("location", scenic.getString("location"))
					.fluentPut("shareurl", "http://service.example/share/" + id + ".html")
					.fluentPut("isfavority", name != null && favorites(name).contains(id) ? "1" : "0");
		} else if ("scenicpot".equals(action)) {
			return ok.fluentPut("list", scenic.containsKey("pots") ? scenic.getJSONArray("pots") : list);
		} else if (action.matches("scenic(food|hotel|gouwu|fengqing|youji)")) {
			return ok.fluentPut("text", text(scenic, action.substring("scenic".length())));
		} else if ("scenicphoto".equals(action)) {
			List<Object> photos = scenic.containsKey("photos") ? scenic.getJSONArray("photos") : list;
			int first = (Integer.parseInt(form.get("page")) - 1) * PHOTO_PAGE;
			for (Object photo : page(photos, form.get("page"), PHOTO_PAGE)) {
				list.add(((JSONObject) photo).clone().fluentPut("index", String.valueOf(++first)));
			}
			return ok.fluentPut("list", list);
		} else if ("addfavorite".equals(action) && name.length() > 0) {
			if (!favorites(name).contains(id)) {
				favorites(name).add(id);
			}
			return ok;
		} else if ("delfavorite".equals(action) && name.length() > 0) {
			return status(favorites(name).remove(id) ? "1" : "2");
		}
		return status("0");
	}

	/** The province's MainAll document: cities and scenic areas grouped by letter, hot areas. */
	private static JSONObject mainAll(String provinceid, String type) {
		TreeMap<String, JSONArray> cityLetters = new TreeMap<String, JSONArray>();
		TreeMap<String, JSONArray> scenicLetters = new TreeMap<String, JSONArray>();
		JSONArray hots = new JSONArray();
		for (JSONObject p : provinces.toJavaList(JSONObject.class)) {
			if (!p.getString("id").equals(provinceid) || !p.getString("country").equals(type)) {
				continue;
			}
			for (JSONObject c : p.getJSONArray("cities").toJavaList(JSONObject.class)) {
				JSONArray cityScenics = new JSONArray();
				for (JSONObject s : c.getJSONArray("scenics").toJavaList(JSONObject.class)) {
					JSONObject row = new JSONObject().fluentPut("scenicid", s.getString("id"))
							.fluentPut("scenicname", s.getString("name")).fluentPut("scenicstar", s.getString("star"));
					cityScenics.add(row);
					letter(scenicLetters, s.getString("code")).add(row);
					if (s.getBooleanValue("hot")) {
						hots.add(row.clone().fluentPut("sceniccity", c.getString("name")));
					}
				}
				letter(cityLetters, c.getString("code")).add(new JSONObject()
						.fluentPut("name", c.getString("name")).fluentPut("sceniccityList", cityScenics));
			}
		}
		JSONArray citys = new JSONArray(), letters = new JSONArray();
		for (Map.Entry<String, JSONArray> e : cityLetters.entrySet()) {
			citys.add(new JSONObject().fluentPut("code", e.getKey()).fluentPut("nameList", e.getValue()));
		}
		for (Map.Entry<String, JSONArray> e : scenicLetters.entrySet()) {
			letters.add(new JSONObject().fluentPut("code", e.getKey()).fluentPut("sceniclist", e.getValue()));
		}
		return status("1").fluentPut("citys", citys).fluentPut("scenics", letters).fluentPut("hots", hots);
	}

	private static JSONArray letter(Map<String, JSONArray> letters, String code) {
		if (!letters.containsKey(code)) {
			letters.put(code, new JSONArray());
		}
		return letters.get(code);
	}

	private static JSONObject newUser(String name, String usertype, String password, String nicheng,
			String header) {
		JSONObject user = new JSONObject().fluentPut("id", String.valueOf(users.size() + 1))
				.fluentPut("name", name).fluentPut("usertype", usertype).fluentPut("password", password)
				.fluentPut("nicheng", nicheng == null ? "" : nicheng).fluentPut("imaheader", header == null ? "" : header);
		for (String key : new String[] {"borthday", "imaback", "sex", "mail", "phone", "addressa", "addressb", "addressc"}) {
			user.put(key, "");
		}
		users.put(name, user);
		return user;
	}

	private static JSONObject userAnswer(JSONObject user) {
		JSONObject answer = user.clone().fluentPut("status", "1");
		answer.remove("password");
		return answer;
	}

	private static List<String> favorites(String name) {
		if (!favorites.containsKey(name)) {
			favorites.put(name, new ArrayList<String>());
		}
		return favorites.get(name);
	}

	private static JSONArray messages(String name) {
		if (!messages.containsKey(name)) {
			messages.put(name, new JSONArray());
		}
		return messages.get(name);
	}

	private static JSONObject message(String text, String type, Date time) {
		return new JSONObject().fluentPut("message", text).fluentPut("type", type)
				.fluentPut("time", new SimpleDateFormat("yyyy年M月d号").format(time))
				.fluentPut("timeb", new SimpleDateFormat("HH:mm").format(time));
	}

	/** Page number page (from 1) of the list, size rows a page. */
	private static <T> List<T> page(List<T> all, String page, int size) {
		int first = (Integer.parseInt(page) - 1) * size;
		return first < 0 || first >= all.size() ? new ArrayList<T>()
				: all.subList(first, Math.min(first + size, all.size()));
	}

	private static String text(JSONObject scenic, String key) {
		return scenic.containsKey(key) ? scenic.getString(key) : "";
	}

	/** Haversine distance in km from the scenic area to longitude x, latitude y. */
	private static double km(JSONObject s, double x, double y) {
		double lat1 = Math.toRadians(y), lat2 = Math.toRadians(s.getDoubleValue("y"));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(Math.toRadians(s.getDoubleValue("x") - x) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}
}
