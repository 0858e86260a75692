/*
 * Sends one SMS to the current care target's phone, holding that target's hash and timestamp in
 * the start-GPS format, shows a toast naming the number, and finishes at once so no screen
 * appears.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.welvizo.angelcare.definition.Constant;

import sos.guider.angelcare.R;

/**
 * Sends the start-GPS SMS to the current care target's device ("locate now"), then closes.
 */
public class SmsStartGpsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sms = String.format(Constant.FORMAT_SMS_GPS, Gooson.getCurrentUserHashData(), Gooson.getCurrentTimeStamp());
		// No sent or delivery intents are given, so the result of sending is not reported back.
		SmsManager.getDefault().sendTextMessage(Gooson.getCurrentUserPhone(), null, sms, null, null);
		Toast.makeText(this, getString(R.string.text_sms_start_gps_sent, Gooson.getCurrentUserPhone()), Toast.LENGTH_LONG).show();
		finish();
	}
}
