package com.welvizo.angelcare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

import sos.guider.angelcare.R;

/**
 * Receives GCM registrations and push messages. A message carries the care target's "account" and
 * its "type" (1-2 member and device info, 3-7 measurements, 10 position, 21 logged in elsewhere),
 * optionally a "title" and "message" text. The shown screen hears it through the "gcm_foreground"
 * broadcast; the notification opens the main page on the page the type names.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService() {
		super(Gooson.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Gooson.setRegistrationId(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String account = intent.getStringExtra("account");
		int type = Integer.parseInt(intent.getStringExtra("type"));
		String title = intent.getStringExtra("title");
		sendBroadcast(new Intent("gcm_foreground").putExtra(MainPageActivity.KEY_ACCOUNT, account)
				.putExtra("type", type));

		Intent open = new Intent(context, MainPageActivity.class)
				.putExtra(MainPageActivity.KEY_PAGE, type)
				.putExtra(MainPageActivity.KEY_ACCOUNT, account)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		nm.notify(type, builder.setSmallIcon(R.drawable.logo)
				.setContentTitle(title != null ? title : getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(PendingIntent.getActivity(context, type, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build());
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
