package com.welvizo.angelcare.definition;

/**
 * Server paths not kept in the services, and the form bodies of the POST calls. Values go into
 * the body as they are: callers encode what needs it (phone numbers) themselves.
 */
public class ApiUrl {
	public static final String URL_SEND_AUTH_EMAIL = "/angelcare/AppSendAuthEmail.html";
	public static final String URL_REMOVE_FAMILY_PIC = "/angelcare/API/AppRemoveFamilyPic.html";
	public static final String URL_REMOVE_SHOWOFF_PIC = "/angelcare/API/AppRemoveOtherPic.html";
	public static final String URL_SYS_PARAM = "/angelcare/API/AppGetSysParam.html";
	public static final String URL_GEOCODE = "/maps/api/geocode/json";

	/**
	 * Joins key, value, key, value ... into "k=v&k=v". A null value is sent empty.
	 */
	public static String getPostContent(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(keyValues[i]).append("=").append(keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return sb.toString();
	}

	/**
	 * The member info edit; phone comes already URL-encoded.
	 */
	public static String getEditUserInfoPostContent(String userAccount, String account, String hash,
			String timeStamp, String name, String gender, String address, String phone) {
		return getPostContent(
				"userAccount", userAccount,
				"account", account,
				"data", hash,
				"timeStamp", timeStamp,
				"name", name,
				"gender", gender,
				"address", address,
				"phone", phone);
	}
}
