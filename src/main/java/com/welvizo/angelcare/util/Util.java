package com.welvizo.angelcare.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.welvizo.angelcare.MyApplication;

/**
 * Static helpers: network state, the cache files (files in the app's files dir, keyed by name),
 * the form POST, time ranges and parsing, and the map and picture helpers.
 */
public class Util {
	private static final String TAG = "Util";

	public static boolean hasNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*** cache files ***/

	public static File getCatchFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	public static void writeDataToCatch(Context context, String name, String data) {
		try {
			FileOutputStream fos = new FileOutputStream(getCatchFile(context, name));
			fos.write(data.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cached text, or "" when there is none.
	 */
	public static String readDataFromCatch(Context context, String name) {
		File file = getCatchFile(context, name);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buff = new byte[(int) file.length()];
			int len = 0;
			while (len < buff.length) {
				len += fis.read(buff, len, buff.length - len);
			}
			fis.close();
			return new String(buff, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * When the cache was last written, or 0 when there is none.
	 */
	public static long getCatchDataLastModify(Context context, String name) {
		return getCatchFile(context, name).lastModified();
	}

	/**
	 * Form POST as UpdateIntentService.doPost does it. Returns the reply text, or "" when the
	 * status is not 200 or the request fails.
	 */
	public static String doPost(String account, String postUrl, String postContent, int timeoutMs) {
		MyApplication.log(TAG, "[" + account + "] post url[" + postUrl + "]");
		String result = "";
		try {
			HttpURLConnection httpconn = (HttpURLConnection) new URL(postUrl).openConnection();
			httpconn.setDoOutput(true);
			httpconn.setDoInput(true);
			httpconn.setRequestMethod("POST");
			httpconn.setUseCaches(false);
			httpconn.setInstanceFollowRedirects(true);
			httpconn.setConnectTimeout(timeoutMs);
			httpconn.setReadTimeout(timeoutMs);
			httpconn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			byte[] body = postContent.getBytes("UTF-8");
			httpconn.setRequestProperty("Content-Length", "" + body.length);

			OutputStream out = httpconn.getOutputStream();
			out.write(body);
			out.close();

			if (httpconn.getResponseCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				char[] buff = new char[1024];
				int len;
				while ((len = reader.read(buff)) > 0) {
					sb.append(buff, 0, len);
				}
				reader.close();
				result = sb.toString();
			} else {
				MyApplication.log(TAG, "post failed, response code = [" + httpconn.getResponseCode() + "]");
			}
			httpconn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyApplication.log(TAG, "post result=[" + result + "]");
		return result;
	}

	/*** time ***/

	/**
	 * The time of the numeric fields Y, M, D, h, m[, s] (empty fields skipped, e.g. from splitting
	 * "2014-05-06 12:30:00" on non-digits), or 0 when there are fewer than five.
	 */
	public static long getTimeMill(String[] parts) {
		int[] f = new int[6];
		int n = 0;
		for (int i = 0; i < parts.length && n < 6; i++) {
			if (!parts[i].equals("")) {
				f[n++] = Integer.parseInt(parts[i]);
			}
		}
		if (n < 5) {
			return 0;
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
		return cal.getTimeInMillis();
	}

	/**
	 * Today, from 00:00:00.000 to 23:59:59.999.
	 */
	public static long[] getDayTimeMillRange(Calendar cal) {
		return getRange(cal, Calendar.DATE);
	}

	/**
	 * This week (the locale's first day to its last day), whole days.
	 */
	public static long[] getWeekTimeMillRange(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		return getRange(c, Calendar.WEEK_OF_YEAR);
	}

	/**
	 * This month, from the 1st at 00:00 to the last day at 23:59:59.999.
	 */
	public static long[] getMonthTimeMillRange(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getRange(c, Calendar.MONTH);
	}

	// from the start of the day of cal, one field unit long
	private static long[] getRange(Calendar cal, int field) {
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		c.add(field, 1);
		return new long[] { start, c.getTimeInMillis() - 1 };
	}

	/*** numbers, maps and pictures ***/

	/**
	 * value rounded half up to the given number of decimals, e.g. (1, -0.25f) gives -0.3.
	 */
	public static float setDecimal(int digits, float value) {
		return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * The map span (1E6 units) that shows range: the ratio of range to the earth radius (km).
	 */
	public static int mapCalculateSpan(double range) {
		return (int) Math.round(1E6 * range / 6371.0);
	}

	/**
	 * {longitude, latitude} of the address by the Geocoder, or null when it finds none.
	 */
	public static double[] getLongitudeLatitude(Context context, String address) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return new double[] { addresses.get(0).getLongitude(), addresses.get(0).getLatitude() };
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decode options for the picture file: the largest power-of-two sample that keeps it at
	 * least width x height, and more while its long side is over maxSide.
	 */
	public static BitmapFactory.Options getOpts(File file, int width, int height, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int w = opts.outWidth, h = opts.outHeight;
		int sample = 1;
		while ((w / (sample * 2) >= width && h / (sample * 2) >= height) || Math.max(w, h) / sample > maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return opts;
	}
}
