/*
 * Shows the latest known position of the selected account: a map hosted by a separate fragment, a
 * text summary and the time of the last update. refreshMap first redraws from the cached reply
 * through showLayout, then asks UpdateIntentService for fresh data. UpdateReceiver hears the
 * service's broadcasts and redraws or alerts. The second receiver redraws on ACTION_REFRESH for
 * the current account. initiateMapHostActivity gives the map host a callback whose
 * getPositionRescue parses the cache, may reverse-geocode on a worker thread and writes the
 * summary. Receivers are registered in onResume and removed in onDestroyView, and mapActivity must
 * be set before refreshMap or mapChange runs.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.map.IPositionMapActivity;
import com.welvizo.angelcare.map.PositionMapFragment;
import com.welvizo.angelcare.map.PositionRescueData;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class PositionRescueFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener {

	private static final String TAG = "PositionRescue";
	/**
	 * Map type captured in onCreateView and onStart; onResume compares it with Gooson.getMapType()
	 * to notice a change made while this screen was away.
	 */
	int MAP_TYPE = 0;
	/**
	 * Kept by this instance across onDestroyView. onCreateView detaches a previous copy from its
	 * parent before inflating a new one.
	 */
	private View view = null;
	private TextView tvUpdateTime = null;
	private IPositionMapActivity mapActivity;
	Activity activity = null;
	MainPageInterface listener = null;
	/**
	 * Null means UpdateReceiver is not registered; onResume creates and registers it,
	 * onDestroyView unregisters it and clears it again.
	 */
	UpdateReceiver updateReceiver = null;
	boolean receiverRegistered = false;

	Button handler_right_btn = null;
	/**
	 * Whether the reply getPositionRescueData last read lacks GPS or station coordinates; each parse
	 * starts with both true. getPositionRescue uses them to choose GPS first, then station, for the
	 * address lookup.
	 */
	boolean gpsCoordinatesNull = true, stationCoordinatesNull = true;
	/**
	 * Written by the geocoding worker threads and read by the runnable each one then posts to the
	 * UI thread.
	 */
	String searchAddress = "";

	/**
	 * Picks from the stored display mode: street mode gets the satellite icon and mapChange(true),
	 * otherwise the map icon and mapChange(false). onStart makes the opposite pairing, so a click
	 * reverses what onStart set up. The listener passes itself again as the new button handler.
	 */
	View.OnClickListener clickMapSatelite = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			sendEventToGA("View_Rescue", "Click_Map_Switch");
			if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
				listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
				mapChange(true);
			} else {
				listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
				mapChange(false);
			}

		}
	};
	private TextView textView;

	/**
	 * Records the screen view, keeps the activity for receivers and services, and leaves listener
	 * null if the activity lacks MainPageInterface; methods that check listener then skip header
	 * and dialog work.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Rescue");
		easyTracker.send(MapBuilder.createAppView().build());
		this.activity = activity;
		try {
			// 確認MainActivity已經實作此需要的監聽式
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(getClass().getName(), "class[" + activity.toString()
					+ "]must implements PositionRescueListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MAP_TYPE = Gooson.getMapType();
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws, view keeps the earlier instance, if there was one.
		try {
			view = inflater.inflate(R.layout.fragment_position_rescue, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}

		textView = (TextView) view.findViewById(R.id.position_text);
		tvUpdateTime = (TextView) view.findViewById(R.id.text_update_time);

		view.findViewById(R.id.btn_refresh).setOnClickListener(click_refresh);
		view.findViewById(R.id.btn_startGPS).setOnClickListener(click_startGPS);

		MyApplication.setTextSize(view.findViewById(R.id.btn_startGPS), GlobalTextSize.BUTTON);
		MyApplication.setTextSize(view.findViewById(R.id.position_text), GlobalTextSize.TEXT);

		// Update From GCM

		initiateMapHostActivity();
		// refreshMap reaches mapActivity through showLayout, so it must follow
		// initiateMapHostActivity, which sets that field.
		refreshMap();
		return view;
	}

	/**
	 * Runs after onCreateView, so getView() is available to setTextSubSize. Sets the header and
	 * the map/satellite button to match the stored display mode.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (listener != null) {
			listener.setHeaderTitle(getString(R.string.btn_position_rescue));
			if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
				listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
				mapChange(false);
			}
			else {
				listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
				mapChange(true);
			}
			MAP_TYPE = Gooson.getMapType();
		}

		setTextSubSize(R.id.textGPS, R.id.textGSM, R.id.textWIFI, R.id.btn_startGPS);
	}

	@SuppressWarnings("unused")
	private void setTitleTextSize(int... resIds) {
		for (int idx = 0; idx < resIds.length; idx++) {
			MyApplication.setTextSize(getView().findViewById(resIds[idx]), GlobalTextSize.TEXT_LIST_ITEM);
		}
	}

	/**
	 * Applies the list sub-item text size to each given view id; needs the fragment's view to
	 * exist.
	 */
	private void setTextSubSize(int... resIds) {
		for (int idx = 0; idx < resIds.length; idx++) {
			MyApplication.setTextSize(getView().findViewById(resIds[idx]), GlobalTextSize.TEXT_LIST_ITEM_SUB);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.log(TAG, "in PositionRescueFragment() - in onResume()");

		// Registers both receivers only once, because the guards keep a second onResume from
		// registering them again.
		listener.setNowFragment(this);

		try {
			if (updateReceiver == null) {
				// UpdateReceiver listens for the "forground" action, which carries the service's
				// results.
				IntentFilter intentFilter = new IntentFilter("forground");
				updateReceiver = new UpdateReceiver();
				activity.registerReceiver(updateReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Like updateReceiver, registered once until onDestroyView unregisters it.
			if (!receiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(ACTION_REFRESH);
				getActivity().registerReceiver(receiver, filter);
				receiverRegistered = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map type changed while this screen was not in front, so the button and map mode are
		// set again and the listener is told.
		if (Gooson.getMapType() != MAP_TYPE) {
			MyApplication.log(TAG, "in PositionRescue onResume - map change");
			if (listener != null) {
				if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
					listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
					mapChange(false);
				}
				else {
					listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
					mapChange(true);
				}
				listener.onPositionRescueMapTypeChange();
			}
		} else {
			MyApplication.log(TAG, "in PositionRescue onResume - map not change");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.log(TAG, "in PositionRescueFragment() - in onPause()");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.log(TAG, "in PositionRescueFragment() - in onStop()");
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * only printed, so teardown still goes on.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (updateReceiver != null && activity != null) {
				activity.unregisterReceiver(updateReceiver);
				updateReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication.log(TAG, "in PositionRescueFragment() - onDestroyView()");

		// Removes the map fragment from the activity's manager when this view goes; the next
		// onCreateView finds it again by the same id through initiateMapHostActivity.
		try {
			Fragment map = getActivity().getSupportFragmentManager().findFragmentById(R.id.my_map_fragment1);
			if (map != null) {
				MyApplication.log(TAG, "in PositionRescueFragment() - remove()");
				getActivity().getSupportFragmentManager().beginTransaction().remove(map).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the hosted activity of PositionMapFragment as mapActivity and installs the callbacks.
	 * If the launch intent names an account that is in the account list, that account becomes the
	 * current user.
	 */
	private void initiateMapHostActivity() {

		PositionMapFragment mapFragment = (PositionMapFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.my_map_fragment1);
		mapActivity = (IPositionMapActivity) mapFragment.getHostedActivity();
		System.out.println("initiateMapHostActivity setPositionRescueInterface");
		mapActivity.setPositionRescueInterface(new PositionRescueInterface() {

			@Override
			public void showLoadingDialog(String title, String msg) {
				if (listener != null) {
					listener.showProgressDialog(title, msg);
				}
			}

			@Override
			public void hideLodingDialog() {
				if (listener != null) {
					listener.hideProgressDialog();
				}
			}

			@Override
			public void showAlertDialog(String title, String msg) {
				if (listener != null) {
					listener.showAlertDialog(title, msg);
				}
			}

			@Override
			public PositionRescueData getPositionRescue() {
				// Three outcomes: no data, a cached address shown at once, or an empty address
				// resolved on a worker thread from GPS coordinates, or else from station
				// coordinates. If neither set of coordinates is valid, the text is left as it was.
				final PositionRescueData posData = getPositionRescueData(Gooson.getCurrentUserAccount());
				//location parsing
				if (posData == null || posData.getWatchTimeMill() == 0 || posData.getServerTimeMill() == 0) {


					textView.setText(getString(R.string.text_position_no_data));
					MyApplication.log(TAG, "position rescue data is null...");

				} else {
					MyApplication.log(TAG, "position rescue data not null");
					final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");

					if (posData.getAddress().trim().equals("")) {
						// The coordinate flags were just set by getPositionRescueData for this
						// same posData, so they describe it.
						if (!gpsCoordinatesNull){
							new Thread() {
								public void run() {
									Gooson.getMapType();

									double gpsLatitude = 0;
									double gpsLongitude = 0;
									try {
										// A non-numeric coordinate is caught here and shown as an
										// empty address.
										gpsLatitude = Double.valueOf(posData.getGpsLatitude());
										gpsLongitude = Double.valueOf(posData.getGpsLongitude());

										searchAddress = ApiHandler.getGoogleQueryReturnAddress(activity,
												gpsLatitude, gpsLongitude);
										// A lookup result of "1" is turned into an empty address.
										searchAddress = "1".equals(searchAddress) ? "" : searchAddress;

									} catch (NumberFormatException e) {
										e.printStackTrace();
										searchAddress = "";
									}

									// textView may only be changed on the UI thread, so the result
									// is posted back to it.
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The user may have left the screen meanwhile.
											if (getActivity() == null) return;
											// With a non-blank event the text has four lines:
											// name, the "at" word and the address, then the event,
											// watch time and server time; without one, the event
											// line is left out.
											textView.setText(!posData.getEvent().trim().equals("") ? String.format("%s %s %s\n%s\n%s : %s\n%s : %s", posData.getName(),
													getString(R.string.text_at), searchAddress, posData.getEvent(),getString(R.string.text_watch_time),
													sdf.format(new Date(posData.getWatchTimeMill())),
													getString(R.string.text_server_time),
													sdf.format(new Date(posData.getServerTimeMill()))) :  String.format("%s %s %s\n%s : %s\n%s : %s", posData.getName(),getString(R.string.text_at),
													searchAddress, getString(R.string.text_watch_time),
													sdf.format(new Date(posData.getWatchTimeMill())),
													getString(R.string.text_server_time),
													sdf.format(new Date(posData.getServerTimeMill())))
											);

										}
									});
								}
							}.start();
						} else if (!stationCoordinatesNull){
							new Thread() {
								public void run() {
									Gooson.getMapType();

									double stationLatitude = 0;
									double stationLongitude = 0;
									try {
										stationLatitude = Double.valueOf(posData.getStationLatitude());
										stationLongitude = Double.valueOf(posData.getStationLongitude());

										searchAddress = ApiHandler.getGoogleQueryReturnAddress(activity,
												stationLatitude, stationLongitude);
										searchAddress = "1".equals(searchAddress) ? "" : searchAddress;

									} catch (NumberFormatException e) {
										e.printStackTrace();
										searchAddress = "";
									}

									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The user may have left the screen meanwhile.
											if (getActivity() == null) return;
											textView.setText(!posData.getEvent().trim().equals("") ? String.format("%s %s %s\n%s\n%s : %s\n%s : %s", posData.getName(),
													getString(R.string.text_at), searchAddress, posData.getEvent(),getString(R.string.text_watch_time),
													sdf.format(new Date(posData.getWatchTimeMill())),
													getString(R.string.text_server_time),
													sdf.format(new Date(posData.getServerTimeMill()))) :  String.format("%s %s %s\n%s : %s\n%s : %s", posData.getName(),getString(R.string.text_at),
													searchAddress, getString(R.string.text_watch_time),
													sdf.format(new Date(posData.getWatchTimeMill())),
													getString(R.string.text_server_time),
													sdf.format(new Date(posData.getServerTimeMill())))
											);

										}
									});
								}
							}.start();
						}

					}else {
						// A cached address needs no lookup, so the text is written at once on the
						// calling thread.
						searchAddress = posData.getAddress();
						textView.setText(!posData.getEvent().trim().equals("") ? String.format("%s %s %s\n%s\n%s : %s\n%s : %s", posData.getName(),
								getString(R.string.text_at), searchAddress, posData.getEvent(),getString(R.string.text_watch_time),
								sdf.format(new Date(posData.getWatchTimeMill())),
								getString(R.string.text_server_time),
								sdf.format(new Date(posData.getServerTimeMill()))) :  String.format("%s %s %s\n%s : %s\n%s : %s", posData.getName(),getString(R.string.text_at),
								searchAddress, getString(R.string.text_watch_time),
								sdf.format(new Date(posData.getWatchTimeMill())),
								getString(R.string.text_server_time),
								sdf.format(new Date(posData.getServerTimeMill())))
						);
					}

				}

				// Returned before any background lookup ends; the summary text may change later.
				return posData;
			}

		});

		if (checkIfUpdateFromGCM()) {
			MyApplication.log(TAG, "update from gcm");
			String account = getActivity().getIntent().getStringExtra("account");
			if (account != null) {
				Gooson.startGooson();
				int index = Gooson.getUserAccountArray().indexOf(account);
				MyApplication.logE(TAG, "index: " + index);
				if (index != -1) {
					Gooson.setCurrentUserIndex(index);
				}
				MyApplication.log(TAG, "account=[" + account + "], is update from GCM");
			} else {
				MyApplication.log(TAG, "account=null, do nothing");
			}
		} else {
			MyApplication.log(TAG, "no update from gcm.");
		}
	}

	/** 確認是否從GCM進入 **/
	private boolean checkIfUpdateFromGCM() {
		// True whenever the launch intent has an "account" extra, whatever its value.
		boolean ret = false;
		Intent intent = getActivity().getIntent();
		MyApplication.log(TAG, "in checkIfUpdateFromGCM()");
		MyApplication.log(TAG, "intent=[" + intent + "]");
		if (intent.hasExtra("account")) {
			ret = true;
		} else {
			MyApplication.log(TAG, "not update from GCM");
		}

		return ret;
	}

	/** 顯示資料 **/
	private void showLayout(String account) {
		// The update time is the modification time of the cache entry "position_<account>", and
		// the map then redraws from that cache.
		setUpdateTime(Util.getCatchDataLastModify(activity, "position_" + account));
		System.out.println("showLayout refreshMap");
		mapActivity.refreshMap();
	}

	/** 取得資料 **/
	private PositionRescueData getPositionRescueData(String account) {
		// Cache entry written per watched account; an empty string yields null.
		String positionrescue = Util.readDataFromCatch(activity, "position_" + account);
		// Reset on every call so flags left by an earlier account or reply cannot pick a lookup
		// source for this one.
		gpsCoordinatesNull = stationCoordinatesNull = true;

		MyApplication.log(TAG, "[" + account + "] positionrescue [" + positionrescue + "]");

		PositionRescueData data;
		if (positionrescue.equals("")) {
			data = null;
		} else {
			try {
				// The reply is a JSON array whose first object holds a status; status "1" is an
				// error whose message is only logged, and null is returned.
				JSONObject jsonObj = new JSONArray(positionrescue).getJSONObject(0);
				if (jsonObj.optString("status").equals("1")) {
					// error

					String errorMsg = ((MyApplication) activity.getApplication()).parseErrorCodeMessage(jsonObj
							.optString("msg"));

					MyApplication.log(TAG, "errorMsg=[" + errorMsg + "]");

					data = null;

				} else {
					// getJSONArray throws JSONException when a key is missing, which ends in null;
					// an empty array gives a null object and that section is skipped.
					JSONObject stationJson = jsonObj.getJSONArray("station").optJSONObject(0);
					JSONObject markJson = jsonObj.getJSONArray("mark").optJSONObject(0);
					JSONObject dataJson = jsonObj.getJSONArray("data").optJSONObject(0);
					String lon, lat;

					data = new PositionRescueData();
					if (stationJson != null) {
						// Runs of minus signs collapse to one, so "--23.5" becomes "-23.5" before
						// parsing.
						lon = stationJson.optString("longitude").replaceAll("[-]+", "-");
						lat = stationJson.optString("latitude").replaceAll("[-]+", "-");

						MyApplication.log(TAG, "station lat=[" + lat + "] lon=[" + lon + "]");
						// Keeps only coordinates with |longitude| ≤ 180 and |latitude| ≤ 90. A
						// latitude of "95" is rejected, so the flag stays true and nothing is
						// stored.
						if (lon.equals("") || lat.equals("") || (Math.abs(Double.parseDouble(lon)) > 180)
								|| (Math.abs(Double.parseDouble(lat)) > 90)) {

						} else {
							stationCoordinatesNull = false;
							data.setStationLongitude(lon);
							data.setStationLatitude(lat);
							// The radius is used only when it is all digits; "12.5" or "-5" gives
							// 0.
							data.setStationRadius(stationJson.optString("radius").matches("[0-9]+") ? Integer
									.parseInt(stationJson.optString("radius")) : 0);
						}
					}

					// The mark section supplies the GPS coordinates and clears gpsCoordinatesNull,
					// checked the same way as the station.
					if (markJson != null) {
						lon = markJson.optString("longitude").replaceAll("[-]+", "-");
						lat = markJson.optString("latitude").replaceAll("[-]+", "-");

						MyApplication.log(TAG, "station lat=[" + lat + "] lon=[" + lon + "]");
						if (lon.equals("") || lat.equals("") || (Math.abs(Double.parseDouble(lon)) > 180)
								|| (Math.abs(Double.parseDouble(lat)) > 90)) {

						} else {
							gpsCoordinatesNull = false;
							data.setGpsLongitude(lon);
							data.setGpsLatitude(lat);
							data.setGpsRadius(markJson.optString("radius").matches("[0-9]+") ? Integer
									.parseInt(markJson.optString("radius")) : 0);
						}
					}

					if (dataJson != null) {
						data.setType(dataJson.optString("type"));
						data.setLocationType(dataJson.optInt("location_type", -1));
						data.setName(dataJson.optString("name"));
						data.setAddress(dataJson.optString("location"));
						data.setEvent(dataJson.optString("event"));
						// The time text is split on runs of non-digits, so "hh:mm:ss"-style parts
						// become separate number strings for Util.getTimeMill; an empty value
						// gives 0.
						data.setWatchTimeMill(dataJson.optString("watch_time").equals("") ? 0 : Util
								.getTimeMill(dataJson.optString("watch_time").split("[^\\d]+")));
						data.setServerTimeMill(dataJson.optString("server_time").equals("") ? 0 : Util
								.getTimeMill(dataJson.optString("server_time").split("[^\\d]+")));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				data = null;
			}

		}

		return data;
	}

	private View.OnClickListener click_refresh = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendEventToGA("View_Rescue", "Click_Refresh");
			refreshMap();
		}

	};

	/**
	 * Test accounts get an alert instead of SmsStartGpsActivity.
	 */
	private View.OnClickListener click_startGPS = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			sendEventToGA("View_Rescue", "Click_Locate_Now");
			if (PrefConstant.isTestAccount(getActivity())) {
				showAlert(getString(R.string.alert_test_account));
			} else {
				Intent intent = new Intent(getActivity(), SmsStartGpsActivity.class);
				startActivity(intent);
			}
		}

	};

	public static final String KEY_REFRESH_TYPE = "refresh_type";
	/**
	 * The only refresh constant read here: the action the receiver field registers for in
	 * onResume.
	 */
	public static final String ACTION_REFRESH = "PositionRescue_refresh";
	public static final int VALUE_REFRESH_STATION = 1;
	public static final int VALUE_REFRESH_GPS = 2;
	public static final int VALUE_REFRESH_SMSGPS = 3;

	/**
	 * Broadcasts for other accounts are ignored, so only the current account's screen redraws.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String account = intent.getStringExtra("account");
			if (account.equals(Gooson.getCurrentUserAccount())) {
				refreshMap();
			}

		}
	};

	/**
	 * Reacts only to results for the current account. Any finish or error hides the progress
	 * dialog, but only position-rescue results redraw the layout or show the parsed error message.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String account = intent.getStringExtra("account");

			if (account != null && account.equals(Gooson.getCurrentUserAccount())) {
				switch (intent.getIntExtra("return_type", 0)) {
				case UpdateIntentService.RETURN_UPDATE_FINISH:
					hideProgress();
					if (intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_POSITION_RESCUE) {
						showLayout(account);
					}
					break;

				case UpdateIntentService.RETURN_UPDATE_ERROR:
				case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR:
					hideProgress();
					if (intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_POSITION_RESCUE) {
						String message = intent.getStringExtra("message");
						if (message != null) {
							showAlert(((MyApplication) activity.getApplication()).parseErrorCodeMessage(message));
						}
					}
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Cached data appears at once; the progress shown by sendUpdateIntent is hidden when
	 * UpdateReceiver gets the result.
	 */
	public void refreshMap() {
		showLayout(Gooson.getCurrentUserAccount()); // show former data if
													// available
		sendUpdateIntent(UpdateIntentService.UPDATE_POSITION_RESCUE);
	}

	/** 向UpdateIntentService傳送api取資料 **/
	private void sendUpdateIntent(int actionNum) {

		// The request carries a hash and timestamp built from the login account and last password;
		// "account" is the watched account and "login_account" the signed-in one.
		showWaitProgress(getActivity());
		ApiAttr apiAttr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", actionNum);
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", apiAttr.getHashData());
		intent.putExtra("timestamp", apiAttr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		activity.startService(intent);
	}

	/** 實作Fragment切換頁面的監聽函示 **/
	@Override
	public void onFooterBarChangePage() {
		// Switching to this page through the footer bar reloads it the same way the refresh button
		// does.
		refreshMap();
	}

	/**
	 * Passes the mode to the map host; requires initiateMapHostActivity to have set mapActivity.
	 */
	public void mapChange(Boolean status) {
		System.out.println("mapChange changMapSatellite");
		mapActivity.changMapSatellite(status);
	}

	/**
	 * The time pattern comes from a string resource.
	 */
	private void setUpdateTime(long lastModify) {
		tvUpdateTime.setText(getString(R.string.text_last_update) + "("
				+ new SimpleDateFormat(getString(R.string.format_last_update_time)).format(new Date(lastModify)) + ")");
	}

	/**
	 * Implemented anonymously in initiateMapHostActivity and handed to the map host, which gets
	 * data and dialogs through this fragment.
	 */
	public interface PositionRescueInterface {
		PositionRescueData getPositionRescue();

		void showLoadingDialog(String title, String msg);

		void hideLodingDialog();

		void showAlertDialog(String title, String msg);
	}
}
