/*
 * Builds the reminder list from the JSON array read out of preferences in onCreateView; a stored
 * value that cannot be parsed falls back to an empty array. Adding goes through the time picker:
 * it appends a new object, sets its alarms and saves. Removing cancels the reminder's alarms,
 * drops the array entry and saves. saveAndShow writes the whole array back and rebuilds the list,
 * so the in-memory array and the stored value match after each change. The host must be a
 * MainPageActivity, since onAttach casts to it.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.custom.CustomDialogInterface;
import com.welvizo.angelcare.custom.TimePickerDialog;
import com.welvizo.angelcare.event.eventDataStruct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Medicine reminders kept on this phone: each a time of day and the weekdays it repeats on, picked
 * with the medicine time picker. They are stored as a JSON array in the pref file "event_remind"
 * ({"id","hour","min","week"}, week = week1..week7 as "1"/"0", Sunday first) and each chosen day
 * gets a weekly alarm that opens the main page. A tap on a reminder asks to remove it.
 */
public class EventRemindFragment extends BaseFragment
{
	private static final String PREF_NAME = "event_remind";
	private static final String KEY_MEDIC = "medic";
	private static final int[] DAY_NAMES = { R.string.day_1, R.string.day_2, R.string.day_3, R.string.day_4,
			R.string.day_5, R.string.day_6, R.string.day_7 };

	MainPageActivity activity = null;
	ListView listView = null;
	/**
	 * Reminders in list order. Index i is row i of the list view, which clickItem relies on for
	 * removal.
	 */
	JSONArray reminders = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (MainPageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.fragment_event_remind, container, false);
		listView = (ListView) result.findViewById(R.id.event_listview);
		listView.setEmptyView(result.findViewById(R.id.text_event_no_data));
		listView.setOnItemClickListener(clickItem);
		try {
			// The default "[]" gives an empty list when nothing has been saved yet.
			reminders = new JSONArray(getPrefs().getString(KEY_MEDIC, "[]"));
		} catch (JSONException e) {
			reminders = new JSONArray();
		}
		showList();
		return result;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		activity.setHeaderTitle(getString(R.string.btn_menu_remind_event));
		activity.setRightBtn(0, getString(R.string.btn_add_event), clickAdd);
		activity.setNowFragment(this);
	}

	private SharedPreferences getPrefs()
	{
		return activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private void showList()
	{
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < reminders.length(); i++) {
			JSONObject item = reminders.optJSONObject(i);
			String days = "";
			// week holds one character per day, Sunday first, so index d maps to DAY_NAMES[d]. For
			// example, "0100010" lists the names of R.string.day_2 and R.string.day_6.
			for (int d = 0; d < 7; d++) {
				if (item.optString("week").charAt(d) == '1') {
					days += getString(DAY_NAMES[d]) + " ";
				}
			}
			HashMap<String, String> row = new HashMap<String, String>();
			// Hour and minute are padded to two digits, so 8 and 5 show as 08:05.
			row.put("time", String.format("%02d:%02d", item.optInt("hour"), item.optInt("min")));
			row.put("week", days.trim());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
				new String[] { "time", "week" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Sets, or cancels, one alarm a week for each chosen day of the reminder; the alarm opens the main
	 * page at the reminder's time. The request code id * 10 + day tells the alarms apart.
	 */
	private void setAlarms(JSONObject item, boolean set)
	{
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			// Calendar.SUNDAY is 1, so day - 1 is the index into week. Days that are not chosen
			// get no alarm, and there is nothing for them to cancel.
			if (item.optString("week").charAt(day - 1) != '1') {
				continue;
			}
			Intent intent = new Intent(activity, MainPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Set and cancel build the same request code and intent, which lets cancel find the
			// alarm set earlier. For example, id 3 on Monday (Calendar.MONDAY is 2) uses request
			// code 32.
			PendingIntent pi = PendingIntent.getActivity(activity, item.optInt("id") * 10 + day, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (!set) {
				am.cancel(pi);
				continue;
			}
			Calendar cal = Calendar.getInstance();
			long now = cal.getTimeInMillis();
			cal.set(Calendar.HOUR_OF_DAY, item.optInt("hour"));
			cal.set(Calendar.MINUTE, item.optInt("min"));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// Moves forward to the next chosen weekday. If today is Wednesday (4) and the day is
			// Monday (2), this adds (2 - 4 + 7) % 7 = 5 days; the same weekday adds 0.
			cal.add(Calendar.DAY_OF_YEAR, (day - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7);
			// A time today that is now or already past moves to next week, so the first alarm
			// never fires at once.
			if (cal.getTimeInMillis() <= now) {
				cal.add(Calendar.DAY_OF_YEAR, 7);
			}
			// From that first time, the alarm repeats every seven days.
			am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
		}
	}

	private void saveAndShow()
	{
		// commit writes synchronously, before the list is rebuilt.
		getPrefs().edit().putString(KEY_MEDIC, reminders.toString()).commit();
		showList();
	}

	/**
	 * Opens the medicine time picker with every day on; confirming stores the reminder and sets its alarms.
	 */
	private View.OnClickListener clickAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			eventDataStruct.Data data = new eventDataStruct.Data();
			// The picker opens with all seven days chosen.
			data.week1 = data.week2 = data.week3 = data.week4 = data.week5 = data.week6 = data.week7 = "1";
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			new TimePickerDialog(activity, getString(R.string.ramind_medic_time), null,
					new TimePickerDialog.onClickMedicListener() {

				@Override
				public boolean onClick(long timeMill, eventDataStruct.Data data) {
					// The days are joined, Sunday first, into the seven-character week string
					// stored with the reminder.
					String week = data.week1 + data.week2 + data.week3 + data.week4 + data.week5 + data.week6 + data.week7;
					// With no day chosen, the alert is shown and nothing is stored or scheduled.
					if (!week.contains("1")) {
						showAlert(R.string.alert_event_no_day);
						return false;
					}
					Calendar cal = Calendar.getInstance();
					// Only the hour and minute of the picked time are kept.
					cal.setTimeInMillis(timeMill);
					JSONObject item = new JSONObject();
					try {
						int last = reminders.length() - 1;
						// The id is one above the last entry's id, or 1 for an empty list; entries
						// with ids 1, 2 and 5 give 6. It feeds the alarm request codes.
						item.put("id", last < 0 ? 1 : reminders.optJSONObject(last).optInt("id") + 1);
						item.put("hour", cal.get(Calendar.HOUR_OF_DAY));
						item.put("min", cal.get(Calendar.MINUTE));
						item.put("week", week);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					reminders.put(item);
					setAlarms(item, true);
					saveAndShow();
					return true;
				}
			}, System.currentTimeMillis(), reminders.length(), bundle).show();
		}
	};

	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			new CustomDialog.Builder(activity)
					.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_event_delete))
					.setLeftButton(getString(R.string.btn_cancel), null)
					.setRightButton(getString(R.string.btn_confirm), new CustomDialogInterface.onClickListener() {
						@Override
						public boolean onClick() {
							// Alarms are cancelled from the stored entry before it is removed,
							// since afterwards that position holds a different reminder.
							setAlarms(reminders.optJSONObject(position), false);
							reminders.remove(position);
							saveAndShow();
							return true;
						}
					}).create().show();
		}
	};
}
