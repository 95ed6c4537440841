package com.obretec.pushmsgfcm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

	private static final int TIMEOUT = 30 * 1000;
	private static final int HISTORY_TIMEOUT = 60 * 1000;

	public static String executeHttpGet(String url) throws Exception {
		return get(url, TIMEOUT);
	}

	public static String executeHttpGetHist(String url) throws Exception {
		return get(url, HISTORY_TIMEOUT);
	}

	private static String get(String url, int timeout) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
