/*
 * Shows and edits two tracking schedules of a care target, one keyed "Pr" and one keyed "Gps",
 * each with an on/off box, a number field, start and end time buttons and a week-day group.
 * onCreateView binds the views, loadData fills them from a cached JSON object for the account, and
 * the save listener sends every field of both schedules in one service intent. The views must be
 * bound before loadData or the save listener runs, since both read and write these fields
 * directly.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.util.Util;

import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Tracking with interval: the position report ("pr") and GPS tracking ("gps"), each with its
 * on/off, interval, hours and days. Both are fetched (55) and saved (54) together.
 */
public class WarmSettingTrackingWithIntervalFragment extends WarmSettingMeasureSuperFragment
{
	TextView updateTime = null;
	CheckBox cbPr = null, cbGps = null;
	EditText etPr = null, etGps = null;
	Button btnStartPr = null, btnEndPr = null, btnStartGps = null, btnEndGps = null;
	ViewGroup weekPr = null, weekGps = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The screen name is set before sending, so the app-view hit is recorded under this
		// screen.
		easyTracker.set("&cd", "View_Warm_Tracking_With_Interval");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_tracking, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		cbPr = (CheckBox) v.findViewById(R.id.cbPr);
		cbGps = (CheckBox) v.findViewById(R.id.cbGps);
		etPr = (EditText) v.findViewById(R.id.etPr);
		etGps = (EditText) v.findViewById(R.id.etGps);
		btnStartPr = (Button) v.findViewById(R.id.btnStartPr);
		btnEndPr = (Button) v.findViewById(R.id.btnEndPr);
		btnStartGps = (Button) v.findViewById(R.id.btnStartGps);
		btnEndGps = (Button) v.findViewById(R.id.btnEndGps);
		weekPr = (ViewGroup) v.findViewById(R.id.weekPr);
		weekGps = (ViewGroup) v.findViewById(R.id.weekGps);
		// Both pairs of time buttons get the same dialog title string.
		setTimeRange(btnStartPr, btnEndPr, getString(R.string.tracking_with_interval));
		setTimeRange(btnStartGps, btnEndGps, getString(R.string.tracking_with_interval));
		return v;
	}

	@Override
	void loadData(String account) {
		// The cache key joins a fixed prefix with the account, so each care target has its own
		// cached settings; when no object comes back the views keep whatever they show.
		JSONObject obj = readCache("warm_setting_tracking_" + account, updateTime);
		if (obj != null) {
			// optString gives "" for a missing key, so a missing or any non-"on" status leaves the
			// box unchecked, and missing values, times or week strings reach the views as empty
			// text.
			cbPr.setChecked(obj.optString("statusPr").equals("on"));
			cbGps.setChecked(obj.optString("statusGps").equals("on"));
			etPr.setText(obj.optString("valuePr"));
			etGps.setText(obj.optString("valueGps"));
			btnStartPr.setText(obj.optString("startTimePr"));
			btnEndPr.setText(obj.optString("endTimePr"));
			btnStartGps.setText(obj.optString("startTimeGps"));
			btnEndGps.setText(obj.optString("endTimeGps"));
			setWeekly(weekPr, obj.optString("weeklyPr"));
			setWeekly(weekGps, obj.optString("weeklyGps"));
		}
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 55;
	}

	@Override
	int getEditCode() {
		return 54;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.tracking_with_interval);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Tracking_With_Interval", "Click_Save");
				// The network check comes first, so without a connection the empty-field alert is
				// never shown.
				if (!Util.hasNet(activity)) {
					showAlert(R.string.alert_no_network);
				} else if (hasEmpty(etPr, etGps, btnStartPr, btnEndPr, btnStartGps, btnEndGps)) {
					showAlert(R.string.alert_warm_tracking_notinput);
				} else {
					showWaitProgress(getActivity());
					// Both schedules travel in one intent, their types named by type1 and type2,
					// so one save sets both together.
					Intent intent = getServiceIntent(getEditCode());
					intent.putExtra("edit", true);
					intent.putExtra("type1", "pr");
					intent.putExtra("type2", "gps");
					// Statuses go out as "on" or "off", the same strings loadData tests for.
					intent.putExtra("statusPr", cbPr.isChecked() ? "on" : "off");
					intent.putExtra("statusGps", cbGps.isChecked() ? "on" : "off");
					// The number fields go out as the text of the value getInt reads from them,
					// not as the raw field text.
					intent.putExtra("valuePr", "" + getInt(etPr));
					intent.putExtra("valueGps", "" + getInt(etGps));
					intent.putExtra("startTimePr", btnStartPr.getText().toString());
					intent.putExtra("endTimePr", btnEndPr.getText().toString());
					intent.putExtra("startTimeGps", btnStartGps.getText().toString());
					intent.putExtra("endTimeGps", btnEndGps.getText().toString());
					intent.putExtra("weeklyPr", getWeekly(weekPr));
					intent.putExtra("weeklyGps", getWeekly(weekGps));
					activity.startService(intent);
				}
			}
		};
	}
}
