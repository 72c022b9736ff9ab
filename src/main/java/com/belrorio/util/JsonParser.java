/*
 * Opens an HTTP connection with fixed timeouts, sends a GET or a JSON POST, and reads the whole
 * reply body as one JSON object before disconnecting.
 */
package com.belrorio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the LED console and reads its reply as a JSON object.
 */
public class JsonParser {

	public JSONObject getJsonObjectByGet(String url) throws IOException, JSONException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return readReply(conn);
	}

	/**
	 * POSTs the body as JSON.
	 */
	public JSONObject getJsonObject(String url, JSONObject body) throws IOException, JSONException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		// Output must be enabled before getOutputStream; the body is fully written and closed
		// before the reply is read.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return readReply(conn);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The read timeout is 10 s and the connect timeout 15 s; when either expires, an
		// IOException reaches the caller.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		return conn;
	}

	private JSONObject readReply(HttpURLConnection conn) throws IOException, JSONException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
			// The reply must be a JSON object at top level; an array or an empty body throws
			// JSONException, and the finally block still disconnects.
			return new JSONObject(sb.toString());
		} finally {
			conn.disconnect();
		}
	}
}
