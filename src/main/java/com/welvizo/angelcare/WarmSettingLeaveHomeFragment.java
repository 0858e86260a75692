/*
 * Shows and saves the leave-home setting of the current care target. loadData fills the area
 * label, the start and end times and seven day toggles from the cached reply, falling back to a
 * pick-area prompt, "00:00" and unchecked days when nothing is cached. The map dialog in clickArea
 * and the time picker in clickTime edit the shared fields address, range and longitudeLatitude and
 * the labels, which clickSave reads. Saving is refused until an area exists, and the base class
 * fetches the setting again once the save succeeds.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.TimePickerDialog;
import com.welvizo.angelcare.service.UpdateIntentService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Leave-home setting of the care target: the home address and radius picked on the map
 * (WarmSettingLeaveHomeMapFragmentDialog), the watched hours and weekdays, fetched with action 58
 * and saved with action 45.
 */
public class WarmSettingLeaveHomeFragment extends WarmSettingMeasureSuperFragment
{
	TextView updateTime = null, area = null, start = null, end = null;
	LinearLayout week = null;
	/**
	 * Shown in the area label and sent on save; they stay "" and 0 until the cache or the map
	 * dialog supplies them.
	 */
	String address = "";
	int range = 0;
	/** {longitude, latitude} of the address; null until an area is picked */
	double[] longitudeLatitude = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The screen name is set before the app view is sent, so that hit carries it.
		easyTracker.set("&cd", "View_Warm_Leave_Home");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_leave_home, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		area = (TextView) v.findViewById(R.id.leave_home_area);
		start = (TextView) v.findViewById(R.id.start);
		end = (TextView) v.findViewById(R.id.end);
		week = (LinearLayout) v.findViewById(R.id.week);
		area.setOnClickListener(clickArea);
		start.setOnClickListener(clickTime);
		end.setOnClickListener(clickTime);
		return v;
	}

	@Override
	void loadData(String account) {
		// readCache returns null when nothing is cached or the reply does not parse.
		JSONObject obj = readCache(UpdateIntentService.FILE_NAME_SETTING_LEAVEHOME + account, updateTime);
		if (obj == null) {
			// An empty object lets every opt call below fall back to its default: address "",
			// radius 0, no longitude, times "00:00", every day off.
			obj = new JSONObject();
		}
		address = obj.optString("address");
		range = obj.optInt("radius");
		// Only the presence of "longitude" decides whether an area counts as picked; a missing
		// "latitude" would then read as NaN through optDouble.
		longitudeLatitude = obj.has("longitude") ? new double[] { obj.optDouble("longitude"), obj.optDouble("latitude") } : null;
		area.setText(longitudeLatitude == null ? getString(R.string.leave_home_pick_area)
				: getString(R.string.leave_home_area, address, range));
		start.setText(obj.optString("start", "00:00"));
		end.setText(obj.optString("end", "00:00"));
		// Child i of the week row maps to key "t"+(i+1), so index 0 reads "t1" and index 6 reads
		// "t7"; the row needs at least seven ToggleButton children.
		for (int i = 0; i < 7; i++) {
			((ToggleButton) week.getChildAt(i)).setChecked(obj.optString("t" + (i + 1)).equals("1"));
		}
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return UpdateIntentService.UPDATE_WARM_SETTING_LEAVEHOME;
	}

	@Override
	int getEditCode() {
		return 45;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.leave_home_setting);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return clickSave;
	}

	/**
	 * Shared by both time labels; the dialog title depends on which view was clicked.
	 */
	private View.OnClickListener clickTime = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			new TimePickerDialog(activity, getString(v == start ? R.string.select_start_time : R.string.select_end_time),
					null, new TimePickerDialog.onClickListener() {
				@Override
				public boolean onClick(long timeMill) {
					((TextView) v).setText(new SimpleDateFormat("HH:mm").format(new Date(timeMill)));
					return true;
				}
			}).show();
		}
	};

	/**
	 * Opens the map at the current address and radius; OK takes the address, radius and
	 * coordinates shown there.
	 */
	private View.OnClickListener clickArea = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendEventToGA("View_Warm_Leave_Home", "Click_Area");
			final WarmSettingLeaveHomeMapFragmentDialog dialog = new WarmSettingLeaveHomeMapFragmentDialog();
			dialog.setTitle(getString(R.string.leave_home_setting));
			dialog.setAddress(address, range);
			dialog.setLeftButton(getString(R.string.btn_cancel), null);
			dialog.setRightButton(getString(R.string.btn_confirm), new WarmSettingLeaveHomeMapFragmentDialog.onClickListener() {
				@Override
				public boolean onClick() {
					// A null result leaves the old area untouched and keeps the dialog open with
					// an alert, because onClick returns false.
					double[] lonLat = dialog.getLongitudeAndLatitude();
					if (lonLat == null) {
						dialog.showAlert(R.string.alert_longilati_transform_address_error);
						return false;
					}
					// All three fields change together, so the label and a later save describe the
					// same picked area.
					longitudeLatitude = lonLat;
					address = dialog.getAddress();
					range = dialog.getRange();
					area.setText(getString(R.string.leave_home_area, address, range));
					return true;
				}
			});
			dialog.show(getFragmentManager(), WarmSettingLeaveHomeMapFragmentDialog.TAG);
		}
	};

	private View.OnClickListener clickSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendEventToGA("View_Warm_Leave_Home", "Click_Save");
			// Without coordinates there is nothing to save, so no request or wait dialog starts.
			if (longitudeLatitude == null) {
				showAlert(R.string.leave_home_pick_area);
				return;
			}
			// The base receiver hides the wait dialog when the service's result arrives.
			showWaitProgress(activity);
			Intent intent = getServiceIntent(getEditCode());
			intent.putExtra("edit", true);
			// the one leave-home area of the care target
			intent.putExtra("edit_leave_number", "1");
			intent.putExtra("edit_leave_start", start.getText().toString());
			intent.putExtra("edit_leave_end", end.getText().toString());
			// Index 0 is the longitude and index 1 the latitude, so {121.5, 25.0} sends "121.5"
			// and "25.0".
			intent.putExtra("edit_leave_longi", String.valueOf(longitudeLatitude[0]));
			intent.putExtra("edit_leave_latit", String.valueOf(longitudeLatitude[1]));
			intent.putExtra("edit_leave_range", String.valueOf(range));
			// the service posts it as it is
			intent.putExtra("edit_leave_address", URLEncoder.encode(address));
			// t1..t7: "1" when the day's toggle is on
			for (int i = 0; i < 7; i++) {
				intent.putExtra("edit_leave_t" + (i + 1), ((ToggleButton) week.getChildAt(i)).isChecked() ? "1" : "0");
			}
			activity.startService(intent);
		}
	};
}
