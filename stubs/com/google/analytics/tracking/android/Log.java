// Stand-in for the Google Analytics v3 client: its log, written to the Android log.
package com.google.analytics.tracking.android;

/**
 * The analytics library's own log.
 */
public class Log {

	private static final String TAG = "GoogleAnalytics";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
