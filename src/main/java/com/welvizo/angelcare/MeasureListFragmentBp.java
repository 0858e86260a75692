/*
 * Builds the blood-pressure history list by walking from the start time to the end time one
 * calendar day at a time. For each day it asks the listener for that day's readings and turns
 * every reading into a map of display strings; an empty day becomes a single map marked "false".
 * Each map is inserted at index 0, so the result runs opposite to the walk. The systolic and
 * diastolic change values compare each reading with the one handled just before it, even when that
 * one fell on an earlier day.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodPressure;
import com.welvizo.angelcare.service.UpdateIntentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import sos.guider.angelcare.R;

public class MeasureListFragmentBp extends MeasureListFragment {

	/**
	 * Set to "true" on rows built from a reading and "false" on empty-day rows.
	 */
	private final String CHANGE_LAYOUT_KEY = "hasData";
	private final String KEY_DAY = "day";
	private final String KEY_WEEK = "week";
	/**
	 * The plain delta pair describes systolic pressure; the pair ending in 1 describes diastolic
	 * pressure.
	 */
	private final String KEY_DELTA_IMG = "deltaImg";
	private final String KEY_DELTA_VALUE = "deltaValue";
	private final String KEY_DELTA_IMG1 = "deltaImg1";
	private final String KEY_DELTA_VALUE1 = "deltaValue1";
	private final String KEY_BPS = "bps";
	private final String KEY_BPD = "bpd";
	private final String KEY_PULSE = "pulse";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The screen name is set on the tracker before the app-view hit is sent, so the hit
		// carries it.
		easyTracker.set("&cd", "View_Measure_BP_Chart");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public int getUpdateCode() {
		return UpdateIntentService.UPDATE_BP;
	}

	@Override
	String getHeaderTitle() {
		return getResources().getString(R.string.btn_menu_manage_bp);
	}

	@Override
	long getLastDataTimeMill() {
		// Returns -1 while no activity is held; otherwise returns the database's latest
		// blood-pressure time for the listener's current account.
		return activity != null ? Db.getInstance(activity).getBpLastDataTime(listener.getNowAccount()) : -1;
	}

	@Override
	ArrayList<HashMap<String, String>> getShowList(long startTimeMill, long endTimeMill) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfNodata = new SimpleDateFormat("dd/MM E");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		ArrayList<BloodPressure> data;
		// pre and pre1 hold the previous systolic and diastolic values, with 0 meaning no earlier
		// reading, and they are kept across days.
		int bps, bpd, pulse, pre = 0, pre1 = 0;
		// 從開始日期至結束日期，每天撈取資料來秀
		cal.setTimeInMillis(startTimeMill);
		// Only the first pass tests startTimeMill itself; later passes test 00:00:01 of the next
		// day. A start of 10:00 on day 1 and an end of 08:00 on day 3 therefore walks days 1, 2
		// and 3.
		while (cal.getTimeInMillis() <= endTimeMill) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 1);
			long timeMillStart = cal.getTimeInMillis();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			long timeMillEnd = cal.getTimeInMillis();
			// Moves cal back to hh:00:01 on the same day, for the log and the no-data label.
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 1);
			// 取得Data
			data = listener.getBloodPressureData(listener.getNowAccount(), timeMillStart, timeMillEnd);
			SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM\nHH:mm");
			SimpleDateFormat sdfWeek = new SimpleDateFormat("E");
			MyApplication.log("LIST", "" + sdfDay.format(cal.getTime()) + "  data =[" + data + "]");
			// 如果該天沒有量測資料，秀"沒有資料"
			if (data == null) {
				// Only a null result produces a no-data row; an empty list leaves the day without
				// any row.
				HashMap<String, String> map = new HashMap();
				map.put(CHANGE_LAYOUT_KEY, "false");
				map.put(KEY_DAY, sdfNodata.format(cal.getTime()));
				// The label shows only date and weekday, so the hour left in cal does not appear.
				list.add(0, map);
			} else {
				for (int i = 0; i < data.size(); i++) {// 如果該天有量測資料，逐筆秀出
					HashMap<String, String> map = new HashMap();
					BloodPressure bpData = data.get(i);
					bps = bpData.getBps();
					bpd = bpData.getBpd();
					pulse = bpData.getPulse();

					// 血壓的差別 (圖示為 drawable 資源 id)
					if (pre == 0) {
						map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
						map.put(KEY_DELTA_VALUE, "");
					} else if (pre > bps) {
						map.put(KEY_DELTA_IMG, R.drawable.icon_blood_decreases + "");
						// The delta is the signed difference with no plus sign: 130 then 122 gives
						// "-8" here, while 118 then 125 gives "7" in the increase branch.
						map.put(KEY_DELTA_VALUE, (bps - pre) + "");
					} else if (pre == bps) {
						map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
						map.put(KEY_DELTA_VALUE, "0");
					} else {
						map.put(KEY_DELTA_IMG, R.drawable.icon_blood_increase + "");
						map.put(KEY_DELTA_VALUE, (bps - pre) + "");
					}
					// Updated after the comparison, so the next reading, even on a later day, is
					// compared with this one.
					pre = bps;
					// 血壓的差別
					if (pre1 == 0) {
						map.put(KEY_DELTA_IMG1, R.drawable.icon_blood_pressure_parallel + "");
						map.put(KEY_DELTA_VALUE1, "");
					} else if (pre1 > bpd) {
						map.put(KEY_DELTA_IMG1, R.drawable.icon_blood_decreases + "");
						map.put(KEY_DELTA_VALUE1, (bpd - pre1) + "");
					} else if (pre1 == bpd) {
						map.put(KEY_DELTA_IMG1, R.drawable.icon_blood_pressure_parallel + "");
						map.put(KEY_DELTA_VALUE1, "0");
					} else {
						map.put(KEY_DELTA_IMG1, R.drawable.icon_blood_increase + "");
						map.put(KEY_DELTA_VALUE1, (bpd - pre1) + "");
					}
					pre1 = bpd;
					// 存入map
					cal.setTimeInMillis(bpData.getTime());
					// Labels come from the reading's own time, and sdfDay puts the date and hh:mm
					// on two lines.
					map.put(KEY_DAY, sdfDay.format(cal.getTime()));
					map.put(KEY_WEEK, sdfWeek.format(cal.getTime()));
					map.put(KEY_BPS, bps + "");
					map.put(KEY_BPD, bpd + "");
					map.put(KEY_PULSE, getString(R.string.listitem_bp_pulse) + pulse);
					map.put(CHANGE_LAYOUT_KEY, "true");
					MyApplication.log("LIST", "[" + map + "]");
					list.add(0, map);
				}
			}
			// From the day's start, so the last day is walked even when the end lies before 23:00
			// or before a reading's time of the day before.
			cal.setTimeInMillis(timeMillStart);
			// One day after 00:00:01 is 00:00:01 of the next day, which the loop test then
			// compares with endTimeMill.
			cal.add(Calendar.DATE, 1);
		}
		return list;
	}

	@Override
	String getChangeLayoutKey() {
		return CHANGE_LAYOUT_KEY;
	}

	@Override
	int getListLayoutNoDataResourcesId() {
		return R.layout.list_item_nodata;
	}

	@Override
	int getListLayoutResourcesId() {
		return R.layout.list_item_bp;
	}

	@Override
	String[] getListAdapterFromKey() {
		// Paired by position with getListAdapterToId: day, weekday, systolic, diastolic and pulse
		// text go to the five views in that order, and the delta keys are not bound here.
		return new String[] { KEY_DAY, KEY_WEEK, KEY_BPS, KEY_BPD, KEY_PULSE };
	}

	@Override
	int[] getListAdapterToId() {
		return new int[] { R.id.textLabelDay, R.id.textLabelWeek, R.id.textValueBps, R.id.textValueBpd, R.id.textValuePulse };
	}

	@Override
	AdapterView.OnItemClickListener getListItemClickEvent() {
		return null;
	}

	@Override
	void loadData(String account) {

	}
}
