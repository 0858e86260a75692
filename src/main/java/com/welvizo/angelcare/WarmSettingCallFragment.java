/*
 * One page of the warm settings, showing four call limits as check boxes. The superclass drives
 * the page through the hooks here: loadData fills the boxes from the account's cache file,
 * getUpdateCode and getEditCode give the service actions for fetch and save, and getSaveEvent
 * builds the save request from the boxes.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.util.Util;

import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Call limit: four limits of the watch's calls, each on or off. Like the hardware page, limit K is
 * saved as the pair number K = "nK", value K = "on"/"off" and read back from valueK.
 */
public class WarmSettingCallFragment extends WarmSettingMeasureSuperFragment
{
	/**
	 * Given to readCache together with the cache name.
	 */
	TextView updateTime = null;
	/**
	 * Box i is limit i + 1.
	 */
	CheckBox[] cbCall = new CheckBox[4];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Communicate");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_call, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		cbCall[0] = (CheckBox) v.findViewById(R.id.cbCall1);
		cbCall[1] = (CheckBox) v.findViewById(R.id.cbCall2);
		cbCall[2] = (CheckBox) v.findViewById(R.id.cbCall3);
		cbCall[3] = (CheckBox) v.findViewById(R.id.cbCall4);
		return v;
	}

	@Override
	void loadData(String account) {
		// When readCache returns null, the boxes keep their state; case is ignored, so "ON" also
		// checks a box, while any other value, even a missing one, unchecks it.
		JSONObject obj = readCache("warm_setting_call_" + account, updateTime);
		if (obj != null) {
			for (int i = 0; i < cbCall.length; i++) {
				cbCall[i].setChecked(obj.optString("value" + (i + 1)).equalsIgnoreCase("on"));
			}
		}
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 41;
	}

	@Override
	int getEditCode() {
		return 42;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.call_limit);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Communicate", "Click_Save");
				// Without a network nothing is sent and no progress is shown.
				if (!Util.hasNet(activity)) {
					showAlert(R.string.alert_no_network);
				} else {
					showWaitProgress(getActivity());
					Intent intent = getServiceIntent(getEditCode());
					intent.putExtra("edit", true);
					// Example: boxes on, off, off, on send n1 "n1", v1 "on", n2 "n2", v2 "off", n3
					// "n3", v3 "off", n4 "n4", v4 "on".
					for (int i = 0; i < cbCall.length; i++) {
						intent.putExtra("n" + (i + 1), "n" + (i + 1));
						intent.putExtra("v" + (i + 1), cbCall[i].isChecked() ? "on" : "off");
					}
					activity.startService(intent);
				}
			}
		};
	}
}
