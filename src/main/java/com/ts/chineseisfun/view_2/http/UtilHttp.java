/*
 * Provides blocking HTTP helpers: Post sends form-encoded parameters, open creates a connection
 * with timeouts, and read collects the body and disconnects. The order is always open, then
 * configure and write (Post only), then read. read must be the last call on a connection because
 * it disconnects.
 */
package com.ts.chineseisfun.view_2.http;

import com.ts.chineseisfun.view_2.entity.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP请求工具(http与https)，编码UTF-8
 */
public class UtilHttp {

	/** 表单POST，返回响应正文；失败或非2xx时抛出异常 */
	public static String Post(String url, List<Parameter> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Builds "name=value" pairs joined by '&'; for example (actiontype, login) and (username,
		// a b) give "actiontype=login&username=a+b". An empty list sends an empty body.
		for (Parameter parameter : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Precondition: no name or value is null, since URLEncoder.encode does not accept
			// null.
			body.append(URLEncoder.encode(parameter.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		// The body must be fully written and the stream closed before read asks for the response
		// code.
		out.close();
		return read(conn);
	}

	/** 打开连接(https时为HttpsURLConnection)，设置连接与读取超时 */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits at most 10 seconds to connect and 15 seconds between reads; exceeding either
		// throws.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		return conn;
	}

	/** 读取响应正文(UTF-8)并断开；非2xx时抛出异常 */
	static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status outside 200–299 is thrown before the body is read, so callers only ever
			// see successful response text.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + ": " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until end of stream, then decodes the whole body at once so
			// multi-byte UTF-8 characters split across chunks stay intact.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs whether reading succeeds or throws, so every connection is released.
			conn.disconnect();
		}
	}
}
