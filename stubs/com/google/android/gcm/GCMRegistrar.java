// Stand-in for the GCM client library: registration ids are made on the device, no push service is reached.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the app for push messages. The id is made locally, kept in the app's preferences and
 * handed to the app's GCM intent service (declared in the manifest for the REGISTRATION action).
 */
public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFS = "com.google.android.gcm";

	private static final String KEY_REG_ID = "regId";

	private static final String KEY_LIFESPAN = "onServerLifeSpan";

	/** Seven days, in milliseconds. */
	private static final long DEFAULT_LIFESPAN = 604800000L;

	private GCMRegistrar() {
	}

	/** Every device can use the stand-in. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when no service of the app handles the REGISTRATION action. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			throw new IllegalStateException("No service for " + ACTION_REGISTRATION + " in the manifest");
		}
	}

	/** Keeps the stored id (or makes one) and hands it to the app's GCM intent service. */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.equals("")) {
			regId = UUID.randomUUID().toString();
			getPrefs(context).edit().putString(KEY_REG_ID, regId).commit();
		}
		context.startService(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	/** The stored id, or "" if the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return !getRegistrationId(context).equals("");
	}

	public static void setRegisterOnServerLifespan(Context context, long lifespan) {
		getPrefs(context).edit().putLong(KEY_LIFESPAN, lifespan).commit();
	}

	public static long getRegisterOnServerLifespan(Context context) {
		return getPrefs(context).getLong(KEY_LIFESPAN, DEFAULT_LIFESPAN);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
