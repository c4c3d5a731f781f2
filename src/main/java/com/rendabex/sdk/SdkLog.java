/*
 * Writes every message to Android's debug log under one fixed tag.
 */
package com.rendabex.sdk;

import android.util.Log;

public final class SdkLog {
	private static String TAG = "RENDABEX-SDK";
	public static boolean debug = false;

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
