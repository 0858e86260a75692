package com.welvizo.angelcare;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welvizo.angelcare.definition.TextSize;

import sos.guider.angelcare.R;

/**
 * The application: keeps the app context, the screen and text sizes every screen lays out with,
 * the logging helpers and the error code texts.
 */
public class MyApplication extends Application {

	private static Context appContext = null;

	/** Short and long side of the screen in px. */
	public static int screenSizePxS = 0;
	public static int screenSizePxL = 0;
	public static int densityDpi = 0;

	/** Text sizes in px for TextSize.S, M and L. */
	public static int textSizePxS = 0;
	public static int textSizePxM = 0;
	public static int textSizePxL = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenSizePxS = Math.min(dm.widthPixels, dm.heightPixels);
		screenSizePxL = Math.max(dm.widthPixels, dm.heightPixels);
		densityDpi = dm.densityDpi;
		textSizePxS = getTextSizePx(TextSize.S);
		textSizePxM = getTextSizePx(TextSize.M);
		textSizePxL = getTextSizePx(TextSize.L);

		// 錯誤代碼: "01" empty reply, "02" unreadable reply, "03" no network, 10xx from the server
		Gooson.Error_Code_Message.put("01", getString(R.string.alert_connect_failed));
		Gooson.Error_Code_Message.put("02", getString(R.string.alert_update_failed));
		Gooson.Error_Code_Message.put("03", getString(R.string.alert_no_network));
		Gooson.Error_Code_Message.put("1001", getString(R.string.alert_account_not_exist));
		Gooson.Error_Code_Message.put("1002", getString(R.string.alert_pw_error));
		Gooson.Error_Code_Message.put("1003", getString(R.string.alert_account_not_active));
		Gooson.Error_Code_Message.put("1004", getString(R.string.alert_target_not_linked));
		Gooson.Error_Code_Message.put("1099", getString(R.string.alert_request_invalid));
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, msg);
	}

	private static int getTextSizePx(TextSize size) {
		return screenSizePxS / size.getWordsNum();
	}

	/**
	 * Sets the text size of a TextView (buttons included) in px; other views are left alone.
	 */
	public static void setTextSize(View v, TextSize size) {
		if (v instanceof TextView) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx(size));
		}
	}

	/**
	 * Puts the separator between the date part and the time part of a time text, e.g.
	 * ("05/06 12:30", "\n") gives "05/06\n12:30".
	 */
	public static String fixTimeFormat(String time, String separator) {
		return time.trim().replaceAll("\\s+", separator);
	}

	/**
	 * The text shown for an error code: the app's own "01"/"02"/"03" or the server's msg code.
	 */
	public String parseErrorCodeMessage(String code) {
		String msg = Gooson.Error_Code_Message.get(code);
		if (msg == null) {
			msg = getString(R.string.alert_update_failed) + " (" + code + ")";
		}
		return msg;
	}
}
