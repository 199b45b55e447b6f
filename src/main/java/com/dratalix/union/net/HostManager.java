/*
 * Resolves the SDK's server endpoints. setListener stores a callback and starts requestHosts on
 * the configured host list, which fetches a JSON document on a background thread, stores the API
 * and WebSocket URLs it finds and reports the API URL to the listener. Failed hosts are tried in
 * list order until one answers or the list runs out. The getters return null until a fetch has
 * succeeded.
 */
package com.dratalix.union.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

import com.dratalix.union.settings.AppConfig;
import com.dratalix.union.util.DebugLog;

public class HostManager {
	private static HostManager instance;
	private UrlListener listener;
	private String wsUrl;
	private String apiUrl;

	/**
	 * Delegates to the platform default verifier, so HTTPS connections made here check host names
	 * the same way as connections that keep the default.
	 */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	public static HostManager getInstance() {
		// The instance is created on first use under the class lock, so concurrent first calls
		// still get one shared instance.
		synchronized (HostManager.class) {
			if (instance == null) {
				instance = new HostManager();
			}
		}
		return instance;
	}

	public HostManager() {

	}

	/**
	 * 请求游戏服务端地址
	 */
	private void requestHosts(final List<String> urls) {
		// A null or empty list ends the lookup at once with only a log line and no listener call.
		if (urls == null || urls.size() <= 0) {
			DebugLog.info("网络请求失败");
			return;
		}

		// Each attempt runs on its own new thread, so the listener callback arrives on that worker
		// thread, never on the caller's thread.
		new Thread() {
			public void run() {
				InputStreamReader in = null;
				HttpURLConnection conn = null;
				StringBuffer buffer = null;
				Exception error = null;

				try {
					// Only the head of the list is tried in each attempt; the later entries are
					// fallbacks.
					URL url = new URL(urls.get(0));
					DebugLog.info("SERVER_URL：" + url);
					if (url.getProtocol().toUpperCase().equals("HTTPS")) {
						HttpsURLConnection https = (HttpsURLConnection) url
								.openConnection();
						https.setHostnameVerifier(hostnameVerifier);
						conn = https;
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}
					int resp = conn.getResponseCode();
					// Any status other than 200 counts as a failure, so the next host gets tried.
					if (resp == HttpURLConnection.HTTP_OK) {
						in = new InputStreamReader(conn.getInputStream());
						BufferedReader bufferedReader = new BufferedReader(in);
						buffer = new StringBuffer();
						String line = "";
						while ((line = bufferedReader.readLine()) != null) {
							buffer.append(line);
						}
						String content = buffer.toString();
						JSONObject json;
						try {
							json = new JSONObject(content);

							// Both keys are optional; a valid body that has neither still counts
							// as success and stops the fallback.
							if (json.has("unionApiUrl")) {
								setApiUrl(json.getString("unionApiUrl"));
								DebugLog.info("SERVER_API：" + getApiUrl());
								if (listener != null) {
									listener.onApiUrl(json
											.getString("unionApiUrl"));
								}
							}

							if (json.has("unionApiWsUrl")) {
								setWsUrl(json.getString("unionApiWsUrl"));
								DebugLog.info(" unionApiWsUrl:" + getWsUrl());
							}

						} catch (JSONException e) {
							error = e;
							e.printStackTrace();
						}
					} else {
						error = new ConnectException();
					}
				} catch (Exception ex) {
					error = ex;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Any recorded error moves on to the next host. Example: with hosts [A, B], a
				// failure on A removes A from the list in place and retries with [B]; if B also
				// fails, only a log line remains.
				if (error != null) {
					if (urls.size() > 1) {
						urls.remove(0);
						requestHosts(urls);
					} else {
						DebugLog.info("网络请求错误");
					}
				}
			};
		}.start();
	}

	/**
	 * The listener is stored before the request starts, so the first result cannot be missed; each
	 * call starts a fresh lookup.
	 */
	public void setListener(UrlListener listener) {
		this.listener = listener;
		requestHosts(AppConfig.getHostUrls());
	}

	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}

	public String getWsUrl() {
		return wsUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getApiUrl() {
		return this.apiUrl;
	}

	public interface UrlListener {
		public void onApiUrl(String url);
	}
}
