/*
 * Fetches a URL over HTTP and parses the whole response body as one JSON object. On any read or
 * parse failure it logs the error and returns null instead of throwing.
 */
package com.dalrono.hymnal.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	private static final String TAG = "JSONParser";

	/** GETs url and parses its body; null when nothing could be read or parsed. */
	public JSONObject getJSONfromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The body is decoded as UTF-8 whatever charset the response declares. getInputStream
			// throws IOException on HTTP error statuses, which ends in the catch.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = in.readLine()) != null) {
					body.append(line).append('\n');
				}
				return new JSONObject(body.toString());
			} finally {
				// Runs after the reader has closed, so the connection is released on success and
				// failure alike.
				conn.disconnect();
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "no JSON from " + url, e);
			return null;
		}
	}
}
