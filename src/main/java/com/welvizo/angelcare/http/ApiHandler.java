package com.welvizo.angelcare.http;

import android.content.Context;

import com.welvizo.angelcare.HistoryRecordFragment;
import com.welvizo.angelcare.PrefConstant;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.ApiUrl;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.struct.historyrecord.SosDataStruct;
import com.welvizo.angelcare.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Blocking server calls made outside the update services. Run them on a worker thread.
 */
public class ApiHandler {

	/**
	 * History paths by record type, in HistoryRecordFragment's STATE_* order.
	 */
	private static final String[] URL_HISTORY = {
			UpdateIntentService.URL_HISTORY_SOS,
			UpdateIntentService.URL_HISTORY_FALL,
			UpdateIntentService.URL_HISTORY_CALL,
			UpdateIntentService.URL_HISTORY_LEAVE,
			UpdateIntentService.URL_HISTORY_ACTIVITY,
			UpdateIntentService.URL_HISTORY_GEOFENCE };

	/**
	 * Asks the server to mail the account's verification link again. Returns the reply status,
	 * "0" when sent, or "1" when there was no usable reply.
	 */
	public static String SendAuthEmail(Context context, String account) {
		ApiAttr attr = new ApiAttr(account, PrefConstant.getLastLoginPw(context));
		String result = post(context, ApiUrl.URL_SEND_AUTH_EMAIL, ApiUrl.getPostContent(
				"userAccount", account,
				"data", attr.getHashData(),
				"timeStamp", attr.getTimeStamp()));
		try {
			return new JSONArray(result).getJSONObject(0).optString("status", "1");
		} catch (JSONException e) {
			return "1";
		}
	}

	/**
	 * Deletes family photo num ("1" to "3") of the care target; returns the raw reply.
	 */
	public static String RemoveFamilyPic(Context context, String userAccount, String pw, String account, String num) {
		return signedPost(context, ApiUrl.URL_REMOVE_FAMILY_PIC, userAccount, pw, account, "familyPicNum", num);
	}

	/**
	 * Deletes show-off photo num ("1" to "3") of the care target; returns the raw reply.
	 */
	public static String RemoveShowOffPic(Context context, String userAccount, String pw, String account, String num) {
		return signedPost(context, ApiUrl.URL_REMOVE_SHOWOFF_PIC, userAccount, pw, account, "otherPicNum", num);
	}

	/**
	 * Fetches one of the server's value lists ("timeZoneString", "language", "fallConfig"). Returns
	 * the raw reply, whose first object holds "list" of {name, value}, or "" on failure.
	 */
	public static String getSysParamList(Context context, String userAccount, String account, String pw, String name) {
		return signedPost(context, ApiUrl.URL_SYS_PARAM, userAccount, pw, account, "paramName", name);
	}

	/** Posts one field for the care target account, signed for userAccount as every call is. */
	private static String signedPost(Context context, String url, String userAccount, String pw, String account, String key, String value) {
		ApiAttr attr = new ApiAttr(userAccount, pw);
		return post(context, url, ApiUrl.getPostContent(
				"userAccount", userAccount,
				"account", account,
				"data", attr.getHashData(),
				"timeStamp", attr.getTimeStamp(),
				key, value));
	}

	/**
	 * The fields of a photo upload: "posttimestamp" and "hash" as in ApiAttr, and "boundary", the
	 * suffix of the multipart boundary.
	 */
	public static HashMap<String, String> hashCodeForUrl(String account, String pw) {
		ApiAttr attr = new ApiAttr(account, pw);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("posttimestamp", attr.getTimeStamp());
		map.put("hash", attr.getHashData());
		map.put("boundary", Long.toHexString(System.currentTimeMillis()));
		return map;
	}

	/**
	 * Reverse geocoding through the server's geocode service: the address nearest to the point, or
	 * "1" on failure.
	 */
	public static String getGoogleQueryReturnAddress(Context context, double lat, double lng) {
		HttpURLConnection conn = null;
		try {
			String url = PrefConstant.getAddress(context) + ApiUrl.URL_GEOCODE + "?latlng=" + lat + "," + lng
					+ "&language=" + URLEncoder.encode(context.getString(R.string.multi_language), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(PrefConstant.getConnectTimeoutSecond(context) * 1000);
			conn.setReadTimeout(PrefConstant.getConnectTimeoutSecond(context) * 1000);
			if (conn.getResponseCode() != 200) {
				return "1";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			in.close();
			JSONObject obj = new JSONObject(out.toString("UTF-8"));
			JSONArray results = obj.getJSONArray("results");
			if (!"OK".equals(obj.optString("status")) || results.length() == 0) {
				return "1";
			}
			return results.getJSONObject(0).getString("formatted_address");
		} catch (Exception e) {
			e.printStackTrace();
			return "1";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The history records of type (HistoryRecordFragment.STATE_*) of the care target over the
	 * server's recent range, or null on failure. Call records carry start, duration and end in
	 * the longitude, latitude and datatime slots.
	 */
	public static SosDataStruct historyList(Context context, String account, int type) {
		String userAccount = PrefConstant.getLastLoginAccount(context);
		ApiAttr attr = new ApiAttr(userAccount, PrefConstant.getLastLoginPw(context));
		String result = post(context, URL_HISTORY[type], ApiUrl.getPostContent(
				"userAccount", userAccount,
				"account", account,
				"data", attr.getHashData(),
				"timeStamp", attr.getTimeStamp(),
				"Start", "",
				"End", ""));
		try {
			JSONObject obj = new JSONArray(result).getJSONObject(0);
			List<SosDataStruct.Data> list = new ArrayList<SosDataStruct.Data>();
			JSONArray data = obj.optJSONArray("Data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				if (type == HistoryRecordFragment.STATE_CALL) {
					list.add(new SosDataStruct.Data(item.optString("start_time"), item.optString("duration"), "",
							item.optString("end_time"), "", "", "", ""));
				} else {
					list.add(new SosDataStruct.Data(item.optString("longitude"), item.optString("latitude"),
							item.optString("place"), item.optString("datatime"), item.optString("note"),
							item.optString("station_radius"), item.optString("location_type"),
							item.optString("createTime")));
				}
			}
			return new SosDataStruct(obj.optString("msg"), obj.optString("status"), obj.optString("From"),
					obj.optString("To"), list);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String post(Context context, String path, String content) {
		return Util.doPost(PrefConstant.getLastLoginAccount(context), PrefConstant.getAddress(context) + path,
				content, PrefConstant.getConnectTimeoutSecond(context) * 1000);
	}
}
