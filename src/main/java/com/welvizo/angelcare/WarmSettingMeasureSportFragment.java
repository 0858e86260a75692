/*
 * Shows and saves the sport reminder, which is held in two cache files: one for step length and
 * goals, one for the no-movement alert. Each part of the page is filled only when its file is
 * cached. Saving checks the network and empty fields, then starts two service requests. The base
 * receiver refetches only after the getEditCode save succeeds, while it shows the errors of either
 * request.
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
 * Sport reminder: the pedometer's step length and daily goals of distance and steps (fetched with
 * the no-movement alert by 37, saved by 38), and the no-movement alert: on/off ("1"/"0"), its hours
 * and days (saved by 56).
 */
public class WarmSettingMeasureSportFragment extends WarmSettingMeasureSuperFragment
{
	TextView updateTime = null;
	EditText etStepRange = null, etDistance = null, etStepCount = null;
	CheckBox cbNoMove = null;
	Button btnStart = null, btnEnd = null;
	ViewGroup week = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Measure_Sport");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_measure_sport, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		etStepRange = (EditText) v.findViewById(R.id.etStepRange);
		etDistance = (EditText) v.findViewById(R.id.etDistance);
		etStepCount = (EditText) v.findViewById(R.id.etStepCount);
		cbNoMove = (CheckBox) v.findViewById(R.id.cbNoMove);
		btnStart = (Button) v.findViewById(R.id.btnStart);
		btnEnd = (Button) v.findViewById(R.id.btnEnd);
		week = (ViewGroup) v.findViewById(R.id.weekSport);
		// Both buttons open a time picker that rejects a start at or after the end.
		setTimeRange(btnStart, btnEnd, getString(R.string.sport_info));
		return v;
	}

	@Override
	void loadData(String account) {
		// Without a cache file the fields keep what they already show.
		JSONObject obj = readCache("warm_setting_sport_" + account, updateTime);
		if (obj != null) {
			etStepRange.setText(obj.optString("StepRange"));
			etDistance.setText(obj.optString("Distance"));
			etStepCount.setText(obj.optString("StepCount"));
		}
		// The on/off of the alert comes as "switch", since "status" is the reply's own status.
		obj = readCache("warm_setting_sport_time_" + account, updateTime);
		if (obj != null) {
			cbNoMove.setChecked(obj.optString("switch").equals("1"));
			btnStart.setText(obj.optString("startTime"));
			btnEnd.setText(obj.optString("endTime"));
			// A day toggle is checked when its 1-based position is in the comma list, e.g. "2,4"
			// checks the second and fourth toggles.
			setWeekly(week, obj.optString("weekly"));
		}
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 37;
	}

	@Override
	int getEditCode() {
		return 38;
	}

	@Override
	int getSecondEditCode() {
		return 56;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.sport_info);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Measure_Sport", "Click_Save");
				if (!Util.hasNet(activity)) {
					showAlert(R.string.alert_no_network);
				} else if (hasEmpty(etStepRange, etDistance, etStepCount, btnStart, btnEnd)) {
					showAlert(R.string.alert_warm_sport_notinput);
				} else {
					showWaitProgress(getActivity());
					// The no-movement alert first: the page reloads when the pedometer save is done.
					Intent time = getServiceIntent(getSecondEditCode());
					time.putExtra("edit", true);
					time.putExtra("startTime", btnStart.getText().toString());
					time.putExtra("endTime", btnEnd.getText().toString());
					time.putExtra("status", cbNoMove.isChecked() ? "1" : "0");
					time.putExtra("weekly", getWeekly(week));
					activity.startService(time);

					Intent intent = getServiceIntent(getEditCode());
					intent.putExtra("edit", true);
					// getInt trims and parses, so " 65 " is sent as "65" and "abc" as "0".
					intent.putExtra("edit_sport_step", "" + getInt(etStepRange));
					intent.putExtra("edit_sport_t_dist", "" + getInt(etDistance));
					intent.putExtra("edit_sport_t_count", "" + getInt(etStepCount));
					activity.startService(intent);
				}
			}
		};
	}
}
