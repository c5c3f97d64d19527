/*
 * Sends HTTP requests in three forms that share encode, read and copy. read drains the response as
 * UTF-8 and always disconnects. doGet and the form doPost catch IOException and return "". The
 * multipart doPost lets the exception reach its caller.
 */
package com.nortefen.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求：GET 参数拼在地址后，POST 以表单或 multipart 提交，编码均为 UTF-8。
 */
public class NetManger {

	/**
	 * @param url 以 "?" 结尾的地址
	 * @return 服务器返回的文本，失败时为 ""
	 */
	public static String doGet(String url, HashMap<String, String> params) {
		try {
			// The encoded parameters are appended straight to url, so url must already end with
			// "?". For example, {a=1} on S + "x?" gives S + "x?a=1". An empty map leaves the URL
			// ending in "?".
			return read((HttpURLConnection) new URL(url + encode(params)).openConnection());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 以 application/x-www-form-urlencoded 提交，失败时返回 ""
	 */
	public static String doPost(String url, HashMap<String, String> params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput(true) makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body uses the same encoding as the GET query string.
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 文字及文件以 multipart/form-data 提交
	 */
	public static String doPost(String url, HashMap<String, String> params, HashMap<String, File> files) throws IOException {
		// The boundary varies with the current time and must not occur inside any part's content.
		String boundary = "----bj12396" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is sent as an empty field.
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Each part is "--" plus the boundary, a header, a blank line, then the value and
			// CRLF. All text parts go before all files.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
					+ value + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			// The file name sent is File.getName(), and every file is labelled
			// application/octet-stream whatever its type.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// A missing file throws FileNotFoundException, which reaches the caller.
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final boundary with a trailing "--" closes the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Each key and value is URL-encoded as UTF-8, with "&" between pairs. {"k":"a b"} becomes
	 * "k=a+b". Pair order follows HashMap iteration, which is unspecified.
	 */
	static String encode(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	static String read(HttpURLConnection conn) throws IOException {
		try {
			// HttpURLConnection throws IOException here for error status codes, so a 4xx or 5xx
			// reply comes back as "" from doGet and the form doPost.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// The whole body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs after both success and failure, so no connection is left open.
			conn.disconnect();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1, writing only the len bytes each read
		// filled. Neither stream is closed here; callers close them.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
