package com.welvizo.angelcare.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Converts between time in millis and the time texts of the app, in the device time zone.
 * Codes 8, 9 and 12 are the server's "yyyy-MM-dd HH:mm:ss"; 10 is the chart axis day, 11 a list
 * date and time, 13 a call's start or end.
 */
public class GMTHandler {

	private static String getPattern(int code) {
		switch (code) {
		case 10:
			return "dd/MM";
		case 11:
			return "HH:mm dd/MM/yyyy";
		case 13:
			return "HH:mm:ss dd/MM";
		default:	// 8, 9, 12
			return "yyyy-MM-dd HH:mm:ss";
		}
	}

	public static String timeToString(long timeMill, int code) {
		return new SimpleDateFormat(getPattern(code)).format(timeMill);
	}

	/**
	 * The time of the text, or 0 when it does not parse.
	 */
	public static long stringToTime(String time, int code) {
		try {
			return new SimpleDateFormat(getPattern(code)).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
