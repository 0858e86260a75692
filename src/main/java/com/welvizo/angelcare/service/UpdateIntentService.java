/*
 * Carries out server requests that arrive as queued intents, one at a time on the IntentService
 * worker thread, and reports each outcome by broadcast. An intent with the KEY_EDIT flag sends a
 * change. Its extras become either form content for a POST through doPost, or a multipart photo
 * upload through uploadPic. For the plain form posts, the first JSON object of the reply decides
 * between a finish broadcast and an error broadcast. Without the flag, the extras become an
 * UpdateData record; updateData fetches it and stores the reply as a raw cache file or as Db rows,
 * and the record is deleted from Db once that succeeds. Progress, finish and error broadcasts
 * share ACTION_FOREGROUND, and the per-intent dontNotifyUser field, set before any request, mutes
 * them all.
 */
package com.welvizo.angelcare.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.welvizo.angelcare.Gooson;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.PrefConstant;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodGlucose;
import com.welvizo.angelcare.db.data.BloodOxygen;
import com.welvizo.angelcare.db.data.BloodPressure;
import com.welvizo.angelcare.db.data.Pedometer;
import com.welvizo.angelcare.db.data.UpdateData;
import com.welvizo.angelcare.db.data.WeightFat;
import com.welvizo.angelcare.definition.ApiUrl;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.util.BitmapHandler;
import com.welvizo.angelcare.util.GMTHandler;
import com.welvizo.angelcare.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * IntentService hands queued intents to onHandleIntent one after another on a single worker
 * thread. The instance field dontNotifyUser is therefore rewritten at the start of each intent and
 * read by the four send helpers until the next intent starts. Network calls in this class block
 * that worker thread, not the caller.
 */
public class UpdateIntentService extends IntentService {
	
	/**
	 * Log tag for MyApplication.log and Log calls in this class; it matches the worker thread name
	 * passed to super in the no-argument constructor.
	 */
	public static final String TAG = "UpdateIntentService";
	
	/**
	 * Values placed under KEY_RETURN_TYPE in ACTION_FOREGROUND broadcasts. sendUpdateIntent sends
	 * RETURN_PROGRESS, sendUpdateCompleteIntent sends RETURN_UPDATE_FINISH, sendUpdateErrorIntent
	 * sends RETURN_UPDATE_ERROR and sendUpdateResponseErrorIntent sends
	 * RETURN_UPDATE_RESPONSE_ERROR, so a receiver branches on this extra first.
	 */
	public static final int RETURN_PROGRESS = 0;
	public static final int RETURN_UPDATE_FINISH = 1;
	public static final int RETURN_UPDATE_ERROR = 2;
	public static final int RETURN_UPDATE_RESPONSE_ERROR = 3;
	/**
	 * Action codes travel in the KEY_ACTION extra, select a case in onHandleIntent or updateData,
	 * and come back under KEY_UPDATE_TYPE in broadcasts. They share one numbering space with the
	 * RETURN_ values only by coincidence; the two sets are read from different extras. A new code
	 * must differ from every code handled in the same switch, since Java rejects duplicate case
	 * labels.
	 */
	public static final int UPDATE_MY_ACCOUNT = 1;
	public static final int EDIT_MY_ACCOUNT = 2;
	public static final int EDIT_MY_PW = 3;
	public static final int USER_LOGOUT = 4;
	public static final int UPDATE_MSG_PERSON = 5;
	public static final int UPDATE_MSG_SAFE = 6;
	public static final int UPDATE_MSG_SYSTEM = 7;
	public static final int UPDATE_MSG_PERSON_READTIME = 8; 
	public static final int UPDATE_MSG_SAFE_READTIME = 9;
	public static final int UPDATE_MSG_SYSTEM_READTIME = 10;
	public static final int UPDATE_USER_INFO = 11;
	public static final int UPDATE_USER_INFO_ICON = 12;
	public static final int UPDATE_USER_PHONE = 13;
	public static final int EDIT_USER_INFO = 14;
	public static final int EDIT_USER_SOS_PHONE = 15;
	public static final int EDIT_USER_FAMILY_PHONE = 16;
	public static final int EDIT_USER_PHOTO = 17;
	public static final int EDIT_FAMILY_1_PHOTO = 18;
	public static final int EDIT_FAMILY_2_PHOTO = 19;
	public static final int EDIT_FAMILY_3_PHOTO = 20;
	public static final int UPDATE_DEVICE_STATUS = 21;
	public static final int UPDATE_BP = 22;
	public static final int UPDATE_BG = 23;
	public static final int UPDATE_BO = 24;
	public static final int UPDATE_PEDOMETER = 25;
	public static final int UPDATE_WT = 26;
	public static final int UPDATE_POSITION_RESCUE = 27;
	public static final int UPDATE_ACTIVE_AREA = 28;
	public static final int UPDATE_WARM_MEASURE_SETTING_BP = 29;
	public static final int EDIT_WARM_MEASURE_SETTING_BP = 30;
	public static final int UPDATE_WARM_MEASURE_SETTING_BG = 31;
	public static final int EDIT_WARM_MEASURE_SETTING_BG = 32;
	public static final int UPDATE_WARM_MEASURE_SETTING_BO = 33;
	public static final int EDIT_WARM_MEASURE_SETTING_BO = 34;
	public static final int UPDATE_WARM_MEASURE_SETTING_WT = 35;
	public static final int EDIT_WARM_MEASURE_SETTING_WT = 36;
	public static final int UPDATE_WARM_MEASURE_SETTING_SPORT = 37;
	public static final int EDIT_WARM_MEASURE_SETTING_SPORT = 38;
	public static final int UPDATE_WARM_SETTING_HARDWARE = 39;
	public static final int EDIT_WARM_SETTING_HARDWARE = 40;
	public static final int UPDATE_WARM_SETTING_CALL = 41;
	public static final int EDIT_WARM_SETTING_CALL = 42;
	public static final int UPDATE_WARM_SETTING_FALL = 43;
	public static final int EDIT_WARM_SETTING_FALL = 44;
	public static final int EDIT_WARM_SETTING_LEAVEHOME = 45;
	/**
	 * Numbering here is not in declaration order: this refresh code is 58, while its edit
	 * counterpart is 45 and the geo-fence and tracking codes sit between them. Callers must use
	 * the constant, not a guess from its neighbours.
	 */
	public static final int UPDATE_WARM_SETTING_LEAVEHOME = 58;
	public static final int EDIT_WARM_SETTING_GEO_FENCE = 52;
	public static final int DEL_WARM_SETTING_GEO_FENCE = 53;
	public static final int UPDATE_WARM_SETTING_TRACKING_WITH_INTERVAL = 55;
	/**
	 * The edit code is 54 and the matching refresh code above it is 55, which is the reverse of
	 * the edit/update pairs declared earlier.
	 */
	public static final int EDIT_WARM_SETTING_TRACKING_WITH_INTERVAL = 54;	
	public static final int UPDATE_WARM_SETTING_HARDWARE_VOICEMAIL = 57;
	public static final int UPDATE_SHOWOFF = 46;
	public static final int EDIT_SHOW_OFF_1_PHOTO = 47;
	public static final int EDIT_SHOW_OFF_2_PHOTO = 48;
	public static final int EDIT_SHOW_OFF_3_PHOTO = 49;
	public static final int DELETE_PHOTO = 50;
	/**
	 * USER_NOTIFY falls through to the same logout post as USER_LOGOUT in onHandleIntent, so both
	 * codes produce the same request; they differ only in the update type echoed in the
	 * broadcasts.
	 */
	public static final int USER_NOTIFY = 401;
	public static final int EDIT_WARM_MEASURE_SETTING_SPORT_TIME = 56;
	public static final int UPDATE_WARM_SETTING_GEO_FENCE = 51;
	/**
	 * Intent extra keys. The intent that starts this service and the broadcasts it sends both use
	 * them, so changing a value here changes what every sender and receiver must use.
	 */
	public static final String KEY_ACTION = "action";
	public static final String KEY_HASH_DATA = "hash";
	public static final String KEY_LOGIN_ACCOUNT = "login_account";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_TIME_STAMP = "timestamp";
	public static final String KEY_EDIT = "edit";
	public static final String KEY_ACCOUNT = "account";
	/**
	 * Extras for EDIT_MY_ACCOUNT. The phone value is URL-encoded before posting, and the name and
	 * email values are passed on as they are.
	 */
	public static final String KEY_MYACC_NAME = "my_name";
	public static final String KEY_MYACC_EMAIL = "my_email";
	public static final String KEY_MYACC_PHONE = "my_phone";
	/**
	 * Old and new password extras for EDIT_MY_PW, posted as pwOld and pwNew.
	 */
	public static final String KEY_PW_OLD = "pw_old";
	public static final String KEY_PW_NEW = "pw_new";
	public static final String KEY_EDIT_NAME = "edit_name";
	public static final String KEY_EDIT_ADDRESS = "edit_ader";
	public static final String KEY_EDIT_PHONE = "edit_phone";
	/**
	 * The three name/phone pairs are shared by EDIT_USER_SOS_PHONE and EDIT_USER_FAMILY_PHONE. The
	 * action decides whether they are posted as personName/personPhone or familyName/familyPhone
	 * fields.
	 */
	public static final String KEY_EDIT_NAME_1 = "edit_n1";
	public static final String KEY_EDIT_PHONE_1 = "edit_sp1";
	public static final String KEY_EDIT_NAME_2 = "edit_n2";
	public static final String KEY_EDIT_PHONE_2 = "edit_sp2";
	public static final String KEY_EDIT_NAME_3 = "edit_n3";
	public static final String KEY_EDIT_PHONE_3 = "edit_sp3";
	public static final String KEY_EDIT_GENDER = "edit_gender";
	public static final String KEY_EDIT_TELECON = "edit_telec";
	/**
	 * Blood pressure limit extras for EDIT_WARM_MEASURE_SETTING_BP: upper and lower bounds for
	 * systolic and for diastolic, posted as four separate fields.
	 */
	public static final String KEY_EDIT_BPS_UP = "edit_bps_u";
	public static final String KEY_EDIT_BPS_DOWN = "edit_bps_d";
	public static final String KEY_EDIT_BPD_UP = "edit_bpd_u";
	public static final String KEY_EDIT_BPD_DOWN = "edit_bpd_d";
	public static final String KEY_EDIT_BO_UP = "edit_bo_u";
	public static final String KEY_EDIT_BO_DOWN = "edit_bo_d";
	
	/**
	 * Weight-setting extras for EDIT_WARM_MEASURE_SETTING_WT, posted as sex, years, height,
	 * weight, bodyfat, weightT and bodyfatT in that order.
	 */
	public static final String KEY_EDIT_WT_GENDER = "edit_w_g";
	public static final String KEY_EDIT_WT_YEAR = "edit_w_y";
	public static final String KEY_EDIT_WT_HEIGHT = "edit_w_h";
	public static final String KEY_EDIT_WT_WT = "edit_w_w";
	public static final String KEY_EDIT_WT_FAT = "edit_w_f";
	public static final String KEY_EDIT_WT_WTT = "edit_w_w_t";
	public static final String KEY_EDIT_WT_FATT = "edit_w_b";
	
	/**
	 * Pedometer setting extras, posted as StepRange, Distance and StepCount.
	 */
	public static final String KEY_EDIT_SPORT_STEPRANGE = "edit_sport_step";
	public static final String KEY_EDIT_SPORT_TARGET_DISTANCE = "edit_sport_t_dist";
	public static final String KEY_EDIT_SPORT_TARGET_STEPCOUNT = "edit_sport_t_count";
	
	/**
	 * The hardware and call keys below are not read by the edit cases shown here. Those cases take
	 * the literal extras "n1".."n7" and "v1".."v7" instead.
	 */
	public static final String KEY_EDIT_HARDWARE_TYPE = "edit_hd_type";
	public static final String KEY_EDIT_HARDWARE_VALUE = "edit_hd_value";

	public static final String KEY_EDIT_CALL_TYPE = "edit_call_type";
	public static final String KEY_EDIT_CALL_VALUE = "edit_call_value";
	
	/**
	 * Fall-detection extras. The three phone values are URL-encoded, so all three must be present
	 * even when unused.
	 */
	public static final String KEY_EDIT_FALL_SWITCHON = "edit_fall_switch";
	public static final String KEY_EDIT_FALL_LEVEL = "edit_fall_level";
	public static final String KEY_EDIT_FALL_PHONE1 = "edit_fall_p1";
	public static final String KEY_EDIT_FALL_PHONE2 = "edit_fall_p2";
	public static final String KEY_EDIT_FALL_PHONE3 = "edit_fall_p3";
	
	/**
	 * Leave-home extras, posted as number, start, end, longitude, latitude, radius, address and
	 * the seven flags t1 to t7.
	 */
	public static final String KEY_EDIT_LEAVE_NUMBER = "edit_leave_number";
	public static final String KEY_EDIT_LEAVE_START = "edit_leave_start";
	public static final String KEY_EDIT_LEAVE_END = "edit_leave_end";
	public static final String KEY_EDIT_LEAVE_LONGITUDE = "edit_leave_longi";
	public static final String KEY_EDIT_LEAVE_LATITUDE = "edit_leave_latit";
	public static final String KEY_EDIT_LEAVE_RANGE = "edit_leave_range";
	public static final String KEY_EDIT_LEAVE_ADDRESS = "edit_leave_address";
	public static final String KEY_EDIT_LEAVE_T1 = "edit_leave_t1";
	public static final String KEY_EDIT_LEAVE_T2 = "edit_leave_t2";
	public static final String KEY_EDIT_LEAVE_T3 = "edit_leave_t3";
	public static final String KEY_EDIT_LEAVE_T4 = "edit_leave_t4";
	public static final String KEY_EDIT_LEAVE_T5 = "edit_leave_t5";
	public static final String KEY_EDIT_LEAVE_T6 = "edit_leave_t6";
	public static final String KEY_EDIT_LEAVE_T7 = "edit_leave_t7";
	

	/**
	 * Geo-fence extras. Only KEY_EDIT_FENCE_NO is needed to delete a fence; editing also sends
	 * title, times, week, points and enable.
	 */
	public static final String KEY_EDIT_FENCE_NO = "edit_fence_no";
	public static final String KEY_EDIT_FENCE_TITLE = "edit_fence_name";
	public static final String KEY_EDIT_FENCE_START = "edit_fence_start";
	public static final String KEY_EDIT_FENCE_END = "edit_fence_end";
	public static final String KEY_EDIT_FENCE_WEEK = "edit_fence_week";
	public static final String KEY_EDIT_FENCE_ENABLE = "edit_fence_enable";
	public static final String KEY_EDIT_FENCE_MARKERS = "edit_fence_markers";	

	/**
	 * Blood glucose limit extras for before meal, after meal and bed time, each with an upper and
	 * a lower bound.
	 */
	public static final String KEY_EDIT_BEFORE_MEAL_UP = "edit_b_m_u";
	public static final String KEY_EDIT_BEFORE_MEAL_DOWN = "edit_b_m_d";
	public static final String KEY_EDIT_AFTER_MEAL_UP = "edit_a_m_u";	
	public static final String KEY_EDIT_AFTER_MEAL_DOWN = "edit_a_m_d";		
	public static final String KEY_EDIT_BEFORE_SLEEP_UP = "edit_b_s_u";		
	public static final String KEY_EDIT_BEFORE_SLEEP_DOWN = "edit_b_s_d";	
	
	/**
	 * Meal time window extras, each with a start and an end, sent in the same post as the glucose
	 * limits.
	 */
	public static final String KEY_EDIT_BREAKFAST_S = "edit_b_s";		
	public static final String KEY_EDIT_BREAKFAST_E = "edit_b_e";	
	public static final String KEY_EDIT_LUNCH_S = "edit_l_s";		
	public static final String KEY_EDIT_LUNCH_E = "edit_l_e";		
	public static final String KEY_EDIT_DINNER_S = "edit_d_s";		
	public static final String KEY_EDIT_DINNER_E = "edit_d_e";	
	
	/**
	 * Broadcast extra keys. KEY_UPDATE_TYPE carries the action code, KEY_NOW and KEY_TOTAL carry
	 * progress counts, and KEY_MSG carries either a String error or an int HTTP code, depending on
	 * KEY_RETURN_TYPE.
	 */
	public static final String KEY_UPDATE_TYPE = "type";
	/**
	 * Millisecond bounds for measurement downloads; 0 or a missing extra means that bound is sent
	 * as an empty string.
	 */
	public static final String KEY_MEASURE_TIME_START = "time_start";
	public static final String KEY_MEASURE_TIME_END = "time_end";
	public static final String KEY_RETURN_TYPE = "return_type";
	public static final String KEY_NOW = "now";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_MSG = "message";
	public static final String KEY_URL = "url";
	/**
	 * Read once per intent into dontNotifyUser. When true, no ACTION_FOREGROUND broadcast is sent
	 * for that intent, though the show-off broadcasts still go out.
	 */
	public static final String KEY_NOT_NOTIFY_USER = "no_notify";
	public static final String KEY_UPDATE_FROM_WIFI_STSTE = "wificonnect";
	/**
	 * File path extras for photo uploads. Each path is wrapped in a File and checked with exists()
	 * before any upload is tried.
	 */
	public static final String KEY_USER_PHOTO_PATH = "edit_photo_path";
	public static final String KEY_FAMILY_1_PHOTO_PATH = "edit_family_1_path";
	public static final String KEY_FAMILY_2_PHOTO_PATH = "edit_family_2_path";
	public static final String KEY_FAMILY_3_PHOTO_PATH = "edit_family_3_path";
	public static final String KEY_SHOWOFF_1_PHOTO_PATH = "edit_showoff_1_path";
	public static final String KEY_SHOWOFF_2_PHOTO_PATH = "edit_showoff_2_path";
	public static final String KEY_SHOWOFF_3_PHOTO_PATH = "edit_showoff_3_path";

	public static final String KEY_USER_LOGOUT = "userLogout";

	/**
	 * Cache file name prefixes; the account is appended to each, for example FILE_NAME_INFO plus
	 * target account. FILE_NAME_MY_ACCOUNT is the exception: updateData appends the login account
	 * to it instead.
	 */
	public static final String FILE_NAME_MY_ACCOUNT = "myacc_";
	public static final String FILE_NAME_INFO = "info_";
	public static final String FILE_NAME_INFO_ICON = "info_icon_";
	public static final String FILE_NAME_MEDICINE = "revisit_";
	public static final String FILE_NAME_REVISIT = "medicine_";
	public static final String FILE_NAME_USER_PHONE = "userphone_";
	public static final String FILE_NAME_STATUS = "status_";
	public static final String FILE_NAME_MEASURE_SETTING_BP = "warm_setting_bp_";
	public static final String FILE_NAME_MEASURE_SETTING_BG = "warm_setting_bg_";
	public static final String FILE_NAME_MEASURE_SETTING_BO = "warm_setting_bo_";
	public static final String FILE_NAME_MEASURE_SETTING_SPORT = "warm_setting_sport_";
	public static final String FILE_NAME_MEASURE_SETTING_SPORT_TIME = "warm_setting_sport_time_";
	public static final String FILE_NAME_MEASURE_SETTING_WT = "warm_setting_wt_";
	public static final String FILE_NAME_SETTING_HARDWARE = "warm_setting_hardware_";
	public static final String FILE_NAME_SETTING_HARDWARE_VOICEMAIL = "warm_setting_hardware_voicemail_";
	public static final String FILE_NAME_SETTING_CALL = "warm_setting_call_";
	public static final String FILE_NAME_SETTING_FALL = "warm_setting_fall_";
	public static final String FILE_NAME_SETTING_LEAVEHOME = "warm_setting_leavehome_";
	public static final String FILE_NAME_POSITION_RESCUE = "position_";
	public static final String FILE_NAME_ACTIVE_AREA = "activearea_";
	public static final String FILE_NAME_MSG_SAFE = "msg_safe_";
	
	public static final String FILE_NAME_SETTING_GEO_FENCT = "warm_setting_geo_fence_";
	public static final String FILE_NAME_SETTING_TRACKING = "warm_setting_tracking_";
	
	/**
	 * Static server paths, relative like all paths below. Each is appended to
	 * PrefConstant.getAddress, so it must start with a slash.
	 */
	public static final String URL_MSG_PERSON = "/angelcare/API/AppGetPersonSMS.html";
	public static final String URL_MSG_SAFE = "/angelcare/API/AppGetMsgSafe.html";
	public static final String URL_MSG_SYSTEM = "/angelcare/API/getAopLog.html";
	public static final String URL_SET_MSG_READ_TIME = "/angelcare/API/AppSetMsgReadTime.html";
	public static final String URL_HISTORY_SOS  = "/angelcare/API/AppGetHistorySos.html";
	public static final String URL_HISTORY_ACTIVITY  = "/angelcare/API/AppGetHistoryNonmovement.html";
	public static final String URL_HISTORY_FALL  = "/angelcare/API/AppGetHistoryFall.html";
	public static final String URL_HISTORY_CALL  = "/angelcare/API/AppGetHistoryCall.html";
	public static final String URL_HISTORY_LEAVE  = "/angelcare/API/AppGetHistoryLeaveHome.html";
	public static final String URL_HISTORY_GEOFENCE  = "/angelcare/API/AppGetHistoryGeoFence.html";
	
	/**
	 * Instance-level paths used by the switch cases in this class. Unlike the static ones above,
	 * they can only be read through an UpdateIntentService instance.
	 */
	public final String URL_UPDATE_USER_INFO = "/angelcare/API/AppGetMember.html";
	public final String URL_EDIT_USER_INFO = "/angelcare/API/AppEditMember.html";
	public final String URL_UPDATE_USER_PHONE = "/angelcare/API/AppGetMemberPhone.html";
	public final String URL_EDIT_USER_PHONE = "/angelcare/API/AppEditMemberPhone.html";
	public final String URL_POSITION_RESCUE = "/angelcare/API/AppGetSOSLocation.html";
	public final String URL_ACTIVE_AREA = "/angelcare/API/AppGetActiveRegion.html";
	public final String URL_LOGIN = "/angelcare/AppLogin.html";
	public final String URL_LOGOUT = "/angelcare/AppLogout.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_BP = "/angelcare/API/AppSetSettingBp.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_BG = "/angelcare/API/AppSetSettingBg.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_BO = "/angelcare/API/AppSetSettingBo.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_WT = "/angelcare/API/AppSetSettingWeight.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_SPORT = "/angelcare/API/AppSetSettingPedometer.html";
	public final String URL_EDIT_WARM_SETTING_MEASURE_SPORT_TIME= "/angelcare/API/AppSetSettingNonmovement.html";
	/**
	 * EDIT_WARM_SETTING_HARDWARE posts to this multi-value endpoint with seven number/value pairs
	 * plus voiceMail.
	 */
	public final String URL_EDIT_WARM_SETTING_HARDWARE = "/angelcare/API/AppSetSettingHardwareMuti.html";
	public final String URL_EDIT_WARM_SETTING_HARDWARE2 = "/angelcare/API/AppSetSettingHardware.html";
	public final String URL_EDIT_WARM_SETTING_CALL = "/angelcare/API/AppSetSettingCallMuti.html";
	public final String URL_EDIT_WARM_SETTING_FALL = "/angelcare/API/AppSetSettingFall.html";
	public final String URL_EDIT_WARM_SETTING_LEAVEHOME = "/angelcare/API/AppSetSettingLeaveHome.html";
	public final String URL_EDIT_WARM_SETTING_GEO_FENCE = "/angelcare/API/AppSetGeoFence.html";
	public final String URL_DEL_WARM_SETTING_GEO_FENCE = "/angelcare/API/AppDelGeoFence.html";
	public final String URL_EDIT_USER_PHOTO = "/angelcareUploadPhoto";
	public final String URL_UPLOAD_SHOWOFF_PHOTO = "/angelcare/UploadOtherPic";
	
	
	/**
	 * Read-side counterparts of the setting endpoints. updateData posts the account and hash to
	 * each and caches the raw reply.
	 */
	public final String URL_WARM_SETTING_MEASURE_BP = "/angelcare/API/AppGetSettingBp.html";
	public final String URL_WARM_SETTING_MEASURE_BG = "/angelcare/API/AppGetSettingBg.html";
	public final String URL_WARM_SETTING_MEASURE_BO = "/angelcare/API/AppGetSettingBo.html";
	public final String URL_WARM_SETTING_MEASURE_WT = "/angelcare/API/AppGetSettingWeight.html";
	public final String URL_WARM_SETTING_MEASURE_SPORT = "/angelcare/API/AppGetSettingPedometer.html";
	public final String URL_WARM_SETTING_MEASURE_SPORT_TIME = "/angelcare/API/AppGetSettingNonmovement.html";
	public final String URL_WARM_SETTING_HARDWARE = "/angelcare/API/AppGetSettingHardware.html";
	public final String URL_WARM_SETTING_HARDWARE_VOICEMAIL = "/angelcare/API/AppGetVoiceMail.html";
	public final String URL_WARM_SETTING_CALL = "/angelcare/API/AppGetSettingCall.html";
	public final String URL_WARM_SETTING_FALL = "/angelcare/API/AppGetSettingFall.html";
	public final String URL_WARM_SETTING_LEAVEHOME = "/angelcare/API/AppGetSettingLeaveHome.html";
	public final String URL_WARM_SETTING_GEO_FENCE = "/angelcare/API/AppGetGeoFence.html";
	
		
	/**
	 * Measurement endpoints. Their replies are parsed row by row into Db rather than cached as
	 * text.
	 */
	public final String URL_MEASURE_BP = "/angelcare/API/AppGetBPData.html";
	public final String URL_MEASURE_BG = "/angelcare/API/AppGetBSData.html";
	public final String URL_MEASURE_BO= "/angelcare/API/AppGetBloodOxyData.html";
	public final String URL_MEASURE_PEDOMETER= "/angelcare/API/AppGetStepData.html";
	public final String URL_MEASURE_WT = "/angelcare/API/AppGetWeightData.html";
	
	
	public final String URL_MY_ACCOUNT = "/angelcare/API/AppGetMyAccount.html";
	public final String URL_EDIT_MY_ACCOUNT = "/angelcare/API/AppSetMyAccount.html";
	public final String URL_EDIT_MY_PW = "/angelcare/API/AppSetMyPw.html";
	public final String URL_DEVICE_STATUS = "/angelcare/API/AppGetStatus.html";
	
	/**
	 * Returns the set of per-density picture URLs that selectPicSize chooses from.
	 */
	public final String URL_GET_PHOTO_URL = "/angelcare/AppGetPhotoUrl.html";
	public final String URL_UPLOAD_PHOTO = "/angelcare/UploadPhoto";
	public final String URL_UPLOAD_FAMILY_PHOTO = "/angelcare/UploadFamilyPhoto";
	
	public final String URL_GET_SHOWOFF_PHOTO = "/angelcare/API/AppGetSettingOtherPic.html";

	
	/**
	 * Action of each broadcast sent by the four send helpers; receivers must register for this
	 * exact string.
	 */
	public static final String ACTION_FOREGROUND = "forground";
	
	/**
	 * Minute-precision pattern used to format the Start and End bounds for measurement downloads.
	 * Seconds and milliseconds are dropped, and SimpleDateFormat formats in the device's default
	 * time zone.
	 */
	public static final String API_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	
	/**
	 * Mirrors KEY_NOT_NOTIFY_USER of the intent now being handled. It is reset for each intent, so
	 * a muted intent cannot mute the next one.
	 */
	private boolean dontNotifyUser = false;
	
	/**
	 * The framework creates the service through this constructor; the name given to super becomes
	 * the worker thread name.
	 */
	public UpdateIntentService() {
		super("UpdateIntentService");

	}

	/**
	 * Lets a caller choose the worker thread name; otherwise the behaviour is the same as the
	 * no-argument constructor.
	 */
	public UpdateIntentService(String name) {
		super(name);

	}
	
	/**
	 * Deletes the queued record through the Db singleton. It is called only after updateData
	 * returns true, so failed refreshes stay in the database.
	 */
	private void removeFromUpdateList(UpdateData ud){
		Db.getInstance(this).deleteUpdateData(ud);
	}

	/**
	 * Dispatches one intent. Edit intents need a network check before any request, and otherwise
	 * get error "03". Refresh intents build an UpdateData record and leave it in Db when the fetch
	 * fails.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		MyApplication.log(TAG, "in onHandleIntent - intent=[" + intent + "]");
		// Set before either branch, so every send helper reached while handling this intent,
		// including those inside doPost and the save methods, sees the same flag.
		dontNotifyUser = intent.getBooleanExtra(KEY_NOT_NOTIFY_USER, false);
		
		// KEY_EDIT selects between sending a change, which is this branch, and fetching data,
		// which is the else branch at the end.
		if(intent.getBooleanExtra(KEY_EDIT, false)){
			if (Util.hasNet(this)) {
				String userAccount = intent.getStringExtra(KEY_LOGIN_ACCOUNT);
				String targetAccount = intent.getStringExtra(KEY_ACCOUNT);
				String hash = intent.getStringExtra(KEY_HASH_DATA);
				String timeStamp = intent.getStringExtra(KEY_TIME_STAMP);
				// A missing action gives 0, which hits the default case. postResult then stays "",
				// new JSONArray("") throws, and the caller receives error "02".
				int action = intent.getIntExtra(KEY_ACTION, 0);
				// Empty defaults matter: the photo and delete cases may leave postResult "" when
				// the file is missing or delete_id is unknown.
				String postUrl = "";
				String postContent = "";
				String postResult = "";
				switch(action){
				case EDIT_MY_ACCOUNT:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_MY_ACCOUNT;
					// URLEncoder.encode throws a NullPointerException on a null string, so the
					// phone extra must be present. The other values go to ApiUrl.getPostContent as
					// they are.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", userAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"name", intent.getStringExtra(KEY_MYACC_NAME),
							"email", intent.getStringExtra(KEY_MYACC_EMAIL),
							"phone", URLEncoder.encode(intent.getStringExtra(KEY_MYACC_PHONE)));
					
					// Progress and error broadcasts from doPost carry the login account here,
					// while the logout and member edits below use the target account.
					postResult = doPost(userAccount, action, postUrl, postContent);
					break;
				case EDIT_MY_PW:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_MY_PW;
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", userAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"pwOld", intent.getStringExtra(KEY_PW_OLD),
							"pwNew", intent.getStringExtra(KEY_PW_NEW));
					
					postResult = doPost(userAccount, action, postUrl, postContent);
					break;
				case USER_LOGOUT:
				case USER_NOTIFY:
					postUrl = PrefConstant.getAddress(this) + URL_LOGOUT;
					// The logout post carries the push registration id from Gooson as token, with
					// device and appid fixed at "1". It has no "account" field, unlike most other
					// posts.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"token", Gooson.getRegistrationId(),
							"device", "1",
							"appid", "1");
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
					
				case EDIT_USER_INFO:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_USER_INFO;
					// ApiUrl.getEditUserInfoPostContent takes its values by position: login
					// account, target account, hash, time stamp, name, gender, address and encoded
					// phone, in that order.
					postContent = ApiUrl.getEditUserInfoPostContent(
							userAccount, targetAccount, hash, timeStamp,
							intent.getStringExtra(KEY_EDIT_NAME),
							intent.getStringExtra(KEY_EDIT_GENDER),
							intent.getStringExtra(KEY_EDIT_ADDRESS),
							URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE)));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_USER_SOS_PHONE:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_USER_PHONE;
					// All three phone extras go through URLEncoder.encode, so each must be
					// non-null even if that contact is empty.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"personName1", intent.getStringExtra(KEY_EDIT_NAME_1),
							"personPhone1", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_1)),
							"personName2", intent.getStringExtra(KEY_EDIT_NAME_2),
							"personPhone2", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_2)),
							"personName3", intent.getStringExtra(KEY_EDIT_NAME_3),
							"personPhone3", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_3)));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_USER_FAMILY_PHONE:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_USER_PHONE;
					// Same endpoint as the SOS phones. Only the field names differ, so the server
					// tells the two lists apart by familyName/familyPhone versus
					// personName/personPhone.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"familyName1", intent.getStringExtra(KEY_EDIT_NAME_1),
							"familyPhone1", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_1)),
							"familyName2", intent.getStringExtra(KEY_EDIT_NAME_2),
							"familyPhone2", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_2)),
							"familyName3", intent.getStringExtra(KEY_EDIT_NAME_3),
							"familyPhone3", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_PHONE_3)));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_USER_PHOTO:
					// new File throws on a null path, so KEY_USER_PHOTO_PATH must be set for this
					// action.
					File photoFile = new File(intent.getStringExtra(KEY_USER_PHOTO_PATH));
					
					// Asks the runtime for a collection before a bitmap is decoded; the runtime
					// may ignore the request.
					System.gc();
					
					if (photoFile.exists()){
						
						// Photo uploads sign with the stored last login account and password, not
						// with the hash and time stamp extras. setBitmap may return null, and
						// uploadPic then sends the form fields without an image part.
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, photoFile, EDIT_USER_PHOTO, setBitmap(intent.getStringExtra(KEY_USER_PHOTO_PATH)));
					}else{
						// With no file nothing is sent and postResult stays "". For this action,
						// onHandleIntent then sends no finish or error broadcast.
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_FAMILY_1_PHOTO:
					File familyPhoto1File = new File(intent.getStringExtra(KEY_FAMILY_1_PHOTO_PATH));
					
					System.gc();
					
					if (familyPhoto1File.exists()){
						
						// Family photos go through setBitmapFamily, which also crops the image to
						// a 240-pixel square; the slot number is chosen inside uploadPic from the
						// action code.
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, familyPhoto1File, EDIT_FAMILY_1_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_FAMILY_1_PHOTO_PATH)));
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_FAMILY_2_PHOTO:
					File familyPhoto2File = new File(intent.getStringExtra(KEY_FAMILY_2_PHOTO_PATH));
					
					System.gc();
					
					if (familyPhoto2File.exists()){
						
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, familyPhoto2File, EDIT_FAMILY_2_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_FAMILY_2_PHOTO_PATH)));
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_FAMILY_3_PHOTO:
					File familyPhoto3File = new File(intent.getStringExtra(KEY_FAMILY_3_PHOTO_PATH));
					
					System.gc();
					
					if (familyPhoto3File.exists()){
						
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, familyPhoto3File, EDIT_FAMILY_3_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_FAMILY_3_PHOTO_PATH)));
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_WARM_MEASURE_SETTING_BP:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_BP;
					// The four limits are posted as strings exactly as supplied; no range or
					// ordering between up and down limits is checked here.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"bpsUplimit", intent.getStringExtra(KEY_EDIT_BPS_UP),
							"bpsDownlimit", intent.getStringExtra(KEY_EDIT_BPS_DOWN),
							"bpdUplimit", intent.getStringExtra(KEY_EDIT_BPD_UP),
							"bpdDownlimit", intent.getStringExtra(KEY_EDIT_BPD_DOWN));

					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_WARM_MEASURE_SETTING_BG:
					
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_BG;
					// One post carries both the six glucose limits and the six meal window times;
					// a missing extra is passed on as null to ApiUrl.getPostContent.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"beforeMealUp", intent.getStringExtra(KEY_EDIT_BEFORE_MEAL_UP),
							"beforeMealDown", intent.getStringExtra(KEY_EDIT_BEFORE_MEAL_DOWN),
							"afterMealUp", intent.getStringExtra(KEY_EDIT_AFTER_MEAL_UP),
							"afterMealDown", intent.getStringExtra(KEY_EDIT_AFTER_MEAL_DOWN),
							"bedTimeUp", intent.getStringExtra(KEY_EDIT_BEFORE_SLEEP_UP),
							"bedTimeDown", intent.getStringExtra(KEY_EDIT_BEFORE_SLEEP_DOWN),
							"breakfastStart", intent.getStringExtra(KEY_EDIT_BREAKFAST_S),
							"breakfastEnd", intent.getStringExtra(KEY_EDIT_BREAKFAST_E),
							"lunchStart", intent.getStringExtra(KEY_EDIT_LUNCH_S),
							"lunchEnd", intent.getStringExtra(KEY_EDIT_LUNCH_E),
							"dinnerStart", intent.getStringExtra(KEY_EDIT_DINNER_S),
							"dinnerEnd", intent.getStringExtra(KEY_EDIT_DINNER_E));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_WARM_MEASURE_SETTING_BO:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_BO;
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"uplimit", intent.getStringExtra(KEY_EDIT_BO_UP),
							"downlimit", intent.getStringExtra(KEY_EDIT_BO_DOWN));

					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_WARM_MEASURE_SETTING_WT:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_WT;
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"sex", intent.getStringExtra(KEY_EDIT_WT_GENDER),
							"years", intent.getStringExtra(KEY_EDIT_WT_YEAR),
							"height", intent.getStringExtra(KEY_EDIT_WT_HEIGHT),
							"weight", intent.getStringExtra(KEY_EDIT_WT_WT),
							"bodyfat", intent.getStringExtra(KEY_EDIT_WT_FAT),
							"weightT", intent.getStringExtra(KEY_EDIT_WT_WTT),
							"bodyfatT", intent.getStringExtra(KEY_EDIT_WT_FATT));

					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_WARM_MEASURE_SETTING_SPORT:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_SPORT;
					// StepRange, Distance and StepCount go to the pedometer setting endpoint, the
					// one that updateData reads back with URL_WARM_SETTING_MEASURE_SPORT.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"StepRange", intent.getStringExtra(KEY_EDIT_SPORT_STEPRANGE),
							"Distance", intent.getStringExtra(KEY_EDIT_SPORT_TARGET_DISTANCE),
							"StepCount",
							intent.getStringExtra(KEY_EDIT_SPORT_TARGET_STEPCOUNT));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case EDIT_WARM_MEASURE_SETTING_SPORT_TIME:

					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_MEASURE_SPORT_TIME;
					// The non-movement schedule uses literal extra names startTime, endTime,
					// status and weekly rather than KEY_ constants, so senders must use these
					// exact strings.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"startTime", intent.getStringExtra("startTime"),
							"endTime", intent.getStringExtra("endTime"),
							"status", intent.getStringExtra("status"),
							"weekly", intent.getStringExtra("weekly"));
					
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
					
					
				case EDIT_WARM_SETTING_HARDWARE:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_HARDWARE;
					
					// Seven slots are always posted as number1..7 and value1..7 from extras
					// "n1".."v7", plus voiceMail. Absent slots reach ApiUrl.getPostContent as null
					// values.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"number1", intent.getStringExtra("n1"),
							"value1", intent.getStringExtra("v1"),
							"number2", intent.getStringExtra("n2"),
							"value2", intent.getStringExtra("v2"),
							"number3", intent.getStringExtra("n3"),
							"value3", intent.getStringExtra("v3"),
							"number4", intent.getStringExtra("n4"),
							"value4", intent.getStringExtra("v4"),
							"number5", intent.getStringExtra("n5"),
							"value5", intent.getStringExtra("v5"),
							"number6", intent.getStringExtra("n6"),
							"value6", intent.getStringExtra("v6"),
							"number7", intent.getStringExtra("n7"),
							"value7", intent.getStringExtra("v7"),
							"voiceMail", intent.getStringExtra("voiceMail"));

					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;

				case EDIT_WARM_SETTING_CALL:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_CALL;
					
					// Four number/value slots from extras "n1".."v4"; the extra names overlap with
					// the hardware case but belong to a different action.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"number1", intent.getStringExtra("n1"),
							"value1", intent.getStringExtra("v1"),
							"number2", intent.getStringExtra("n2"),
							"value2", intent.getStringExtra("v2"),
							"number3", intent.getStringExtra("n3"),
							"value3", intent.getStringExtra("v3"),
							"number4", intent.getStringExtra("n4"),
							"value4", intent.getStringExtra("v4"));
					
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;					

				case EDIT_WARM_SETTING_FALL:
					
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_FALL;
					// FallSwitch and Level are passed raw, while the three phones are URL-encoded,
					// so each of KEY_EDIT_FALL_PHONE1..3 must be present.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"FallSwitch",  intent.getStringExtra(KEY_EDIT_FALL_SWITCHON),
							"Level",  intent.getStringExtra(KEY_EDIT_FALL_LEVEL),
							"Phone1", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_FALL_PHONE1)),
							"Phone2", URLEncoder.encode(intent.getStringExtra(KEY_EDIT_FALL_PHONE2)),
							"Phone3",  URLEncoder.encode(intent.getStringExtra(KEY_EDIT_FALL_PHONE3)));
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;		
					
				case EDIT_WARM_SETTING_LEAVEHOME:
					
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_LEAVEHOME;
					// Location and radius are sent as strings from the extras; t1 to t7 follow the
					// address as seven separate fields.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"number", intent.getStringExtra(KEY_EDIT_LEAVE_NUMBER),
							"start", intent.getStringExtra(KEY_EDIT_LEAVE_START),
							"end", intent.getStringExtra(KEY_EDIT_LEAVE_END),
							"longitude", intent.getStringExtra(KEY_EDIT_LEAVE_LONGITUDE),
							"latitude", intent.getStringExtra(KEY_EDIT_LEAVE_LATITUDE),
							"radius", intent.getStringExtra(KEY_EDIT_LEAVE_RANGE),
							"address", intent.getStringExtra(KEY_EDIT_LEAVE_ADDRESS),							
							
							"t1", intent.getStringExtra(KEY_EDIT_LEAVE_T1),
							"t2", intent.getStringExtra(KEY_EDIT_LEAVE_T2),
							"t3", intent.getStringExtra(KEY_EDIT_LEAVE_T3),
							"t4", intent.getStringExtra(KEY_EDIT_LEAVE_T4),
							"t5", intent.getStringExtra(KEY_EDIT_LEAVE_T5),
							"t6", intent.getStringExtra(KEY_EDIT_LEAVE_T6),
							"t7", intent.getStringExtra(KEY_EDIT_LEAVE_T7));
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;	
					
				case EDIT_WARM_SETTING_GEO_FENCE:
					postUrl = PrefConstant.getAddress(this) + URL_EDIT_WARM_SETTING_GEO_FENCE;
					// timeStamp is placed before data here, unlike most posts; the pair order
					// passed to ApiUrl.getPostContent is kept as given.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"timeStamp", timeStamp,
							"data", hash,
							"no", intent.getStringExtra(KEY_EDIT_FENCE_NO),
							"title", intent.getStringExtra(KEY_EDIT_FENCE_TITLE),
							"fromtime", intent.getStringExtra(KEY_EDIT_FENCE_START),
							"totime", intent.getStringExtra(KEY_EDIT_FENCE_END),
							"week", intent.getStringExtra(KEY_EDIT_FENCE_WEEK),							
							"points", intent.getStringExtra(KEY_EDIT_FENCE_MARKERS),
							"enable", intent.getStringExtra(KEY_EDIT_FENCE_ENABLE));
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;
				case DEL_WARM_SETTING_GEO_FENCE:
					postUrl = PrefConstant.getAddress(this) + URL_DEL_WARM_SETTING_GEO_FENCE;
					// A delete sends only the fence number next to the signing fields.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"timeStamp", timeStamp,
							"data", hash,
							"no", intent.getStringExtra(KEY_EDIT_FENCE_NO));
					postResult = doPost(targetAccount, action, postUrl, postContent);
					break;						
					
				case EDIT_WARM_SETTING_TRACKING_WITH_INTERVAL:
					// Unlike the other cases, this endpoint path is an inline literal, and doPost
					// reports progress under the login account rather than the target account.
					postUrl = PrefConstant.getAddress(this) + "/angelcare/API/AppSetSettingAutochange.html";
					// type1 and type2 are taken from extras here, while updateData fixes them to
					// "pr" and "gps" when reading the same settings back.
					postContent = ApiUrl.getPostContent(
							"userAccount", userAccount,
							"account", targetAccount,
							"data", hash,
							"timeStamp", timeStamp,
							"type1", intent.getStringExtra("type1"),
							"type2", intent.getStringExtra("type2"),
							"statusPr", intent.getStringExtra("statusPr"),
							"statusGps", intent.getStringExtra("statusGps"),
							"valuePr", intent.getStringExtra("valuePr"),
							"valueGps", intent.getStringExtra("valueGps"),
							"startTimePr", intent.getStringExtra("startTimePr"),
							"endTimePr", intent.getStringExtra("endTimePr"),
							"startTimeGps", intent.getStringExtra("startTimeGps"),
							"endTimeGps", intent.getStringExtra("endTimeGps"),							
							"weeklyPr", intent.getStringExtra("weeklyPr"),
							"weeklyGps", intent.getStringExtra("weeklyGps"));
					postResult = doPost(userAccount, action, postUrl, postContent);
					break;	
					
				case EDIT_SHOW_OFF_1_PHOTO:
					File showOffPhoto1File = new File(intent.getStringExtra(KEY_SHOWOFF_1_PHOTO_PATH));
					
					System.gc();
					
					if (showOffPhoto1File.exists()){
						
						// Show-off photos reuse setBitmapFamily, so they are cropped square the
						// same way as family photos; the raw message from uploadPic is logged and
						// later broadcast.
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, showOffPhoto1File, EDIT_SHOW_OFF_1_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_SHOWOFF_1_PHOTO_PATH)));
						Log.e("EDIT_SHOW_OFF_1_PHOTO", "result:"+postResult);
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_SHOW_OFF_2_PHOTO:
					File showOffPhoto2File = new File(intent.getStringExtra(KEY_SHOWOFF_2_PHOTO_PATH));
					
					System.gc();
					
					if (showOffPhoto2File.exists()){
						
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, showOffPhoto2File, EDIT_SHOW_OFF_2_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_SHOWOFF_2_PHOTO_PATH)));
						Log.e("EDIT_SHOW_OFF_2_PHOTO", "result:"+postResult);
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				case EDIT_SHOW_OFF_3_PHOTO:
					File showOffPhoto3File = new File(intent.getStringExtra(KEY_SHOWOFF_3_PHOTO_PATH));
					
					System.gc();
					
					if (showOffPhoto3File.exists()){
						
						postResult = uploadPic(PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, showOffPhoto3File, EDIT_SHOW_OFF_3_PHOTO, setBitmapFamily(intent.getStringExtra(KEY_SHOWOFF_3_PHOTO_PATH)));
						Log.e("EDIT_SHOW_OFF_3_PHOTO", "result:"+postResult);
					}else{
						MyApplication.log(TAG, "photo file to upload is not exist...");
					}
					break;
				
				// delete_id reuses the family and show-off photo action codes to pick the slot.
				// The family cases call RemoveFamilyPic and the show-off cases call
				// RemoveShowOffPic, with slot "1", "2" or "3". An unknown id leaves postResult "".
				case DELETE_PHOTO:									
					switch(intent.getIntExtra("delete_id", 0)){
					case EDIT_FAMILY_1_PHOTO:							
						Log.e("DELETE_PHOTO", "delete EDIT_FAMILY_1_PHOTO");
						postResult = ApiHandler.RemoveFamilyPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "1");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					case EDIT_FAMILY_2_PHOTO:
						Log.e("DELETE_PHOTO", "delete EDIT_FAMILY_2_PHOTO");
						postResult = ApiHandler.RemoveFamilyPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "2");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					case EDIT_FAMILY_3_PHOTO:
						Log.e("DELETE_PHOTO", "delete EDIT_FAMILY_3_PHOTO");
						postResult = ApiHandler.RemoveFamilyPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "3");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					case EDIT_SHOW_OFF_1_PHOTO:							
						Log.e("DELETE_PHOTO", "delete EDIT_SHOW_OFF_1_PHOTO");
						postResult = ApiHandler.RemoveShowOffPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "1");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					case EDIT_SHOW_OFF_2_PHOTO:
						Log.e("DELETE_PHOTO", "delete EDIT_SHOW_OFF_2_PHOTO");
						postResult = ApiHandler.RemoveShowOffPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "2");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					case EDIT_SHOW_OFF_3_PHOTO:
						Log.e("DELETE_PHOTO", "delete EDIT_SHOW_OFF_3_PHOTO");
						postResult = ApiHandler.RemoveShowOffPic(this, PrefConstant.getLastLoginAccount(this), PrefConstant.getLastLoginPw(this), targetAccount, "3");
						Log.e("DELETE_PHOTO", "result:"+postResult);
						break;
					}
					break;
									
					
				default:
					break;
				}		
				
				// Post-processing by action. EDIT_USER_PHOTO gets no finish or error broadcast
				// here at all; its caller sees only the progress broadcasts sent by uploadPic.
				if(action != EDIT_USER_PHOTO){
					if(action == DELETE_PHOTO){
						
						// delete_id is read again here and must still match the one used above. An
						// id outside the six photo codes sends nothing, but "done" is still
						// logged.
						switch(intent.getIntExtra("delete_id", 0)){
						case EDIT_FAMILY_1_PHOTO:
						case EDIT_FAMILY_2_PHOTO:
						case EDIT_FAMILY_3_PHOTO:
							// Family deletions report finish without looking at the reply from
							// RemoveFamilyPic.
							sendUpdateCompleteIntent(targetAccount, action);
							break;
							
							
						
						case EDIT_SHOW_OFF_1_PHOTO:
						case EDIT_SHOW_OFF_2_PHOTO:
						case EDIT_SHOW_OFF_3_PHOTO:
							// Show-off results go to a separate action with the raw reply under
							// "result". This broadcast does not use ACTION_FOREGROUND and ignores
							// dontNotifyUser.
							Intent i = new Intent("WarmSettingShowOffFragment_updateDone");						
							Bundle bundle = new Bundle();	
							bundle.putString("result", postResult);
							i.putExtras(bundle);	
							sendBroadcast(i);
							break;
						}
						Log.e("DELETE_PHOTO", "done");
					}else if(action == EDIT_FAMILY_1_PHOTO 
							|| action == EDIT_FAMILY_2_PHOTO 
							|| action == EDIT_FAMILY_3_PHOTO) {					
						// Family uploads report finish whatever uploadPic returned, including ""
						// on a failed transfer.
						sendUpdateCompleteIntent(targetAccount, action);
					}else if(action == EDIT_SHOW_OFF_1_PHOTO 
							|| action == EDIT_SHOW_OFF_2_PHOTO 
							|| action == EDIT_SHOW_OFF_3_PHOTO) {					
						
						// Same broadcast as the show-off delete above; the receiver gets
						// uploadPic's returned message under "result" and must judge success
						// itself.
						Intent i = new Intent("WarmSettingShowOffFragment_updateDone");						
						Bundle bundle = new Bundle();	
						bundle.putString("result", postResult);
						i.putExtras(bundle);	
						sendBroadcast(i);
						
					}else{
						// The remaining form posts are judged by the first object of a JSON array
						// reply. For example, a reply of [{"status":"0"}] gives a finish
						// broadcast, and [{"status":"1","msg":"x"}] gives an error broadcast
						// carrying "x".
						try {
					    	JSONArray jsonRespArr = new JSONArray(postResult);	
					    	JSONObject jsonContent = jsonRespArr.getJSONObject(0);  	
					    	// optString gives "" for a missing status, so a reply with no status
					    	// counts as an error. A missing msg likewise sends an empty error
					    	// message.
					    	if(jsonContent.optString("status").equals("0")){
					    		sendUpdateCompleteIntent(targetAccount, action); //updateSuccess
					    	}else{
					    		sendUpdateErrorIntent(targetAccount, action, jsonContent.optString("msg"));
					    	}
					    }catch(JSONException e1){
					    	e1.printStackTrace();
					    	// "02" marks a reply that is not a JSON array holding an object,
					    	// including the "" that doPost returns on failure.
					    	sendUpdateErrorIntent(targetAccount, action, "02");
					    }
					}
				}
			}else{
				// "03" is the code used throughout this class for no network; the account and
				// action are read directly from the intent.
				sendUpdateErrorIntent(intent.getStringExtra(KEY_ACCOUNT), intent.getIntExtra(KEY_ACTION, 0), "03");
			}
			
		}else{			
			// Refresh branch. No KEY_EDIT flag means data is fetched and stored locally.
			MyApplication.log("update", "update data");
			String userAccount = intent.getStringExtra(KEY_LOGIN_ACCOUNT);
			String targetAccount = intent.getStringExtra(KEY_ACCOUNT);
			String hash = intent.getStringExtra(KEY_HASH_DATA);
			String timeStamp = intent.getStringExtra(KEY_TIME_STAMP);
			String uuid = intent.getStringExtra(KEY_UUID);
			// Missing time bounds default to 0, which the measurement cases turn into empty Start
			// and End fields.
			long startTime = intent.getLongExtra(KEY_MEASURE_TIME_START, 0);
			long endTime = intent.getLongExtra(KEY_MEASURE_TIME_END, 0);			
			int action = intent.getIntExtra(KEY_ACTION, 0);
			String url = intent.getStringExtra(KEY_URL);
			
			// The record holds every value updateData needs. It is also the key passed to
			// Db.deleteUpdateData, so its fields must match the queued entry for the delete to
			// find it.
			UpdateData ud = new UpdateData();
			ud.setUser_account(userAccount);
			ud.setAccount(targetAccount);
			ud.setHash(hash);
			ud.setTime_stamp(timeStamp);
			ud.setUuid(uuid);
			ud.setUpdate_type(action);
			ud.setStart_time_mill(startTime);
			ud.setEnd_time_mill(endTime);
			ud.setUrl(url);
			
			boolean isSuccess = false;
			
			
			// Without network the record is not touched and "03" is broadcast, unless the intent
			// is muted.
			if (Util.hasNet(this)) {
				isSuccess = updateData(ud);
				if(isSuccess){
					MyApplication.log(TAG, "silent update success.");
					// Only a true result removes the record. A false result, such as an empty
					// reply or a status other than "0", leaves it in Db.
					removeFromUpdateList(ud);					
				}else{
					MyApplication.log(TAG, "silent update failed.");
				}
				
				// Same extra as dontNotifyUser. When not muted, a finish broadcast goes out even
				// after a failed update, so a receiver may see an error and then a finish for the
				// same type.
				boolean dontNotify = intent.getBooleanExtra(KEY_NOT_NOTIFY_USER, false);				
				if(dontNotify){
					MyApplication.log(TAG, "silent update, no notification");
				}else{
					MyApplication.log(TAG, "update success? [" + isSuccess + "]");
					sendUpdateCompleteIntent(targetAccount, action); //updateSuccess
				}
				
			}else{
				sendUpdateErrorIntent(targetAccount, action, "03");
			}
		}
	}
	
	/**
	 * Runs one refresh for the record's update type and returns whether its data was stored. A
	 * type not listed in the switch returns false without a request. Most cases post the four
	 * signing fields, then pass the reply to saveCachData or to a measurement parser that sends
	 * its own error broadcasts.
	 */
	private boolean updateData(UpdateData ud){
		
		MyApplication.log(" updateData " ,"type :" + ud.getUpdate_type());
		
		boolean result = false;
		String postUrl = "";
		String postContent = "";
		String postResult = "";

		switch(ud.getUpdate_type()){
		case UPDATE_MY_ACCOUNT:
			postUrl = PrefConstant.getAddress(this) + URL_MY_ACCOUNT;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			// My-account data is cached under the login account, while every other cache file here
			// is named after the target account.
			result = saveCachData(ud, postResult, FILE_NAME_MY_ACCOUNT+ud.getUser_account());	
			break;
		case UPDATE_USER_INFO:
			postUrl = PrefConstant.getAddress(this) + URL_UPDATE_USER_INFO;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_INFO+ud.getAccount());	
			break;
			
		// Icon refresh is two-step: one post returns picture URLs, then downloadImage fetches the
		// chosen one into the cache.
		case UPDATE_USER_INFO_ICON:
			postUrl = PrefConstant.getAddress(this) + URL_GET_PHOTO_URL;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			
			String picUrl = this.selectPicSize(ud.getAccount(), postResult);
			
			// selectPicSize returns "" on an empty reply, an error status or bad JSON. In those
			// cases nothing is downloaded and result stays false.
			if(!picUrl.equals("")){
				result = downloadImage(picUrl, FILE_NAME_INFO_ICON+ud.getAccount());
			}
			break;
		case UPDATE_USER_PHONE:
			postUrl = PrefConstant.getAddress(this) + URL_UPDATE_USER_PHONE;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_USER_PHONE+ud.getAccount());	
			break;
		case UPDATE_DEVICE_STATUS:
			postUrl = PrefConstant.getAddress(this) + URL_DEVICE_STATUS;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_STATUS+ud.getAccount());	
			break;
		case UPDATE_BP:
			MyApplication.log("UPDATE_BP", "UPDATE_BP is run");
			postUrl = PrefConstant.getAddress(this) + URL_MEASURE_BP;
			
			// Each bound is sent only when positive. For example, a start of 0 with a set end
			// posts Start as "" and End as a formatted minute, which leaves the lower bound open.
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"Start",
					(ud.getStart_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getStart_time_mill())) : "",
					"End",
					(ud.getEnd_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getEnd_time_mill())) : "");
			
			// saveBpData inserts rows into Db and stores the systolic and diastolic upper limits
			// in preferences, so this case touches both stores.
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveBpData(ud.getAccount(), postResult);
			break;
		case UPDATE_BG:
			postUrl = PrefConstant.getAddress(this) + URL_MEASURE_BG;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"Start",
					(ud.getStart_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getStart_time_mill())) : "",
					"End",
					(ud.getEnd_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getEnd_time_mill())) : "");
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveBgData(ud.getAccount(), postResult);
			break;
		case UPDATE_BO:
			
			postUrl = PrefConstant.getAddress(this) + URL_MEASURE_BO;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"Start",
					(ud.getStart_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getStart_time_mill())) : "",
					"End",
					(ud.getEnd_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getEnd_time_mill())) : "");
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveBoData(ud.getAccount(), postResult);
			break;
		case UPDATE_PEDOMETER:
			postUrl = PrefConstant.getAddress(this) + URL_MEASURE_PEDOMETER;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"Start",
					(ud.getStart_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getStart_time_mill())) : "",
					"End",
					(ud.getEnd_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getEnd_time_mill())) : "");
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = savePedData(ud.getAccount(), postResult);
			break;
		case UPDATE_WT:
			postUrl = PrefConstant.getAddress(this) + URL_MEASURE_WT;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"Start",
					(ud.getStart_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getStart_time_mill())) : "",
					"End",
					(ud.getEnd_time_mill() > 0) ? new SimpleDateFormat(API_DATE_TIME_FORMAT).format(new Date(ud.getEnd_time_mill())) : "");
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveWtData(ud.getAccount(), postResult);
			break;
		case UPDATE_POSITION_RESCUE:
			postUrl = PrefConstant.getAddress(this) + URL_POSITION_RESCUE;
			// The language field comes from the multi_language string resource, so the reply
			// follows the device locale's resource selection.
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"language", getResources().getString(R.string.multi_language));

			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_POSITION_RESCUE+ud.getAccount());	
			break;
		case UPDATE_ACTIVE_AREA:
			postUrl = PrefConstant.getAddress(this) + URL_ACTIVE_AREA;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_ACTIVE_AREA+ud.getAccount());	
			break;
		case UPDATE_WARM_MEASURE_SETTING_BP:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_BP;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_MEASURE_SETTING_BP+ud.getAccount());	
			break;
		case UPDATE_WARM_MEASURE_SETTING_BG:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_BG;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_MEASURE_SETTING_BG+ud.getAccount());	
			break;
		case UPDATE_WARM_MEASURE_SETTING_BO:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_BO;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_MEASURE_SETTING_BO+ud.getAccount());	
			break;
		case UPDATE_WARM_MEASURE_SETTING_WT:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_WT;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_MEASURE_SETTING_WT+ud.getAccount());	
			break;
		case UPDATE_WARM_MEASURE_SETTING_SPORT:

			// The same signed content is posted to two endpoints: the pedometer settings and the
			// non-movement settings. Both replies must succeed before either is cached.
			String PostContentSport;
			String postUrl1 = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_SPORT;
			PostContentSport = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			String postResult1 = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl1, PostContentSport);
			
			
			String postUrl2 = PrefConstant.getAddress(this) + URL_WARM_SETTING_MEASURE_SPORT_TIME;
			// Both posts report progress under the same update type, so a receiver sees two
			// progress runs for one refresh.
			String postResult2 = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl2, PostContentSport);

			result = sportSaveCachData(ud, postResult1, postResult2, FILE_NAME_MEASURE_SETTING_SPORT+ud.getAccount(), FILE_NAME_MEASURE_SETTING_SPORT_TIME+ud.getAccount());	
			break;
		case UPDATE_WARM_SETTING_HARDWARE:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_HARDWARE;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_HARDWARE+ud.getAccount());	
			break;
		case UPDATE_WARM_SETTING_HARDWARE_VOICEMAIL:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_HARDWARE_VOICEMAIL;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_HARDWARE_VOICEMAIL+ud.getAccount());	
			break;

		case UPDATE_WARM_SETTING_CALL:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_CALL;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_CALL+ud.getAccount());	
			break;
			
		case UPDATE_WARM_SETTING_FALL:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_FALL;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_FALL+ud.getAccount());	
			break;	
			
		case UPDATE_WARM_SETTING_LEAVEHOME:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_LEAVEHOME;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_LEAVEHOME+ud.getAccount());	
			break;	
			
		case UPDATE_WARM_SETTING_GEO_FENCE:
			postUrl = PrefConstant.getAddress(this) + URL_WARM_SETTING_GEO_FENCE;
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp());
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_GEO_FENCT+ud.getAccount());	
			break;	
			
		case UPDATE_WARM_SETTING_TRACKING_WITH_INTERVAL:
			postUrl = PrefConstant.getAddress(this) + "/angelcare/API/AppGetSettingAutochange.html";
			// Tracking settings are always requested for the two types "pr" and "gps" together,
			// and the whole reply is cached in one file.
			postContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"type1", "pr",
					"type2", "gps");
			
			postResult = doPost(ud.getAccount(), ud.getUpdate_type(), postUrl, postContent);
			result = saveCachData(ud, postResult, FILE_NAME_SETTING_TRACKING+ud.getAccount());	
			break;			
		case  UPDATE_SHOWOFF:
			
			MyApplication.log(TAG, "update showoff data.");
			String showOffUrl = PrefConstant.getAddress(this) + URL_GET_SHOWOFF_PHOTO;
			
			// role is fixed at "1". The reply is not checked or cached; it is broadcast raw as
			// "feedBack" to the show-off screen.
			String showOffContent = ApiUrl.getPostContent(
					"userAccount", ud.getUser_account(),
					"account", ud.getAccount(),
					"data", ud.getHash(),
					"timeStamp", ud.getTime_stamp(),
					"role", "1");
			
			String feedBack = doPost(ud.getAccount(), ud.getUpdate_type(), showOffUrl, showOffContent);
			MyApplication.log(TAG, "feedBack=[" + feedBack + "]");
			
			Intent i = new Intent("WarmSettingShowOffFragment_refresh");
					
			Bundle bundle = new Bundle();	
			bundle.putString("feedBack", feedBack);
			i.putExtras(bundle);	
			sendBroadcast(i);
			// Set to true whatever the reply was, so a show-off refresh is always removed from the
			// queued list when network was present.
			result = true;
			break;
		}

		return result;
	}
	
	/**
	 * Caches a successful reply as text and reports failures. An empty reply sends "01". A reply
	 * without the status marker sends the server's msg, or "02" if the reply does not parse.
	 * Returns true only after a write.
	 */
	private boolean saveCachData(UpdateData ud, String postResult, String fileName){
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "無資料, 下載錯誤");
			sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), "01");
			result = false;
		}else{
			// A plain text search, not a JSON parse. For [{"status":"0",...}] the marker sits at
			// index 2, which is above 0. A reply that writes the field with spaces, such as
			// "status": "0", does not match and is treated as a failure.
			if(postResult.indexOf("\"status\":\"0\"") > 0){
				// The whole reply is written, not just the status object; readers of the cache
				// file parse it themselves.
				Util.writeDataToCatch(this, fileName, postResult);
				result = true;
			}else{
				MyApplication.log(TAG, "error - [" + postResult + "]");
			    try{
			    	JSONArray jsonRespArr = new JSONArray(postResult);
			    	// The first object's msg is forwarded; optString gives "" when msg is absent.
			    	sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), jsonRespArr.getJSONObject(0).optString("msg"));
			    }catch(JSONException e){
			    	e.printStackTrace();
			    	sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), "02");
			    }
			    result = false;
			}
		}
		return result;
	}
	

	/**
	 * Sport version of saveCachData for two replies. Both must carry the success marker, and both
	 * files are written together or neither is.
	 */
	private boolean sportSaveCachData(UpdateData ud, String postResult,String postResult2,String fileName,String fileName2){
		boolean result = false;
		// Only the first reply is checked for emptiness. An empty second reply reaches the else
		// branch, fails the marker test, and new JSONArray("") then throws, giving "02".
		if(postResult.equals("")){
			MyApplication.log(TAG, "無資料, 下載錯誤");
			sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), "01");
			result = false;
		}else{
			
			if((postResult.indexOf("\"status\":\"0\"") > 0) && (postResult2.indexOf("\"status\":\"0\"") > 0)){
				Util.writeDataToCatch(this, fileName, postResult);
				Util.writeDataToCatch(this, fileName2, postResult2);
				result = true;
			}else{
				MyApplication.log(TAG, "error - [" + postResult + "]");
				try{
					// The first reply's error takes priority; the second reply's msg is sent only
					// when the first one succeeded.
					if(postResult.indexOf("\"status\":\"0\"") <= 0){
			    	JSONArray jsonRespArr = new JSONArray(postResult);
			    	sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), jsonRespArr.getJSONObject(0).optString("msg"));

					}else if(postResult2.indexOf("\"status\":\"0\"") <= 0){
				    JSONArray jsonRespArr = new JSONArray(postResult2);
				    sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), jsonRespArr.getJSONObject(0).optString("msg"));
						
					}			    	
			    }catch(JSONException e){
			    	e.printStackTrace();
			    	sendUpdateErrorIntent(ud.getAccount(), ud.getUpdate_type(), "02");
			    }
			    result = false;
			}
		}
		return result;
	}	
	
	/**
	 * Progress broadcast. now and total are raw counts chosen by the caller: 1 of 10 at start,
	 * characters or bytes so far while transferring, and 0 of 0 when doPost ends.
	 */
	private void sendUpdateIntent(String account, int updateType, int now, int total) {
		if(dontNotifyUser){
			MyApplication.log(TAG, "不通知使用者");
		}else{
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_PROGRESS);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, updateType);
			intent.putExtra(KEY_NOW, now);
			intent.putExtra(KEY_TOTAL, total);
			
			sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Finish broadcast. It carries no result data; receivers read the cache files or Db for the
	 * new values.
	 */
	private void sendUpdateCompleteIntent(String account, int updateType) {
		if(dontNotifyUser){
			MyApplication.log(TAG, "不通知使用者");
		}else{
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_UPDATE_FINISH);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, updateType);
			
			sendBroadcast(intent);
		}
		
	}

	/**
	 * Error broadcast with a String code under KEY_MSG: "01", "02" and "03" from this class, or
	 * the server's msg text.
	 */
	private void sendUpdateErrorIntent(String account, int updateType, String msg) {
		if(dontNotifyUser){
			MyApplication.log(TAG, "不通知使用者");
		}else{
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_UPDATE_ERROR);
			intent.putExtra(KEY_MSG, msg);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, updateType);
			
			sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Puts the HTTP status as an int under KEY_MSG, where the other error broadcast puts a String,
	 * so receivers must read it with getIntExtra when the return type is
	 * RETURN_UPDATE_RESPONSE_ERROR.
	 */
	private void sendUpdateResponseErrorIntent(String account, int updateType, int response) {
		if(dontNotifyUser){
			MyApplication.log(TAG, "不通知使用者");
		}else{
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_UPDATE_RESPONSE_ERROR);
			intent.putExtra(KEY_MSG, response);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, updateType);
			
			sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Copies the body at urlStr into the cache file in 512-byte chunks and returns true once the
	 * stream ends. On an IOException both streams are closed and it returns false; a partly
	 * written file stays where it is.
	 */
	public boolean downloadImage(String urlStr, String fileName) {
		MyApplication.log(TAG, "download[" +urlStr + "]");
		URL url;
		InputStream streamIn = null;
		File file = Util.getCatchFile(this, fileName);
		FileOutputStream fos = null;
		MyApplication.log(TAG, "save to path[" +file.getAbsolutePath() + "]");
		
		try {
			url = new URL(urlStr);
			streamIn = url.openStream();
			// FileOutputStream truncates an existing file, so the previous icon is lost as soon as
			// the download starts, not when it finishes.
			fos = new FileOutputStream(file);
			byte[] buff = new byte[512];
			int len;
			
			while((len = streamIn.read(buff)) > 0){
				fos.write(buff, 0, len);
			}
			
			
			fos.close();
			streamIn.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if(streamIn != null){
				try {
					streamIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			
			return false;
		}
		

	}

	/**
	 * Reads a raw resource one byte at a time into memory and decodes it with the platform default
	 * charset. On a read error it returns whatever was read so far.
	 */
	private String readTxt(int resId) {
		InputStream inputStream = getResources().openRawResource(resId);
		System.out.println(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			int i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}
	
	/**
	 * Sends postContent as a POST body and returns the reply text. It returns "" when there is no
	 * network, on a non-200 status, or when an IOException ends the exchange. It broadcasts
	 * progress at start, after each chunk read and with 0 of 0 at the end, whatever the path.
	 */
	public String doPost(String account, int updateType, String postUrl, String postContent) {
		MyApplication.log(TAG, "post url[" + postUrl + "]");
		// the content may hold passwords, so only its length is logged
		MyApplication.log(TAG, "post content length=[" + postContent.length() + "]");
		
		HttpURLConnection httpconn;
		String result = "";
		BufferedReader bufferReader = null;
		OutputStream streamOut = null;
		OutputStreamWriter streamWriter = null;
		BufferedWriter bufferWriter = null;
		InputStreamReader streamReader = null;
		InputStream streamIn = null;
		
		
		// The network is checked here too, because updateData's cases may post several times and
		// the connection can drop between posts.
		if(!Util.hasNet(this)){
			result = "";
			this.sendUpdateErrorIntent(account, updateType, "03");
			
		}else{
			try {
				URL url = new URL(postUrl);
				httpconn = (HttpURLConnection) url.openConnection();
				// setFollowRedirects is static and changes the default for every HttpURLConnection
				// in the process, not just this one.
				HttpURLConnection.setFollowRedirects(true);
				httpconn.setDoOutput(true);
				httpconn.setDoInput(true);
				httpconn.setRequestMethod("POST");
				httpconn.setUseCaches(false);
				httpconn.setInstanceFollowRedirects(true);
				// Stored values under 1000 are taken as seconds and those from 1000 up as
				// milliseconds. For example, 30 becomes a 30000 ms timeout, while 5000 is used as
				// 5000 ms.
				if(PrefConstant.getConnectTimeoutSecond(this) < 1000){
					httpconn.setConnectTimeout(PrefConstant.getConnectTimeoutSecond(this) * 1000);
					httpconn.setReadTimeout(PrefConstant.getConnectTimeoutSecond(this) * 1000);
				}else{
					httpconn.setConnectTimeout(PrefConstant.getConnectTimeoutSecond(this));
					httpconn.setReadTimeout(PrefConstant.getConnectTimeoutSecond(this));
				}
				httpconn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				httpconn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.116 Safari/537.36");
				httpconn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
				httpconn.setRequestProperty("Accept-Language", "zh-TW,zh;q=0.8,en-US;q=0.6,en;q=0.4");
				// Content-Length is counted with getBytes in the default charset, the same charset
				// the OutputStreamWriter below uses, so the header matches the bytes written.
				httpconn.setRequestProperty("Content-Length", "" + postContent.getBytes().length);
				
				// This first progress report is a fixed 1 of 10 sent before any byte is written,
				// so receivers can show activity before the real counts arrive.
				this.sendUpdateIntent(account, updateType, 1, 10);
	
				// A failure while writing is only logged. The status is still requested below, and
				// its own IOException, if any, is caught by the outer handler.
				try{
					streamOut = httpconn.getOutputStream();
					streamWriter = new OutputStreamWriter(streamOut);
					bufferWriter = new BufferedWriter(streamWriter);
					bufferWriter.write(postContent);
					bufferWriter.flush();
				}catch(IOException e){
					e.printStackTrace();
				}
	
				// getContentLength gives -1 when the server sends no length, and progress
				// broadcasts then carry -1 as total.
				int total = httpconn.getContentLength();
				if (httpconn.getResponseCode() == 200) {
					streamIn = httpconn.getInputStream();
					streamReader = new InputStreamReader(httpconn.getInputStream());
					bufferReader = new BufferedReader(streamReader, 8 * 1024);
					
					int len;
					// The 32-character buffer sets how often progress is sent. A 1000-character
					// reply gives at least 32 progress broadcasts, each with the running length as
					// now.
					char[] buff = new char[32];
					StringBuffer sb = new StringBuffer();
				
					while ((len = bufferReader.read(buff)) > 0) {
						sb.append(buff, 0, len);
						this.sendUpdateIntent(account, updateType, sb.length(), total);
					}
					result = sb.toString();
					
				}else {
					MyApplication.log(TAG, "udpate failed, response code = [" + httpconn.getResponseCode() + "]");
					// The status code goes out as a response-error broadcast and the method
					// returns "". Callers then report "01" for the empty reply, so two errors can
					// arrive for one failure.
					this.sendUpdateResponseErrorIntent(account, updateType, httpconn.getResponseCode());
					result = "";
				}
				// Closing and nulling here makes the cleanup below skip these writers on the
				// success path; after an exception they are still set and are closed there
				// instead.
				bufferWriter.close();
				bufferWriter = null;
				streamWriter.close();
				streamWriter = null;
				streamOut.close();
				streamOut = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		// Each stream is closed on its own, so one failing close does not stop the others.
		if(bufferWriter != null){
			try {
				bufferWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(streamWriter != null){
			try {
				streamWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(streamOut != null){
			try {
				streamOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bufferReader != null){
			try {
				bufferReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(streamReader != null){
			try {
				streamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(streamIn != null){
			try {
				streamIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		MyApplication.log(TAG, "post result=[" + result + "]");
		
		// This final 0 of 0 report is sent on every path, including no network and failure, so
		// receivers can use it as an end-of-request signal.
		this.sendUpdateIntent(account, updateType, 0, 0);
		return result;
	}
	
	/**
	 * 儲存血壓資料
	 * @param account
	 * @param postResult
	 */
	private boolean saveBpData(String account, String postResult) {
		// Parses the blood pressure reply into Db rows and saves the two upper limits to
		// preferences. Returns true only when the status is "0" and the whole reply parsed. An
		// empty reply sends "01", an error status sends the server's msg, and bad JSON sends "02".
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
			this.sendUpdateErrorIntent(account, UPDATE_BP, "01");
			result = false;
		}else{
			MyApplication.log(TAG, "result=[" + postResult + "]");
			try{
		    	// Parsing starts at the first "[", so any text the server puts before the JSON
		    	// array is skipped. A reply with no "[" is parsed whole and fails as "02".
		    	JSONArray jsonRespArr = new JSONArray((String)postResult.subSequence(Math.max(postResult.indexOf("["), 0), postResult.length()));
		    	// status is compared as text, so a numeric 0 and the string "0" both pass after
		    	// toString.
		    	if(jsonRespArr.getJSONObject(0).get("status").toString().equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		BloodPressure bpData;
		    		// Rows are inserted one by one. A NumberFormatException skips only that row,
		    		// but a missing key throws JSONException, which ends the loop with "02" after
		    		// earlier rows were already inserted.
		    		for(int i = 0;i < jsonRespArr.getJSONObject(0).getJSONArray("Data").length();i++){
			    		try{
			    			bpData = new BloodPressure();
			    			bpData.setAccount(account);
				    		String time = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("time").toString();
				    		String pulse = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("heartbeat").toString();
				    		String bps = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("systolic").toString();
				    		String bpd = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("diastolic").toString();
				    		// Values are parsed as whole numbers from their text. For example,
				    		// "120" becomes 120, while "120.5" throws and that reading is skipped.
				    		bpData.setBpd(Integer.parseInt(bpd));
				    		bpData.setBps(Integer.parseInt(bps));
				    		bpData.setPulse(Integer.parseInt(pulse));
				    		// Each reading's time text is turned into a time value by
				    		// GMTHandler.stringToTime with the fixed argument 8, as in the other
				    		// measurement parsers here.
				    		bpData.setTime(GMTHandler.stringToTime(time, 8));
				    		MyApplication.log(TAG, String.format("insert bp row [%s] time=[" + bpData.getTime() + "]",Db.getInstance(this).insertBp(bpData)));
			    		}catch(NumberFormatException e1){
			    			e1.printStackTrace();
			    		}
		    		}
		    		
		    		// Both limits must be present in the first object and be whole numbers.
		    		// Otherwise the rows are already stored but the method does not finish
		    		// normally.
		    		String Systolic_Up = jsonRespArr.getJSONObject(0).get("Systolic_Up").toString();
		    		String Diastolic_Up = jsonRespArr.getJSONObject(0).get("Diastolic_Up").toString();
		    		
		    		PrefConstant.setMeasureSystolicUp(this, Integer.parseInt(Systolic_Up));
		    		PrefConstant.setMeasureDiastolicUp(this, Integer.parseInt(Diastolic_Up));
		    		
		    		// Records which data type changed last, so the preference points at blood
		    		// pressure after this refresh.
		    		PrefConstant.setLastModify(this, UPDATE_BP);
		    		result = true;
		    	}else{
		    		// get throws on a missing msg, which is then reported as "02" rather than as
		    		// the server's error.
		    		String error = jsonRespArr.getJSONObject(0).get("msg").toString();
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(account, UPDATE_BP, error); //other error
		    		result = false;
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    	this.sendUpdateErrorIntent(account, UPDATE_BP, "02"); //json error
		    	result = false;
		    }
		}
		
		
		return result;
	}
	
	/**
	 * 儲存血糖資料
	 * @param account
	 * @param postResult
	 */
	private boolean saveBgData(String account, String postResult) {
		// Same flow as saveBpData for glucose, with one value per row and no preference limits
		// saved.
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
			this.sendUpdateErrorIntent(account, UPDATE_BG, "01");
			result = false;
		}else{
			MyApplication.log(TAG, "result=[" + postResult + "]");
			try{
		    	JSONArray jsonRespArr = new JSONArray((String)postResult.subSequence(Math.max(postResult.indexOf("["), 0), postResult.length()));
		    	if(jsonRespArr.getJSONObject(0).get("status").toString().equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		BloodGlucose bgData;
		    		for(int i = 0;i < jsonRespArr.getJSONObject(0).getJSONArray("Data").length();i++){
			    		try{
			    			bgData = new BloodGlucose();
			    			bgData.setAccount(account);
				    		String time = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("time").toString();
				    		// getInt accepts a number or numeric text. An unconvertible value
				    		// throws JSONException, not NumberFormatException, so a single bad
				    		// reading ends the parse with "02".
				    		int bg = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("bloodglucose");
				    		bgData.setBg(bg);
				    		bgData.setTime(GMTHandler.stringToTime(time, 8));
				    		MyApplication.log(TAG, String.format("insert bg row [%s] time=[" + bgData.getTime() + "]",Db.getInstance(this).insertBg(bgData)));
			    		}catch(NumberFormatException e1){
			    			e1.printStackTrace();
			    		}
		    		}

		    		PrefConstant.setLastModify(this, UPDATE_BG);
		    		result = true;
		    	}else{
		    		String error = jsonRespArr.getJSONObject(0).get("msg").toString();
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(account, UPDATE_BG, error); //other error
		    		result = false;
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    	this.sendUpdateErrorIntent(account, UPDATE_BG, "02"); //json error
		    	result = false;
		    }
		}
		
		
		return result;
	}
	
	/**
	 * 儲存血氧資料
	 * @param account
	 * @param postResult
	 */
	private boolean saveBoData(String account, String postResult) {
		// Same flow for blood oxygen: each row supplies heartbeat and oxygen through getInt, with
		// the same JSONException behaviour on bad values.
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
			this.sendUpdateErrorIntent(account, UPDATE_BO, "01");
			result = false;
		}else{
			MyApplication.log(TAG, "result=[" + postResult + "]");
			try{
		    	JSONArray jsonRespArr = new JSONArray((String)postResult.subSequence(Math.max(postResult.indexOf("["), 0), postResult.length()));
		    	if(jsonRespArr.getJSONObject(0).get("status").toString().equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		BloodOxygen boData;
		    		for(int i = 0;i < jsonRespArr.getJSONObject(0).getJSONArray("Data").length();i++){
			    		try{
			    			boData = new BloodOxygen();
			    			boData.setAccount(account);
			    			
				    		String time = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("time").toString();
				    		int pulse = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("heartbeat");
				    		int bo = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("oxygen");
				    		boData.setPulse(pulse);
				    		boData.setBo(bo);
				    		boData.setTime(GMTHandler.stringToTime(time, 8));
				    		MyApplication.log(TAG, String.format("insert bo row [%s] time=[" + boData.getTime() + "]",Db.getInstance(this).insertBo(boData)));
			    		}catch(NumberFormatException e1){
			    			e1.printStackTrace();
			    		}
		    		}
		    		
		    		PrefConstant.setLastModify(this, UPDATE_BO);
		    		result = true;
		    	}else{
		    		String error = jsonRespArr.getJSONObject(0).get("msg").toString();
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(account, UPDATE_BO, error); //other error
		    		result = false;
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    	this.sendUpdateErrorIntent(account, UPDATE_BO, "02"); //json error
		    	result = false;
		    }
		}
		
		
		return result;
	}
		
	/**
	 * 儲存體重資料
	 * @param account
	 * @param postResult
	 */
	private boolean saveWtData(String account, String postResult) {
		// Same flow for weight. body_fat, weight and bmi are read as text and parsed as floats, so
		// "65.4" is accepted and unparsable text skips just that row.
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
			this.sendUpdateErrorIntent(account, UPDATE_WT, "01");
			result = false;
		}else{
			MyApplication.log(TAG, "result=[" + postResult + "]");
			try{
		    	JSONArray jsonRespArr = new JSONArray((String)postResult.subSequence(Math.max(postResult.indexOf("["), 0), postResult.length()));
		    	if(jsonRespArr.getJSONObject(0).get("status").toString().equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		WeightFat wtData;
		    		for(int i = 0;i < jsonRespArr.getJSONObject(0).getJSONArray("Data").length();i++){
			    		try{
			    			wtData = new WeightFat();
			    			wtData.setAccount(account);
				    		String time = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("time").toString();
				    		String fat = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("body_fat").toString();
				    		String wt = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("weight").toString();
				    		String bmi = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("bmi").toString();
				    		wtData.setFatRate(Float.parseFloat(fat));
				    		wtData.setWeight(Float.parseFloat(wt));
				    		wtData.setBmi(Float.parseFloat(bmi));
				    		wtData.setTimeMill(GMTHandler.stringToTime(time, 8));
				    		MyApplication.log(TAG, String.format("insert wt row [%s] time=[" + wtData.getTimeMill() + "]",Db.getInstance(this).insertWtFat(wtData)));
			    		}catch(NumberFormatException e1){
			    			e1.printStackTrace();
			    		}
		    		}

		    		PrefConstant.setLastModify(this, UPDATE_WT);
		    		result = true;
		    	}else{
		    		String error = jsonRespArr.getJSONObject(0).get("msg").toString();
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(account, UPDATE_WT, error); //other error
		    		result = false;
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    	this.sendUpdateErrorIntent(account, UPDATE_WT, "02"); //json error
		    	result = false;
		    }
		}
		
		
		return result;
	}
	
	/**
	 * 儲存計步資料
	 * @param account
	 * @param postResult
	 */
	private boolean savePedData(String account, String postResult) {
		// Same flow for pedometer sessions. Each row has cal, step and dist as integers plus
		// separate start and end times, all read before the object is built.
		boolean result = false;
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
			this.sendUpdateErrorIntent(account, UPDATE_PEDOMETER, "01");
			result = false;
		}else{
			MyApplication.log(TAG, "result=[" + postResult + "]");
			try{
		    	JSONArray jsonRespArr = new JSONArray((String)postResult.subSequence(Math.max(postResult.indexOf("["), 0), postResult.length()));
		    	if(jsonRespArr.getJSONObject(0).get("status").toString().equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		Pedometer pedData;
		    		for(int i = 0;i < jsonRespArr.getJSONObject(0).getJSONArray("Data").length();i++){
			    		try{
			    			int calories = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("cal");
			    			int step = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("step");
			    			int dist = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).getInt("dist");
			    			String startTime = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("start").toString();
			    			String endTime = jsonRespArr.getJSONObject(0).getJSONArray("Data").getJSONObject(i).get("end").toString();
			    			pedData = new Pedometer();
			    			pedData.setAccount(account);
				    		pedData.setCalo(calories);
				    		pedData.setStep(step);
				    		pedData.setDist(dist);
				    		pedData.setTimeMillStart(GMTHandler.stringToTime(startTime, 8));
				    		pedData.setTimeMillEnd(GMTHandler.stringToTime(endTime, 8));
				    		
				    		MyApplication.log(TAG, String.format("insert pedometer row [%s] time=[" + pedData.getTimeMillStart() + "]",Db.getInstance(this).insertPedometer(pedData)));
			    		}catch(NumberFormatException e1){
			    			e1.printStackTrace();
			    		}
		    		}

		    		PrefConstant.setLastModify(this, UPDATE_PEDOMETER);
		    		result = true;
		    	}else{
		    		String error = jsonRespArr.getJSONObject(0).get("msg").toString();
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(account, UPDATE_PEDOMETER, error); //other error
		    		result = false;
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    	this.sendUpdateErrorIntent(account, UPDATE_PEDOMETER, "02"); //json error
		    	result = false;
		    }
		}
		
		
		return result;
	}
	
	/**
	 * Decodes the photo with options from Util.getOpts, called with the file and three fixed
	 * numbers. It then corrects orientation from the file path and passes the result through
	 * BitmapHandler.decodeFile. Any exception, a missing file included, yields null.
	 */
	private Bitmap setBitmap(String filePath){
		
		System.gc();
		
		File file = new File(filePath);
		Bitmap bm = null;
		
		BitmapFactory.Options o2 = Util.getOpts(file, 300, 300, 500);
		// try-with-resources closes the input stream even when decoding throws.
		try (FileInputStream in = new FileInputStream(file)) {
			bm = BitmapHandler.decodeFile(BitmapHandler.resetImageOrientation(filePath, BitmapFactory.decodeStream(in, null, o2)));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "in setBitmap() - filePath=[" + filePath + "]");
			Log.d(TAG, "in setBitmap() - bitmap = null");
		}
		
		
		
		return bm;
	}
	
	/**
	 * Same decode as setBitmap, then crops the result to a 240-pixel square through
	 * BitmapHandler.getSquarePic; any failure returns null.
	 */
	private Bitmap setBitmapFamily(String filePath){
		
		System.gc();
		
		File file = new File(filePath);
		Bitmap bm = null;
		
		BitmapFactory.Options o2 = Util.getOpts(file, 300, 300, 500);
		try (FileInputStream in = new FileInputStream(file)) {
			bm = BitmapHandler.decodeFile(BitmapHandler.resetImageOrientation(filePath, BitmapFactory.decodeStream(in, null, o2)));
			bm = BitmapHandler.getSquarePic(bm, 240);   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Picks the picture URL that matches the screen density and returns "" on any failure. An
	 * error status also sends the server's msg as an error broadcast, while bad JSON is only
	 * logged.
	 */
	private String selectPicSize(String acc, String postResult) {
		String url = "";
		if(postResult.equals("")){
			MyApplication.log(TAG, "可能網路有問題, 沒載到...");
		}else{			
		    try{
		    	JSONObject jsonContent = new JSONArray(postResult).getJSONObject(0);
		    	if(jsonContent.getString("status").equals("0")){
		    		MyApplication.log(TAG, "update success.");
		    		MyApplication.log(TAG, "device dpi=[" + MyApplication.densityDpi + "]");
		    		
		    		// Thresholds are exclusive. For example, a 480 dpi screen takes original_pic,
		    		// 320 takes xhdpi_pic, 240 takes hdpi_pic, 160 takes mdpi_pic and 120 takes
		    		// ldpi_pic.
		    		if(MyApplication.densityDpi > 320){
		    			url = jsonContent.optString("original_pic");
		    		}else if(MyApplication.densityDpi > 240){
		    			url = jsonContent.optString("xhdpi_pic");
		    		}else if(MyApplication.densityDpi > 160){
		    			url = jsonContent.optString("hdpi_pic");
		    		}else if(MyApplication.densityDpi > 120){
		    			url = jsonContent.optString("mdpi_pic");
		    		}else{
		    			url = jsonContent.optString("ldpi_pic");
		    		}
		    		
		    		// If the chosen size is missing or empty, original_pic is used instead, so a
		    		// reply with only original_pic still yields a URL.
		    		if(url.equals("")){
		    			url = jsonContent.optString("original_pic");
		    		}
		    	}else{
		    		String error = jsonContent.getString("msg");
		    		MyApplication.log(TAG, "error code = [" + error + "]");
		    		this.sendUpdateErrorIntent(acc, UPDATE_USER_INFO_ICON, error); //other error
		    	}
		    }catch(JSONException e){
		    	e.printStackTrace();
		    	MyApplication.log(TAG, "json exception...");
		    }
		}
		
		return url;
	}
	
	
	/**
	 * Builds a multipart form POST by hand: the signing fields and slot number come first, then
	 * the JPEG-compressed bitmap when there is one, then the closing boundary. Returns the reply's
	 * msg value, or "" when the transfer or JSON parsing fails.
	 */
	private String uploadPic(String userAccount, String userPW, String targetAccount, File uploadFile, int type, Bitmap bm ) {
		
		System.gc();
		
		// Progress for every photo type is reported under EDIT_USER_PHOTO, so receivers cannot
		// tell family or show-off uploads apart by update type.
		this.sendUpdateIntent(targetAccount, UpdateIntentService.EDIT_USER_PHOTO, 1, 10);
				
		URL connectURL = null;
		// ApiHandler.hashCodeForUrl supplies the boundary suffix, the time stamp and the hash from
		// the stored login; all three are read from the map below by those keys.
		HashMap<String, String> postContent = ApiHandler.hashCodeForUrl(userAccount, userPW);
		String result = "";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The boundary gets a per-request suffix from the map; the same string is placed in the
		// Content-Type header and between the parts.
		String boundary = "----androidAppKitFormBoundary" + postContent.get("boundary");
		
			// Four signing fields always lead the form. The switch below may add a fifth field
			// that names the family or show-off slot.
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			dataList.add(new BasicNameValuePair("userAccount", userAccount));
			dataList.add(new BasicNameValuePair("account", targetAccount));
			dataList.add(new BasicNameValuePair("timeStamp", postContent.get("posttimestamp")));
			dataList.add(new BasicNameValuePair("data", postContent.get("hash")));
			
			// type must be one of the seven photo codes; each sets connectURL, and the family and
			// show-off codes also add their slot field.
			switch(type) {
			// Upload user photo
			case EDIT_USER_PHOTO:
				try {
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Upload family photo
			case EDIT_FAMILY_1_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("familyPicNum", "1"));					
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_FAMILY_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case EDIT_FAMILY_2_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("familyPicNum", "2"));
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_FAMILY_PHOTO);					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case EDIT_FAMILY_3_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("familyPicNum", "3"));		
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_FAMILY_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// upload showoff photo
			case EDIT_SHOW_OFF_1_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("otherPicNum", "1"));					
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_SHOWOFF_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case EDIT_SHOW_OFF_2_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("otherPicNum", "2"));
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_SHOWOFF_PHOTO);					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case EDIT_SHOW_OFF_3_PHOTO:
				try {
					dataList.add(new BasicNameValuePair("otherPicNum", "3"));		
					connectURL = new URL(PrefConstant.getAddress(this) + URL_UPLOAD_SHOWOFF_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;				
			}	
			
			Log.e("connectURL:", connectURL + "");
			
			JSONObject JSONResp;
			DataOutputStream dos = null;
			InputStream reply = null;
			try {
				
				// Fallback object used when the server sends nothing. It has no "msg" key, so
				// getString("msg") then throws and the method returns "".
				JSONResp = new JSONObject()
				.put("success", "0")
				.put("errmsg", "http transport error");
				
				HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				
				dos = new DataOutputStream(conn.getOutputStream());
				Iterator<NameValuePair> listIterator = dataList.iterator();
				
				
				// Each field is one part: a boundary line, a Content-Disposition header, a blank
				// line, then the value and CRLF.
				while (listIterator.hasNext()) {
					
					NameValuePair temp = listIterator.next();
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=" + "\"" + temp.getName() + "\"" + lineEnd + lineEnd);
					dos.writeBytes(temp.getValue() + lineEnd);
					
					Log.e("conn:", "" + twoHyphens + boundary + lineEnd);
					Log.e("conn:", "Content-Disposition: form-data; name=" + "\"" + temp.getName() + "\"" + lineEnd + lineEnd);
					Log.e("conn:", temp.getValue() + lineEnd);
					
				}
				
				// The image part comes after the text fields and is declared as form field
				// "fileName" with the file's own name, whatever its real format, since it is sent
				// as JPEG.
				if(bm != null){
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"fileName\";filename=\"" + uploadFile.getName() + "\"" + lineEnd);
					dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
					dos.writeBytes(lineEnd);
			
					Log.e("conn:", "" + twoHyphens + boundary + lineEnd);
					Log.e("conn:", "Content-Disposition: form-data; name=\"fileName\";filename=\"" + uploadFile.getName() + "\"" + lineEnd);
					Log.e("conn:", "Content-Type: image/jpeg" + lineEnd);
					Log.e("conn:", lineEnd);
					
					// Sets the bitmap's density to 72 before compressing it.
					bm.setDensity(72);
					int quality = 100;
					ByteArrayOutputStream baos;
					int file_len;
					// lower the JPEG quality until the image is at most 160KB
					do {
						baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						// The size test uses integer division, so up to 164863 bytes still counts
						// as 160 KB and ends the loop.
						file_len = baos.size();
						// Quality drops in steps of 5 and stops at 0: 100, 95 and so on, down to
						// 0, after which each pass compresses again at 0.
						if(quality > 0){
							quality -= 5;
						}
					} while(file_len / 1024 > 160);
					
					Log.e("baos.size()", baos.size() + "");
					InputStream is = new ByteArrayInputStream (baos.toByteArray ());
					// The compressed bytes are copied in 100 KB chunks. A 150 KB image, for
					// example, is written in two reads, 102400 bytes and then the rest, with a
					// progress broadcast after each.
					byte[] fileByteArr = new byte[1024 * 100];
					Log.e("HTTPHandler", "file size : " + file_len / 1024 + "KB");
					
					int offset = 0;
					while (offset < file_len) {
						int numRead = is.read(fileByteArr, 0, fileByteArr.length);
						dos.write(fileByteArr, 0, numRead);
						offset += numRead;
						Log.e("HTTPHandler", "offset:" + offset / 1024 + "KB, numRead:" + numRead / 1024 + "KB");
						this.sendUpdateIntent(targetAccount, UpdateIntentService.EDIT_USER_PHOTO, offset, file_len);
					}
					Log.e("conn:", "image byte size=[" + baos.size() + "]");
					
					// Two CRLFs end the image data before the closing boundary line.
					dos.writeBytes(lineEnd);
					Log.e("conn:", lineEnd);
					dos.writeBytes(lineEnd);
					
				}else{
					if(uploadFile.exists()){
						MyApplication.log(TAG, "bitmap = null, should try to upload from file path");
					}else{
						MyApplication.log(TAG, "bitmap = null, and photo file not exist, so not upload photo data");
					}
				}
				// The closing delimiter is the boundary with two hyphens on each side; the server
				// needs it to know the form is complete.
				dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				Log.e("conn:", twoHyphens + boundary + twoHyphens + lineEnd);

				dos.flush();
				// The reply is read byte by byte and each byte becomes one char, so non-ASCII text
				// arrives split into single-byte characters.
				reply = conn.getInputStream();
				StringBuffer b = new StringBuffer();
	
				while (true) {
					int ch = reply.read();
					if (ch == -1) {
						break;
					}
					b.append((char) ch);
				}
				
				final String s = b.toString();
				Log.e("HTTPHandler", "response:" + s);
				
				// The reply is parsed from its first "{", skipping anything before it. A reply with
				// no "{" is parsed whole and fails, so "" is returned.
				if(s.compareTo("") != 0)
					JSONResp = new JSONObject((String) s.subSequence(Math.max(s.indexOf("{"), 0), s.length()));
		
				dos.close();
				// The reply's msg value is what callers log, broadcast or ignore; the reply's
				// "success" field is not checked.
				result = JSONResp.getString("msg").toString();
				
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			} finally {
				// The reply and the request body are closed on every path, errors included.
				try {
					if (reply != null) reply.close();
					if (dos != null) dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		return result;
	}
	
}
