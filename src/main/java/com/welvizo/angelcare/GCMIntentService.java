package com.welvizo.angelcare;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives GCM registrations and push messages (a shell for now).
 */
public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService() {
		super(Gooson.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
