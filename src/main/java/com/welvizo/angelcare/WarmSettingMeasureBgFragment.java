/*
 * Blood-glucose reminder settings screen: three upper-limit fields and six meal start/end time
 * buttons are filled from a cached JSON array in loadData, and on save they are checked and sent
 * to UpdateIntentService as intent extras. The activity, tracker, alert, progress and getInt
 * helpers come from WarmSettingMeasureSuperFragment. loadData writes into views assigned in
 * onCreateView, so the view must exist before it runs. The meal-time buttons keep the picked time
 * in their tag as milliseconds so that each start and end picker can check ordering against its
 * partner.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.TimePickerDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.TextSize;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class WarmSettingMeasureBgFragment extends WarmSettingMeasureSuperFragment {

	private final String TAG = "WarmSetting";
	/**
	 * Shows when the cached settings were last written; assigned in onCreateView and filled in
	 * loadData.
	 */
	TextView updateTime = null;
	// 血糖高限
	EditText etBefMeal_U = null;
	EditText etAfterMeal_U = null;
	EditText etBefSleep_U = null;

	/**
	 * Each button shows its time as "HH:mm" text, and its tag holds the picked time as a Long in
	 * milliseconds; loadData sets only the text, so the tag stays null until the user picks a
	 * time.
	 */
	Button btnBreacfast_s = null;
	Button btnBreacfast_e = null;
	Button btnLunch_s = null;
	Button btnLunch_e = null;
	Button btnDinner_s = null;
	Button btnDinner_e = null;

	public WarmSettingMeasureBgFragment() {
		// Required empty public constructor
	}

	/**
	 * The screen name is set on the tracker before the app-view hit is built and sent, so that hit
	 * carries "View_Warm_Measure_BG".
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Measure_BG");
		easyTracker.send(MapBuilder.createAppView().build());
	}

    @Override
    View.OnClickListener getSaveEvent() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEventToGA("View_Warm_Measure_BG", "Click_Save");
                if (Util.hasNet(activity) == false) {
                    showAlert(R.string.alert_no_network);
                } else if (etBefMeal_U.getText().toString().equals("")
                        || etAfterMeal_U.getText().toString().equals("")
                        || etBefSleep_U.getText().toString().equals("")) {
                    showAlert(R.string.alert_warm_bg_notinput);
                } else if (btnBreacfast_s.getText().toString().equals("")
                        || btnBreacfast_e.getText().toString().equals("")
                        || btnLunch_s.getText().toString().equals("")
                        || btnLunch_e.getText().toString().equals("")
                        || btnDinner_s.getText().toString().equals("")
                        || btnDinner_e.getText().toString().equals("")) {
                    showAlert(R.string.alert_warm_bg_mealtime_notselect);

                } else {

                    showWaitProgress(getActivity());

                    // The limits are read through the superclass getInt and sent as decimal
                    // strings built with "" + value.
                    int edit_b_m_u = getInt(etBefMeal_U);


                    int edit_a_m_u = getInt(etAfterMeal_U);

                    int edit_b_s_u = getInt(etBefSleep_U);

                    Intent service = new Intent(activity,
                            UpdateIntentService.class);
                    // The action extra carries getEditCode, which selects the blood-glucose
                    // settings edit operation in the service.
                    service.putExtra("action", getEditCode());
                    // The hash and timestamp extras both come from this one ApiAttr, built from
                    // the login account and the last stored login password.
                    ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(),
                            PrefConstant.getLastLoginPw(activity));
                    service.putExtra("account", Gooson.getCurrentUserAccount());
                    service.putExtra("hash", attr.getHashData());
                    service.putExtra("timestamp", attr.getTimeStamp());
                    service.putExtra("login_account", Gooson.getLoginAccount());
                    service.putExtra("uuid", Gooson.getDeviceIMEI());
                    service.putExtra("edit", true);
                    service.putExtra("edit_b_m_u", "" + edit_b_m_u);
                    // Only upper limits are edited here, so each matching lower-limit extra is
                    // always sent as "0".
                    service.putExtra("edit_b_m_d", "0");
                    service.putExtra("edit_a_m_u", "" + edit_a_m_u);
                    service.putExtra("edit_a_m_d", "0");
                    service.putExtra("edit_b_s_u", "" + edit_b_s_u);
                    service.putExtra("edit_b_s_d", "0");
                    // The empty check above used the raw button text, but this filter sends "" for
                    // any text not shaped like "HH:mm", e.g. "7:30".
                    service.putExtra("edit_b_s", getUploadTimeFormat(btnBreacfast_s
                            .getText().toString()));
                    service.putExtra("edit_b_e", getUploadTimeFormat(btnBreacfast_e
                            .getText().toString()));
                    service.putExtra("edit_l_s", getUploadTimeFormat(btnLunch_s
                            .getText().toString()));
                    service.putExtra("edit_l_e", getUploadTimeFormat(btnLunch_e
                            .getText().toString()));
                    service.putExtra("edit_d_s", getUploadTimeFormat(btnDinner_s
                            .getText().toString()));
                    service.putExtra("edit_d_e", getUploadTimeFormat(btnDinner_e
                            .getText().toString()));

                    activity.startService(service);

                }
            }
        };
    }

    @Override
    int getUpdateCode() {
        return UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG;
    }

    @Override
    int getEditCode() {
        return UpdateIntentService.EDIT_WARM_MEASURE_SETTING_BG;
    }

    @Override
    String getPageTitle() {
        return getString(R.string.measure_remind_bg);
    }

    @Override
    void onUpdateFinish() {

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds the views, caps the limit fields at five characters, applies the medium text size
		// and gives each meal-time button a picker that keeps its start earlier than its end.
		View result = inflater.inflate(R.layout.fragment_warm_setting_measure_bg, container, false);
		etBefMeal_U = (EditText)result.findViewById(R.id.etBeforeHeight);
		etAfterMeal_U = (EditText)result.findViewById(R.id.etAfterHeight);
		etBefSleep_U = (EditText)result.findViewById(R.id.etBeforeSleepHeight);
		// LengthFilter(5) stops typing past five characters, e.g. "123.4" fits but "123.45" does
		// not.
		etBefMeal_U.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
		etAfterMeal_U.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
		etBefSleep_U.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
		btnBreacfast_s= (Button)result.findViewById(R.id.btnBreadfastFrom);
		btnBreacfast_e= (Button)result.findViewById(R.id.btnBreadfastTo);
		btnLunch_s= (Button)result.findViewById(R.id.btnLunchFrom);
		btnLunch_e= (Button)result.findViewById(R.id.btnLunchTo);
		btnDinner_s= (Button)result.findViewById(R.id.btnDinnerFrom);
		btnDinner_e= (Button)result.findViewById(R.id.btnDinnerTo);
		
		// Labels are sized through MyApplication.setTextSize. The inputs and buttons below use
		// COMPLEX_UNIT_PX, so textSizePxM is taken as raw pixels, not scaled units.
		MyApplication.setTextSize(result.findViewById(R.id.tvSubTitleBg), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvBeforeMeal), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvAfterMeal), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvBeforeMealDesc), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvAfterMealDesc), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvBeforeMealUnit), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvAfterMealUnit), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvBeforeSleep), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvSubTitle2), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvMealtime1), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvMealtime2), TextSize.M);
		MyApplication.setTextSize(result.findViewById(R.id.tvMealtime3), TextSize.M);
		
		etBefMeal_U.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		etAfterMeal_U.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		etBefSleep_U.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnBreacfast_s.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnBreacfast_e.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnLunch_s.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnLunch_e.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnDinner_s.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		btnDinner_e.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);

		updateTime = (TextView)result.findViewById(R.id.text_update_time);

		btnBreacfast_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is only opened while the fragment has an activity and is not
				// detached.
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_start_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							// A start is rejected when it is equal to or later than the end tag,
							// e.g. a start of 08:00 against an end of 08:00 is refused. With no
							// end tag yet, any start is accepted.
							if (btnBreacfast_e.getTag() != null
									&& timeMill >= Long.parseLong(btnBreacfast_e.getTag().toString())) {
								showAlert(R.string.alert_starttime_endtime);
								return false;
							}
							// HH gives a 24-hour clock in the default time zone, e.g. 7:05 pm
							// shows as "19:05". The millis go into the tag as a Long, and the
							// partner listener reads them back through toString and parseLong.
							btnBreacfast_s.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnBreacfast_s.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});
		// Mirror of the start picker: an end equal to or earlier than the breakfast start tag is
		// refused, so the two times can never be equal.
		btnBreacfast_e.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_end_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							if (btnBreacfast_s.getTag() != null
									&& timeMill <= Long.parseLong(btnBreacfast_s.getTag().toString())) {
								showAlert(R.string.text_end_time_must_latery);
								return false;
							}
							btnBreacfast_e.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnBreacfast_e.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});
		// Same start rule for lunch, checked only against the lunch end tag.
		btnLunch_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_start_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							if (btnLunch_e.getTag() != null
									&& timeMill >= Long.parseLong(btnLunch_e.getTag().toString())) {
								showAlert(R.string.alert_starttime_endtime);
								return false;
							}
							btnLunch_s.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnLunch_s.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});
		// Lunch end must be strictly later than the lunch start tag, when that tag is set.
		btnLunch_e.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_end_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							if (btnLunch_s.getTag() != null
									&& timeMill <= Long.parseLong(btnLunch_s.getTag().toString())) {
								showAlert(R.string.text_end_time_must_latery);
								return false;
							}
							btnLunch_e.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnLunch_e.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});
		// Same start rule for dinner, checked only against the dinner end tag.
		btnDinner_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_start_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							if (btnDinner_e.getTag() != null
									&& timeMill >= Long.parseLong(btnDinner_e.getTag().toString())) {
								showAlert(R.string.alert_starttime_endtime);
								return false;
							}
							btnDinner_s.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnDinner_s.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});
		// Dinner end must be strictly later than the dinner start tag, when that tag is set.
		btnDinner_e.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null && !isDetached()) {
					new TimePickerDialog(activity, 
							getString(R.string.select_end_time), null,
							new TimePickerDialog.onClickListener() {

						@Override
						public boolean onClick(long timeMill) {
							if (btnDinner_s.getTag() != null
									&& timeMill <= Long.parseLong(btnDinner_s.getTag().toString())) {
								showAlert(R.string.text_end_time_must_latery);
								return false;
							}
							btnDinner_e.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
							btnDinner_e.setTag(timeMill);
							return true;
						}
					}).show();
				}
			}
		});

		return result;
	}

	@Override
	void loadData(String account) {
		if (activity != null) {
			long time = Util.getCatchDataLastModify(activity, "warm_setting_bg_" + account);
            if (time == 0) {
                MyApplication.log(TAG, "warm bg file haven't been modify");
            } else {
                // The update time is shown before parsing, so it still appears when the cached
                // JSON is invalid.
                updateTime.setText(getString(R.string.update_time) + "(" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time)) + ")");

                String cacheData = Util.readDataFromCatch(activity, "warm_setting_bg_" + account);
                MyApplication.log(TAG, "load data[" + cacheData + "]");
                try {
                    JSONArray json = new JSONArray(cacheData);
                    // An empty array or text that is not JSON throws JSONException, which is
                    // caught below and leaves the fields as they were.
                    JSONObject obj = json.getJSONObject(0);

                    // optString falls back to "" for missing keys, so absent values clear the
                    // field.
                    etBefMeal_U.setText(obj.optString("beforeMealUp", ""));
                    etAfterMeal_U.setText(obj.optString("afterMealUp", ""));
                    etBefSleep_U.setText(obj.optString("bedTimeUp", ""));

                    // Times are filtered through getTimeFormat. Their tags are not set, so a
                    // loaded time is not used in the ordering checks until it is picked again.
                    btnBreacfast_s.setText(getTimeFormat(obj.optString("breakfastStart", "")));
                    btnBreacfast_e.setText(getTimeFormat(obj.optString("breakfastEnd", "")));
                    btnLunch_s.setText(getTimeFormat(obj.optString("lunchStart", "")));
                    btnLunch_e.setText(getTimeFormat(obj.optString("lunchEnd", "")));
                    btnDinner_s.setText(getTimeFormat(obj.optString("dinnerStart", "")));
                    btnDinner_e.setText(getTimeFormat(obj.optString("dinnerEnd", "")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyApplication.log(TAG, "activity is null..");
        }
	}

	/**
	 * The pattern must match the whole string: "08:30" is kept, while "8:30", "08:30:00" and ""
	 * become "". Digit ranges are not checked, so "99:99" passes.
	 */
	private String getTimeFormat(String val) {
		if (val.matches("\\d\\d:\\d\\d")) {
			return val;
		}
		return "";
	}

	/**
	 * Same whole-string "HH:mm" shape test as getTimeFormat, applied to button text before it is
	 * put into the save intent.
	 */
	private String getUploadTimeFormat(String val) {
		if (val.matches("\\d\\d:\\d\\d")) {
			return val;
		}
		return "";
	}
	
}
