// Stand-in for the Google Analytics v3 client: the tracker, which sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

/**
 * The app-wide tracker. Fields set here would go with later hits; none is sent, so they are dropped.
 */
public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void set(String key, String value) {
	}

	/** Sends nothing. */
	public void send(Map<String, String> params) {
	}
}
