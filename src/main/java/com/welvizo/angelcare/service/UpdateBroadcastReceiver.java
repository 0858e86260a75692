package com.welvizo.angelcare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the services' "forground" broadcasts for one account and update type and hands the
 * result to the listener: finish, error (message or code) or response error (HTTP status).
 * Progress broadcasts are ignored.
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {

	public interface ReceiverListener {
		void onUpdateFinish(String account);

		void onUpdateError(String account, String res);

		void onUpdateResponseError(String account, String msg);
	}

	private String account;
	private int updateType;
	private ReceiverListener listener;

	public UpdateBroadcastReceiver(String account, int updateType, ReceiverListener listener) {
		this.account = account;
		this.updateType = updateType;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!account.equals(intent.getStringExtra(UpdateMsgIntentService.KEY_ACCOUNT))
				|| intent.getIntExtra(UpdateMsgIntentService.KEY_UPDATE_TYPE, -1) != updateType) {
			return;
		}
		// the message is a String, but the HTTP status of a response error is an int
		Object msg = intent.getExtras().get(UpdateMsgIntentService.KEY_MSG);
		switch (intent.getIntExtra(UpdateMsgIntentService.KEY_RETURN_TYPE, UpdateMsgIntentService.RETURN_PROGRESS)) {
		case UpdateMsgIntentService.RETURN_UPDATE_FINISH:
			listener.onUpdateFinish(account);
			break;
		case UpdateMsgIntentService.RETURN_UPDATE_ERROR:
			listener.onUpdateError(account, String.valueOf(msg));
			break;
		case UpdateMsgIntentService.RETURN_UPDATE_RESPONSE_ERROR:
			listener.onUpdateResponseError(account, String.valueOf(msg));
			break;
		default:
			break;
		}
	}
}
