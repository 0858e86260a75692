/*
 * Shows and saves the weight reminder from a single cache file and a single save request. loadData
 * copies the cached fields into the sex buttons and six number fields. The save listener refuses
 * to send until the network is up, a sex is chosen and no field is empty. It then sends every
 * field as a whole number, and the base class fetches the stored values again after a successful
 * save.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.util.Util;

import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Weight reminder: sex (1 male, 0 female), age, height, weight and body fat, and the goals of
 * weight and body fat. Every field must be filled before saving.
 */
public class WarmSettingMeasureWtFragment extends WarmSettingMeasureSuperFragment
{
	TextView updateTime = null;
	RadioButton rbMale = null, rbFemale = null;
	EditText etYears = null, etHeight = null, etWeight = null, etBodyfat = null, etWeightT = null, etBodyfatT = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The screen name is set before the app view is sent, so that hit carries it.
		easyTracker.set("&cd", "View_Warm_Measure_Weight");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_measure_wt, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		rbMale = (RadioButton) v.findViewById(R.id.rbMale);
		rbFemale = (RadioButton) v.findViewById(R.id.rbFemale);
		etYears = (EditText) v.findViewById(R.id.etYears);
		etHeight = (EditText) v.findViewById(R.id.etHeight);
		etWeight = (EditText) v.findViewById(R.id.etWeight);
		etBodyfat = (EditText) v.findViewById(R.id.etBodyfat);
		etWeightT = (EditText) v.findViewById(R.id.etWeightT);
		etBodyfatT = (EditText) v.findViewById(R.id.etBodyfatT);
		return v;
	}

	@Override
	void loadData(String account) {
		// When nothing is cached the fields are left as they are.
		JSONObject obj = readCache("warm_setting_wt_" + account, updateTime);
		if (obj != null) {
			// Any sex value other than "1" or "0" leaves both buttons unchecked, and save stays
			// blocked until one is picked.
			rbMale.setChecked(obj.optString("sex").equals("1"));
			rbFemale.setChecked(obj.optString("sex").equals("0"));
			etYears.setText(obj.optString("years"));
			etHeight.setText(obj.optString("height"));
			etWeight.setText(obj.optString("weight"));
			etBodyfat.setText(obj.optString("bodyfat"));
			etWeightT.setText(obj.optString("weightT"));
			etBodyfatT.setText(obj.optString("bodyfatT"));
		}
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 35;
	}

	@Override
	int getEditCode() {
		return 36;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.weight_info);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Measure_Weight", "Click_Save");
				if (!Util.hasNet(activity)) {
					showAlert(R.string.alert_no_network);
				} else if ((!rbMale.isChecked() && !rbFemale.isChecked())
						|| hasEmpty(etYears, etHeight, etWeight, etBodyfat, etWeightT, etBodyfatT)) {
					showAlert(R.string.alert_warm_wt_notinput);
				} else {
					showWaitProgress(getActivity());
					Intent intent = getServiceIntent(getEditCode());
					intent.putExtra("edit", true);
					// Male is sent as "1" and anything else as "0", matching how loadData reads
					// "sex".
					intent.putExtra("edit_w_g", rbMale.isChecked() ? "1" : "0");
					// getInt trims and parses each field, so " 70 " is sent as "70" and "abc" as
					// "0".
					intent.putExtra("edit_w_y", "" + getInt(etYears));
					intent.putExtra("edit_w_h", "" + getInt(etHeight));
					intent.putExtra("edit_w_w", "" + getInt(etWeight));
					intent.putExtra("edit_w_f", "" + getInt(etBodyfat));
					intent.putExtra("edit_w_w_t", "" + getInt(etWeightT));
					intent.putExtra("edit_w_b", "" + getInt(etBodyfatT));
					activity.startService(intent);
				}
			}
		};
	}
}
