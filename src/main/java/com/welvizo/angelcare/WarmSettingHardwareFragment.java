/*
 * Lets the user view and change a set of device hardware switches, plus a time zone and a language
 * choice. onCreateView binds the checkboxes and spinners, and each control reports changes to
 * analytics. onStart sizes the text and starts a background thread that fetches the time zone and
 * language option lists and passes them to updateHandler, which fills the spinners. loadData fills
 * the controls from cached JSON and keeps the numeric codes in areaValue and languageValue. Both
 * loadData and the handler turn these codes into spinner positions through getValueIndex, so the
 * cached choice is shown whichever of the two finishes first. The save listener packs the current
 * control state into an Intent for UpdateIntentService.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class WarmSettingHardwareFragment extends WarmSettingMeasureSuperFragment {

	/**
	 * Shows when the cached settings were last written; only loadData sets it.
	 */
	TextView updateTime = null;

	/**
	 * loadData fills these checkboxes from Switch1..Switch5 and voiceMail, and the save listener
	 * sends them back as v1..v5 and voiceMail.
	 */
	CheckBox cbSms = null;
	CheckBox cbSosLong = null;
	CheckBox cbFamilyLong = null;
	CheckBox cbDisturb = null;
	CheckBox cbSosSms = null;
	CheckBox cbVmail = null;

	/**
	 * Each item is a map whose "name" is displayed and whose "value" holds a numeric code as a
	 * string.
	 */
	Spinner spTimeArea = null;
	Spinner spLanguage = null;
	/**
	 * Message codes for updateHandler: the two list updates carry an ArrayList of name/value maps,
	 * and SHOW_MSG carries the alert text.
	 */
	private final int UPDATE_TIMEZONE = 0;
	private final int UPDATE_LANGUAGE = 1;
	private final int SHOW_MSG = 9;

	public WarmSettingHardwareFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The analytics calls come before the cast, so they run for any host. If the host is not a
		// MainPageActivity, the trace is printed and this assignment is skipped.
		try {
			easyTracker.set("&cd", "View_Warm_Hardware");
			easyTracker.send(MapBuilder.createAppView().build());

			this.activity = (MainPageActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_warm_setting_hardware, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);

		cbSms = (CheckBox) v.findViewById(R.id.cbSms);
		// These listeners only report to analytics and save nothing. setChecked in loadData also
		// fires them whenever it changes a box's state.
		cbSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_Read_Message");
			}
		});

		cbSosLong = (CheckBox) v.findViewById(R.id.cbSosLong);
		cbSosLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_Longclick_Sos");
			}
		});

		cbFamilyLong = (CheckBox) v.findViewById(R.id.cbFamilyLong);
		cbFamilyLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_LongClick_Family");
			}
		});

		cbDisturb = (CheckBox) v.findViewById(R.id.cbDisturb);
		cbDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_Let_Me_Alone");
			}
		});

		cbSosSms = (CheckBox) v.findViewById(R.id.cbSosSms);
		cbSosSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_Sos_Message");
			}
		});

		cbVmail = (CheckBox) v.findViewById(R.id.cbVmail);
		cbVmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendEventToGA("View_Warm_Hardware", "Click_Voice_Mail");
			}
		});

		spTimeArea = (Spinner) v.findViewById(R.id.spTimeArea);
		spTimeArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
				sendEventToGA("View_Warm_Hardware", "Click_Time_Zone");
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
		});

		spLanguage = (Spinner) v.findViewById(R.id.spLanguage);
		spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
				sendEventToGA("View_Warm_Hardware", "Click_Language");
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
		});
		// Applies the application's pixel sizes directly, so the stored values are used as they
		// are, with no scaling.
		cbSosLong.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		cbFamilyLong.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		cbDisturb.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		cbSosSms.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
		cbVmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);

		TextView tSosLong = (TextView) v.findViewById(R.id.cbSosLongDesc);
		tSosLong.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
		TextView tFamilyLong = (TextView) v.findViewById(R.id.cbFamilyLongDesc);
		tFamilyLong.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		MyApplication.log("WARM", "in onStart()");
		
		// Runs in onStart rather than onCreateView because getView() returns the view only after
		// onCreateView has returned.
		setTitleTextSize(R.id.cbSosLongText, R.id.cbFamilyLongText, R.id.cbDisturbText, R.id.cbSosSmsText,
				R.id.cbVmailText, R.id.spTimeArea_text, R.id.spLanguage_text);
		setTextSubSize(R.id.cbSosLongDesc, R.id.cbFamilyLongDesc, R.id.cbDisturbDesc,
				R.id.cbSosSmsDesc, R.id.cbVmailDesc);
		// A new fetch thread starts on every onStart, so returning to the page reloads both lists.
		updateTimezoneAndLanguageList();

	}
	
	/**
	 * Applies the list-item title size to every id given; an id missing from the layout passes
	 * null to setTextSize.
	 */
	private void setTitleTextSize(int ...resId) {
		for (int i = 0; i < resId.length; i++)
			MyApplication.setTextSize(getView().findViewById(resId[i]), GlobalTextSize.TEXT_LIST_ITEM);
	}
	
	private void setTextSubSize(int ...resId) {
		for (int i = 0; i < resId.length; i++)
			MyApplication.setTextSize(getView().findViewById(resId[i]), GlobalTextSize.TEXT_LIST_ITEM_SUB);
	}

	private void updateTimezoneAndLanguageList() {
		// The network calls run off the UI thread, and every result, good or bad, is posted to
		// updateHandler because only that handler touches views.
		Thread updateThread = new Thread() {
			public void run() {
				// With no network, no request is made and only the alert for code "03" is posted.
				if (!Util.hasNet(activity)) {
					// show dialog msg
					updateHandler.sendMessage(updateHandler.obtainMessage(
							SHOW_MSG,
							((MyApplication) activity.getApplicationContext()).parseErrorCodeMessage("03")));
				} else {
					// Both lists are requested with the same credentials and differ only in the
					// parameter name.
					String timezoneData = ApiHandler.getSysParamList(getActivity(),
							PrefConstant.getLastLoginAccount(activity),
							Gooson.getCurrentUserAccount(),
							PrefConstant.getLastLoginPw(activity), "timeZoneString");
					String languageData = ApiHandler.getSysParamList(getActivity(),
							PrefConstant.getLastLoginAccount(activity),
							Gooson.getCurrentUserAccount(),
							PrefConstant.getLastLoginPw(activity),
							"language");
					// An empty response for either list shows code "01" and skips both lists.
					if (timezoneData.equals("") || languageData.equals("")) {
						updateHandler.sendMessage(updateHandler.obtainMessage(
								SHOW_MSG,
								((MyApplication) activity.getApplicationContext()).parseErrorCodeMessage("01")));
					} else {
						try {
							// Only the first object of the returned array is read. A status of "0"
							// means success; any other status turns its msg into an alert.
							JSONObject obj = new JSONArray(timezoneData).getJSONObject(0);
							if (!obj.optString("status").equals("0")) {
								updateHandler.sendMessage(updateHandler.obtainMessage(
										SHOW_MSG,
										((MyApplication) activity.getApplicationContext()).parseErrorCodeMessage(obj.optString("msg"))));
							} else {
								updateHandler.sendMessage(updateHandler.obtainMessage(
										UPDATE_TIMEZONE,
										getSysParamList(obj)));

							}
							// The language result is handled whether or not the time zone status
							// succeeded. A JSONException in either parse skips everything after it
							// and shows code "02".
							obj = new JSONArray(languageData).getJSONObject(0);
							if (!obj.optString("status").equals("0")) {
								updateHandler.sendMessage(updateHandler.obtainMessage(
										SHOW_MSG,
										((MyApplication) activity.getApplicationContext()).parseErrorCodeMessage(obj.optString("msg"))));
							} else {
								updateHandler.sendMessage(updateHandler.obtainMessage(
										UPDATE_LANGUAGE,
										getSysParamList(obj)));
							}
						} catch (JSONException e) {
							e.printStackTrace();

							updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_MSG, ((MyApplication) activity.getApplicationContext()).parseErrorCodeMessage("02")));
						}
					}
				}
			}
		};
		updateThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * all view changes requested by the fetch thread happen there.
	 */
	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIMEZONE:
					if (msg.obj != null) {
						final ArrayList<HashMap<String, String>> obj = (ArrayList<HashMap<String, String>>) msg.obj;
						// Setting a new adapter discards the old list and selection, which is why
						// the selection is set again below.
						spTimeArea.setAdapter(new SimpleAdapter(activity,
											obj,
											R.layout.watch_setup_spinner_item,
											new String[] { "name", "value" },
											new int[] { R.id.name, R.id.value }) {
									// Drop-down rows use the spinner_item layout and show only the
									// name. A convertView is reused through its Holder tag, and a
									// null name is shown as empty text.
									public View getDropDownView(int position, View convertView, ViewGroup parent) {
										View view = convertView;
										Holder holder;

										if (view == null) {
											LayoutInflater inflater = getActivity().getLayoutInflater();
											view = inflater.inflate(R.layout.spinner_item, null);
											holder = new Holder(view.findViewById(R.id.name));
											view.setTag(holder);
										} else {
											holder = (Holder) view.getTag();
										}

										String text = obj.get(position).get("name");
										((TextView) holder.name).setText(text == null ? "" : text);

										return view;
									}
								});
						MyApplication.log("WARM", "area index=[" + areaIndex + "]");
						// The index is recomputed from areaValue against the new list. For
						// example, with values "0", "5", "8" and areaValue 8, the index is 2. If
						// loadData ran while the spinner was still empty, this is where the cached
						// code gets selected.
						if (areaIndex >= 0 && areaIndex <= spTimeArea.getCount()) {
							areaIndex = getValueIndex(spTimeArea, areaValue);
							spTimeArea.setSelection(areaIndex, false);
						}
					}
					break;
				case UPDATE_LANGUAGE:
					if (msg.obj != null) {
						final ArrayList<HashMap<String, String>> obj = (ArrayList<HashMap<String, String>>) msg.obj;
						spLanguage.setAdapter(new SimpleAdapter(
								activity,
								obj,
								R.layout.watch_setup_spinner_item,
								new String[] { "name", "value" },
								new int[] { R.id.name, R.id.value }) {
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								View view = convertView;
								Holder holder;

								if (view == null) {
									LayoutInflater inflater = getActivity().getLayoutInflater();
									view = inflater.inflate(R.layout.spinner_item, null);
									holder = new Holder(view.findViewById(R.id.name));
									view.setTag(holder);
								} else {
									holder = (Holder) view.getTag();
								}

								String text = obj.get(position).get("name");
								((TextView) holder.name).setText(text == null ? "" : text);

								return view;
							}
						});
						MyApplication.log("WARM", "languageIndex=[" + languageIndex + "]");
						// Same reselection as for the time zone, using languageValue against the
						// new language list.
						if (languageIndex >= 0 && languageIndex <= spLanguage.getCount()) {
							languageIndex = getValueIndex(spLanguage, languageValue);
							spLanguage.setSelection(languageIndex, false);
						}
					}
					break;
				case SHOW_MSG:
					if (msg.obj != null) {
						// The text was already resolved by parseErrorCodeMessage on the fetch
						// thread.
						showAlert(msg.obj.toString());
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Keeps the drop-down row's name view in the row's tag so that reused rows skip findViewById.
	 */
	public class Holder {
		public View name;

		public Holder(View name) {
			this.name = name;
		}

	}

	/**
	 * The values are the server codes read from the cache, and the indexes are spinner positions.
	 * Both start at 0.
	 */
	private int languageValue = 0;
	private int areaValue = 0;
	private int languageIndex = 0;
	private int areaIndex = 0;

	@Override
	void loadData(String account) {
		// Get Last modify date
		if (activity != null) {
			// The cache is kept per account. A result of 0 means nothing has been cached, and the
			// controls keep whatever they already show.
			long lastModify = Util.getCatchDataLastModify(activity, "warm_setting_hardware_" + account);
			if (lastModify == 0) {
				MyApplication.log("WARM", "warm bp file haven't been modify");
			} else {

				updateTime.setText(getString(R.string.update_time) + "("
						+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(lastModify)) + ")");

				// Expected to be a JSON array whose first object holds the settings. A parse
				// failure leaves the controls partly or wholly unchanged.
				String data = Util.readDataFromCatch(activity, "warm_setting_hardware_" + account);
				MyApplication.log("WARM", "load data[" + data + "]");
				try {
					JSONObject obj = new JSONArray(data).getJSONObject(0);
					// Switch values are "on" or "off". A missing key gives "", which leaves the
					// box unchecked.
					cbSms.setChecked(isCheckStr(obj.optString("Switch1")));
					cbSosLong.setChecked(isCheckStr(obj.optString("Switch2")));
					cbFamilyLong.setChecked(isCheckStr(obj.optString("Switch3")));
					cbDisturb.setChecked(isCheckStr(obj.optString("Switch4")));
					cbSosSms.setChecked(isCheckStr(obj.optString("Switch5")));
					// Voice mail uses "1" and "0" instead of on/off, and it defaults to "0" when
					// missing.
					cbVmail.setChecked(obj.optString("voiceMail", "0").equals("1") ? true : false);

					String lan = obj.optString("Language", "0");
					String area = obj.optString("Area", "0");
					// Both codes update only when the language is a single digit and the area is
					// one or more digits. For example, Language "12" leaves both codes at their
					// previous values, even if Area is valid.
					if (lan.matches("[0-9]") && area.matches("[0-9]+")) {
						languageValue = Integer.parseInt(lan);
						areaValue = Integer.parseInt(area);
					} else {
						MyApplication.log("WARM", "lan=[" + lan + "] & area=[" + area + "] not match");
					}
					MyApplication.log("WARM", "area value=[" + areaValue + "]");
					MyApplication.log("WARM", "language value=[" + languageValue + "]");
					// While the spinner is still empty, getCount() is 0, so only code 0 passes and
					// getValueIndex returns 0. For any other code the index stays 0 until
					// updateHandler selects it again.
					if (areaValue >= 0 && areaValue <= spTimeArea.getCount()) {
						areaIndex = getValueIndex(spTimeArea, areaValue);
						spTimeArea.setSelection(areaIndex, false);
					} else
						areaIndex = 0;
					if (languageValue >= 0 && languageValue <= spLanguage.getCount()) {
						languageIndex = getValueIndex(spLanguage, languageValue);
						spLanguage.setSelection(languageIndex, false);
					} else
						languageIndex = 0;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else
			MyApplication.log("WARM", "activity is null..");

	}

	/**
	 * The match ignores case, so "ON" and "On" count as checked; anything else, including "",
	 * counts as unchecked.
	 */
	private boolean isCheckStr(String value) {
		return value.equalsIgnoreCase("on");
	}

	/**
	 * Scans the items in order and returns the first position whose "value" parses to the given
	 * code. For example, with values "3" and "7", code 7 gives 1. An item whose value is missing
	 * or not numeric throws, and the loop skips it. With no match or a null spinner, the result is
	 * 0, which is the first item.
	 */
	private int getValueIndex(Spinner sp, int value) {
		if (sp != null) {
			for (int i = 0; i < sp.getCount(); i++) {
				try {
					if (value == Integer.valueOf(((HashMap<String, String>) sp.getItemAtPosition(i)).get("value")))
						return i;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	@Override
	int getUpdateCode() {		
		// Tells the superclass which UpdateIntentService request refreshes this page's data.
		return UpdateIntentService.UPDATE_WARM_SETTING_HARDWARE;
	}

	@Override
	int getEditCode() {
		// Sent as the "action" extra of the save Intent.
		return UpdateIntentService.EDIT_WARM_SETTING_HARDWARE;
	}

	@Override
	void onUpdateFinish() {		
	}

	@Override
	String getPageTitle() {
		return getString(R.string.hardware_setting);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		
		// Each click builds a new request from whatever the controls show at that moment.
		return new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Hardware", "Click_Save");
				// Test accounts and offline devices get an alert, and nothing is sent.
				if (PrefConstant.isTestAccount(getActivity())) {
					showAlert(getString(R.string.alert_test_account));
				} else if (Util.hasNet(activity) == false) {
					showAlert(R.string.alert_no_network);
				} else {								
					// The progress indicator is shown before the service starts; this listener
					// never dismisses it.
					showWaitProgress(getActivity());

					Intent intent = new Intent(activity, UpdateIntentService.class);
					intent.putExtra("action", getEditCode());

					// The hash and timestamp come from the login account and the stored password.
					// The settings target the current user account, which is sent separately from
					// login_account.
					ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
					intent.putExtra("account", Gooson.getCurrentUserAccount());
					intent.putExtra("hash", attr.getHashData());
					intent.putExtra("timestamp", attr.getTimeStamp());
					intent.putExtra("login_account", Gooson.getLoginAccount());
					intent.putExtra("uuid", Gooson.getDeviceIMEI());
					intent.putExtra("edit", true);
					// Each setting goes as a pair, a literal name nN and a value vN. Switch values
					// use "on"/"off", the same form loadData reads back.
					intent.putExtra("n1", "n1");
					intent.putExtra("v1", cbSms.isChecked() ? "on" : "off");
					intent.putExtra("n2", "n2");
					intent.putExtra("v2", cbSosLong.isChecked() ? "on" : "off");
					intent.putExtra("n3", "n3");
					intent.putExtra("v3", cbFamilyLong.isChecked() ? "on" : "off");
					intent.putExtra("n4", "n4");
					intent.putExtra("v4", cbDisturb.isChecked() ? "on" : "off");
					intent.putExtra("n5", "n5");
					intent.putExtra("v5", cbSosSms.isChecked() ? "on" : "off");
					intent.putExtra("n6", "n6");
					// The selected item's "value" string is sent unchanged. A spinner whose server
					// list did not load has no item, and the code loadData read is sent again.
					intent.putExtra("v6", spTimeArea.getSelectedItem() == null ? String.valueOf(areaValue) : ((HashMap<String, String>) spTimeArea.getSelectedItem()).get("value"));
					intent.putExtra("n7", "n7");
					intent.putExtra("v7", spLanguage.getSelectedItem() == null ? String.valueOf(languageValue) : ((HashMap<String, String>) spLanguage.getSelectedItem()).get("value"));
					// Voice mail is sent as "1"/"0", matching the format loadData reads.
					intent.putExtra("voiceMail", cbVmail.isChecked() ? "1" : "0");

					activity.startService(intent);
				}
			}
		};
	}

}
