/*
 * Static getters and setters over one private SharedPreferences file: each getter reads a key with
 * a fixed or resource default, and each setter writes through a synchronous commit whose result it
 * returns. The preferences object is fetched from the first context passed and cached in sp. On
 * top of plain flags and values sits a failover scheme: timeouts raise a failure counter, and past
 * a configured limit the counter resets and a base-URL index advances. getAddress uses that index
 * to pick an entry from the base_url array unless an address was set by hand.
 */
package com.welvizo.angelcare;

import android.content.Context;
import android.content.SharedPreferences;

import sos.guider.angelcare.R;

public class PrefConstant {
	public static final String TEST_ACCOUNT = "test";
	public static final String PreferenceName = "angelCarePre";
	/**
	 * Filled lazily by getInstances; later calls reuse it whatever context they pass.
	 */
	public static SharedPreferences sp = null;
	
	private static SharedPreferences getInstances(Context context) {
		if(sp == null){
			sp = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
		}
		return sp;
	}
	
	public static boolean getGcmTokenSuccess(Context context) {
		return getInstances(context).getBoolean("get_gcm_token", false);
	}
	
	public static boolean setGcmTokenSuccess(Context context, boolean success) {
		// commit writes synchronously and returns true only if the value was stored; the other
		// setters behave the same way.
		return getInstances(context).edit().putBoolean("get_gcm_token", success).commit();
	}
	
	public static boolean getShouldLoadIntroduction(Context context){
		return getInstances(context).getBoolean("load_intro", true);
	}
	
	public static boolean setShouldLoadIntroduction(Context context, boolean success) {
		return getInstances(context).edit().putBoolean("load_intro", success).commit();
	}
	
	// for record previous login account
	public static String getLastLoginAccount(Context context) {
		// Falls back to TEST_ACCOUNT when nothing was saved; the stored password below uses the
		// same default.
		return getInstances(context).getString("last_login_acc", TEST_ACCOUNT);
	}
	
	public static boolean setLastLoginAccount(Context context, String values) {
		return getInstances(context).edit().putString("last_login_acc", values).commit();
	}
	
	// for record previous login password
	public static String getLastLoginPw(Context context) {
		return getInstances(context).getString("last_login_pw", TEST_ACCOUNT);
	}
	
	public static boolean setLastLoginPw(Context context, String values) {
		return getInstances(context).edit().putString("last_login_pw", values).commit();
	}
	
	// for record auto login information
	public static boolean getIsAutoLogin(Context context) {
		return getInstances(context).getBoolean("autoLogin", false);
	}
	
	public static boolean setIsAutoLogin(Context context, boolean success) {
		return getInstances(context).edit().putBoolean("autoLogin", success).commit();
	}
	
	// for record remember me statue
	public static boolean getRememberMe(Context context) {
		return getInstances(context).getBoolean("rememberMe", false);
	}
	
	public static boolean setRememberMe(Context context, boolean success) {
		return getInstances(context).edit().putBoolean("rememberMe", success).commit();
	}
	
	public static boolean isTestAccount(Context context) {
		return getInstances(context).getBoolean("TestAccount", false);
	}
	
	public static boolean setTestAccount(Context context, boolean success) {
		return getInstances(context).edit().putBoolean("TestAccount", success).commit();
	}
	
	
	// for record last modify value
	public static long getLastModify(Context context, int updateCode) {
		// One key per update code, e.g. code 3 reads last_modify_3; 0 means never set.
		return getInstances(context).getLong("last_modify_"+updateCode, 0);
	}
	
	public static boolean setLastModify(Context context, int updateCode) {
		// Stores the current time in milliseconds rather than a value from the caller.
		return getInstances(context).edit().putLong("last_modify_"+updateCode, System.currentTimeMillis()).commit();
	}

	
	//定義現在設定的圖表型別
	public static int getOnChartType(Context context){
		// 0 when no chart type was saved.
		return getInstances(context).getInt("charttype", 0);
	}
	
	public static boolean setOnChartType(Context context, int values){
		return getInstances(context).edit().putInt("charttype", values).commit();
	}
	
	//編輯地圖上方的尺標開關的設定
	public static boolean getShowScale(Context context){
		return getInstances(context).getBoolean("showScale", false);
	}
	
	public static boolean setShowScale(Context context, boolean values){
		return getInstances(context).edit().putBoolean("showScale", values).commit();
	}
	
	public static String getDomain(Context context){
		return getInstances(context).getString("guider_domain", "www.domain.example");
	}
	
	public static boolean setDomain(Context context, String values){
		return getInstances(context).edit().putString("guider_domain", values).commit();
	}

	// for connection time out value
	public static int getConnectTimeoutSecond(Context context){
		// The default comes from an integer resource; resetConnectTimeoutSecond writes that same
		// default back explicitly.
		return getInstances(context).getInt("api_conn_timeout", context.getResources().getInteger(R.integer.base_url_timeout));
	}
	
	public static boolean setConnectTimeoutSecond(Context context, int values){
		return getInstances(context).edit().putInt("api_conn_timeout", values).commit();
	}
	
	public static boolean resetConnectTimeoutSecond(Context context){
		return getInstances(context).edit().putInt("api_conn_timeout", context.getResources().getInteger(R.integer.base_url_timeout)).commit();
	}
	
	
	// for timeout failed times
	public static int getFailedTimes(Context context){
		return getInstances(context).getInt("url_failed_times", 0);
	}
	
	public static boolean resetFailedTimes(Context context){
		return getInstances(context).edit().putInt("url_failed_times", 0).commit();
	}
	
	public static boolean updateFailedTimes(Context context){
		// Reads the current count and writes it plus one as two separate steps.
		return getInstances(context).edit().putInt("url_failed_times", getInstances(context).getInt("url_failed_times", 0)+1).commit();
	}
	
	public static void updateTimeoutInfo(Context context){
		// Strictly greater: with a limit of 3, calls one to four raise the counter from 0 to 4,
		// and the fifth sees 4 > 3, moves the URL index and resets the counter, so the index moves
		// once every limit + 2 timeouts.
		if(getFailedTimes(context) > context.getResources().getInteger(R.integer.base_url_failed_try_times)){
			updateUrlIndex(context);
			resetFailedTimes(context);
		}else{
			updateFailedTimes(context);
		}
	}
	
	// for base url
	public static int getUrlIndex(Context context){
		// Despite its key this holds the URL index; it only grows, and readers take it modulo the
		// array length.
		return getInstances(context).getInt("url_try_times", 0);
	}
	
	public static boolean updateUrlIndex(Context context){
		// Read and increment, e.g. 2 becomes 3, then logged and committed.
		int updateTo = getInstances(context).getInt("url_try_times", 0) + 1;
		
		MyApplication.log("preference", "url index update to ["+updateTo+"]");
		return getInstances(context).edit().putInt("url_try_times", updateTo).commit();
	}
	
	private static boolean isManualChangeAddressMode(Context context) {
		return getInstances(context).getBoolean("is_manual_change_url", false);
	}
	
	private static boolean openManualChangeAddressMode(Context context) {
		return getInstances(context).edit().putBoolean("is_manual_change_url", true).commit();
	}
	
	private static boolean closeManualChangeAddressMode(Context context) {
		return getInstances(context).edit().putBoolean("is_manual_change_url", false).commit();
	}
	
	public static String getAddress(Context context){
		String[] urlArr = context.getResources().getStringArray(R.array.base_url);
		// In manual mode returns the stored address, or the indexed array entry if none is stored;
		// otherwise any stored address is ignored. With index 5 and three URLs the entry is
		// urlArr[2].
		return isManualChangeAddressMode(context)?getInstances(context).getString("address", urlArr[getUrlIndex(context)%urlArr.length]):urlArr[getUrlIndex(context)%urlArr.length];
	}
	
	public static boolean setAddress(Context context, String values) {
		// Turns manual mode on first, in its own commit, so the returned flag covers only the
		// address write.
		openManualChangeAddressMode(context);
		return getInstances(context).edit().putString("address", values).commit();
	}
	
	public static boolean resetAddress(Context context){
		// Leaves manual mode and overwrites the stored address with the entry the current index
		// selects.
		closeManualChangeAddressMode(context);
		String[] urlArr = context.getResources().getStringArray(R.array.base_url);
		return getInstances(context).edit().putString("address", urlArr[getUrlIndex(context)%urlArr.length]).commit();
	}
	
	
	/**
	 * Values stored under map_d; street is the default when nothing was saved.
	 */
	public final static int satelliteMode = 1;
	public final static int streetMode = 0;
	public static int getPagerHeight(Context context) {
		return getInstances(context).getInt("pager_height", 0);
	}
	public static boolean setPagerHeight(Context context, int values) {
		return getInstances(context).edit().putInt("pager_height", values).commit();
	}
	

	public static int getMapDisplayMode(Context context) {
		// PositionRescueGoogleMapActivity compares this with satelliteMode when a page finishes
		// loading.
		return getInstances(context).getInt("map_d", streetMode);
	}
	
	public static boolean setMapModeIsStreet(Context context) {
		return getInstances(context).edit().putInt("map_d", streetMode).commit();
	}
	
	public static boolean setMapModeIsSatellite(Context context) {
		return getInstances(context).edit().putInt("map_d", satelliteMode).commit();
	}
	
	/**
	 * Each measurement getter below returns 0 when its key was never written.
	 */
	public static boolean setMeasureSystolicUp(Context context, int values) {
		return getInstances(context).edit().putInt("Systolic_Up", values).commit();
	}
	public static int getMeasureSystolicUp(Context context) {
		return getInstances(context).getInt("Systolic_Up", 0);
	}
	public static boolean setMeasureDiastolicUp(Context context, int values) {
		return getInstances(context).edit().putInt("Diastolic_Up", values).commit();
	}
	public static int getMeasureDiastolicUp(Context context) {
		return getInstances(context).getInt("Diastolic_Up", 0);
	}
	
	public static boolean setMeasureBeforeMealUp(Context context, int values) {
		return getInstances(context).edit().putInt("beforeMealUp", values).commit();
	}
	public static int getMeasureBeforeMealUp(Context context) {
		return getInstances(context).getInt("beforeMealUp", 0);
	}
	
	public static boolean setMeasureDistance(Context context, int values) {
		return getInstances(context).edit().putInt("Distance", values).commit();
	}
	public static int getMeasureDistance(Context context) {
		return getInstances(context).getInt("Distance", 0);
	}
	public static boolean setMeasureStepCount(Context context, int values) {
		return getInstances(context).edit().putInt("StepCount", values).commit();
	}
	public static int getMeasureStepCount(Context context) {
		return getInstances(context).getInt("StepCount", 0);
	}
	
}
