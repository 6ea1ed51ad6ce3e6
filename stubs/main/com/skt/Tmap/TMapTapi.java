// Replacement for the T map SDK class TMapTapi, written from this app's calls (not the vendor's code).
// It stands for the installed T map app: an installed check by package name, "tmap://" intents
// carrying each call's arguments, and a key check sent to the map API's licence endpoint
// (auth/android under TMapData's base URL), which refuses every key.
package com.skt.Tmap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TMapTapi {
	static final String TMAP_PACKAGE = "com.skt.tmap.ku";

	public interface OnAuthenticationListenerCallback {
		void SKTMapApikeySucceed();

		void SKTMapApikeyFailed(String errorMsg);
	}

	private final Context context;
	private volatile OnAuthenticationListenerCallback authListener;

	public TMapTapi(Context context) {
		this.context = context;
	}

	public void setOnAuthenticationListener(OnAuthenticationListenerCallback listener) {
		authListener = listener;
	}

	/**
	 * Asks the licence endpoint about the key on a worker thread and reports to the listener there.
	 * Nothing here marks TMapData's key verified (only MapUtils.setAppKey() does).
	 */
	public void setSKTMapAuthentication(final String apiKey) {
		new Thread() {
			public void run() {
				String failure;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(TMapData.getBaseUrl() + "/tmap/auth/android?format=json&appKey="
							+ URLEncoder.encode(String.valueOf(apiKey), "UTF-8")).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						failure = null;
					} else {
						failure = errorMessage(conn.getErrorStream(), conn.getResponseCode());
					}
				} catch (Exception e) {
					failure = "T map key check failed: " + e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				OnAuthenticationListenerCallback listener = authListener;
				if (listener == null) {
					return;
				}
				if (failure == null) {
					listener.SKTMapApikeySucceed();
				} else {
					listener.SKTMapApikeyFailed(failure);
				}
			}
		}.start();
	}

	private static String errorMessage(InputStream body, int status) {
		String message = null;
		if (body != null) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(body, "UTF-8"))) {
				StringBuilder sb = new StringBuilder();
				for (String line; (line = in.readLine()) != null; ) {
					sb.append(line);
				}
				message = new JSONObject(sb.toString()).getJSONObject("error").optString("message", null);
			} catch (Exception ignored) {
			}
		}
		return message != null && !message.isEmpty() ? message : "T map key refused (HTTP " + status + ")";
	}

	public boolean isTmapApplicationInstalled() {
		try {
			context.getPackageManager().getPackageInfo(TMAP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Where the T map app can be installed from: the store app first, then the store web page. */
	public ArrayList<String> getTMapDownUrl() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("market://details?id=" + TMAP_PACKAGE);
		urls.add("https://play.google.com/store/apps/details?id=" + TMAP_PACKAGE);
		return urls;
	}

	public boolean invokeTmap() {
		return start(new Uri.Builder().scheme("tmap").authority("open"));
	}

	public boolean invokeSetLocation(String name, float longitude, float latitude) {
		return start(place("location", name, longitude, latitude));
	}

	public boolean invokeNavigate(String name, float longitude, float latitude, int searchOption, boolean startGuidance) {
		return start(place("navigate", name, longitude, latitude)
				.appendQueryParameter("option", String.valueOf(searchOption))
				.appendQueryParameter("guide", String.valueOf(startGuidance)));
	}

	public boolean invokeSearchPortal(String keyword) {
		return start(new Uri.Builder().scheme("tmap").authority("search").appendQueryParameter("name", keyword));
	}

	public boolean invokeGoHome() {
		return start(new Uri.Builder().scheme("tmap").authority("home"));
	}

	public boolean invokeGoCompany() {
		return start(new Uri.Builder().scheme("tmap").authority("company"));
	}

	private static Uri.Builder place(String action, String name, float longitude, float latitude) {
		return new Uri.Builder().scheme("tmap").authority(action).appendQueryParameter("name", name)
				.appendQueryParameter("lon", String.valueOf(longitude))
				.appendQueryParameter("lat", String.valueOf(latitude));
	}

	/** Opens the URI in the T map app (and nowhere else); false when that app cannot take it. */
	private boolean start(Uri.Builder uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		intent.setPackage(TMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
