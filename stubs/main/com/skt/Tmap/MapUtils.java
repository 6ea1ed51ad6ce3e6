// Replacement for the T map SDK class MapUtils, written from this app's calls (not the vendor's code).
// The key flags and small helpers TMapData and HttpConnect call.
package com.skt.Tmap;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public class MapUtils {
	/** Set only by setAppKey(). The licence stand-in refuses every key, so only test code sets it. */
	static volatile boolean isVerifyApiKey;
	/** Key modes: mIsMapOp sends the key as appKey (query and header), mIsMapPickat as bizAppId. */
	public static boolean mIsMapOp;
	public static boolean mIsMapPickat;
	public static String mApiKey;

	static boolean checkAppKey() {
		return isVerifyApiKey;
	}

	/** Marks the key verified. */
	static void setAppKey() {
		isVerifyApiKey = true;
	}

	/** A map is being set up: the map-op mode reports it to the map API (TMapData.checkInitMap). */
	static void setInitMap(Context context) {
		TMapData.checkInitMap();
	}

	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException ignored) {
		}
	}
}
