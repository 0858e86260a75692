/*
 * Shows the current account's active-area records (radius, time, battery, location type, address
 * and coordinates) on a hosted map and in a slide-in list. initData first draws whatever is cached
 * under "activearea_" plus the account, then starts UpdateIntentService to fetch fresh data. When
 * a "forground" broadcast reports that this account's fetch has finished, UpdateReceiver reads the
 * cache again and redraws, this time with error dialogs enabled. The map is reached through the
 * ActiveMapFragment in the activity: its hosted activity is cast to IActiveMapActivity and given
 * an ActiveAreaInterface callback for captions, progress and pin taps. The data list feeds both
 * the map and the side list, whose row 0 is a "show all" entry that shifts every record row down
 * by one.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.map.ActiveAreaData;
import com.welvizo.angelcare.map.ActiveMapFragment;
import com.welvizo.angelcare.map.BaiduMapOverlayItem;
import com.welvizo.angelcare.map.MapOverlayItem;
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

/**
 * Implements the footer listener so that returning to this page through the footer reloads
 * everything through initData.
 */
public class ActiveAreaFragment extends BaseFragment implements
		FooterBarFragment.OnFooterPageChangeListener {

	private final static String TAG = "ActiveArea";

	private View view = null;
	/**
	 * Record i appears as list row i + 1. readActiveAreaData can return null on any failure, so
	 * every reader checks for null before using the size.
	 */
	private ArrayList<ActiveAreaData> data = new ArrayList<ActiveAreaData>();
	private TextView textView = null;
	private TextView tvUpdateTime = null;
	/**
	 * Bound lazily by initiateMapActivity and null until then. Callers check it and bind it before
	 * calling map methods.
	 */
	private IActiveMapActivity mapActivity = null;
	/**
	 * Map type taken when the view is built or the map is bound. onResume compares it with
	 * Gooson.getMapType() to detect a change of map provider.
	 */
	private int MAP_TYPE = 0;

	boolean isPause = true;
	ImageButton sideBar = null;
	MainPageInterface listener = null;
	Activity activity = null;
	/**
	 * Null means not registered. onResume registers it only when null, and onDestroyView resets it
	 * to null, so it is never registered twice.
	 */
	UpdateReceiver receiver = null;
	private RelativeLayout mapListView = null;
	private ListView activeListView = null;
	private ProgressBar activeListProgressBar = null;
	private TextView tvListNoData = null;
	/**
	 * Main-thread handler that runs the delayed list build from showListData.
	 */
	Handler handler = new Handler();

	/**
	 * Lets the map side call back into this fragment. It is implemented anonymously in
	 * initiateMapActivity and replaced each time that method runs.
	 */
	interface ActiveAreaInterface {
		void onChangeText(String text);

		void showLoadingDialog(String title, String msg);

		void hideLodingDialog();

		void clickPin(Object overlayItem);

		StateListDrawable getLeaveHomePin();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		easyTracker.set("", "View_Move_Area");
		easyTracker.send(MapBuilder.createAppView().build());
		// If the host does not implement MainPageInterface, listener stays null and only a log
		// line is written; most later uses check listener for null.
		try {
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(getClass().getName(), "class[" + activity.toString() + "]" + "must implements ActiveAreaListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending list-building runnable so it cannot run against views that are being
		// released.
		handler.removeCallbacksAndMessages(null);
		try {

			if (receiver != null && activity != null) {
				try {
					// The field is reset only after a successful unregister, so the next onResume
					// registers a fresh receiver.
					activity.unregisterReceiver(receiver);
					receiver = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			MyApplication.log(TAG, "in PositionRescueFragment() - onDestroyView()");
			// Removes the nested map fragment by its layout id, so that inflating the layout again
			// in onCreateView does not meet a leftover fragment with the same id.
			Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.my_map_fragment1);
			if (f != null) {
				MyApplication.log(TAG, "in PositionRescueFragment() - remove()");
				getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MAP_TYPE = Gooson.getMapType();
		// A view from an earlier call is detached from its old parent before a newly inflated view
		// replaces it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		try {
			// If inflation throws, view keeps its previous value, and the lookups below run on
			// that value.
			view = inflater.inflate(R.layout.fragment_active_area, container, false);
		} catch (InflateException ex) {
			MyApplication.logE("InflateException", ex.toString());
			ex.printStackTrace();
		}
		textView = (TextView) view.findViewById(R.id.position_text);
		sideBar = (ImageButton) view.findViewById(R.id.imgSideBar);
		sideBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActiveListView();
			}
		});
		tvUpdateTime = (TextView) view.findViewById(R.id.text_update_time);
		MyApplication.setTextSize(textView, GlobalTextSize.TEXT);
		mapListView = (RelativeLayout) view.findViewById(R.id.list);
		tvListNoData = (TextView) mapListView.findViewById(R.id.list_text);
		activeListView = (ListView) mapListView.findViewById(R.id.active_listview);
		// Row 0 is the "show all" entry and animates from the last record index. Any other row
		// maps to record position - 1: for example, tapping row 3 calls showPoint(2, true), which
		// is the third record.
		activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				MyApplication.log(TAG, "click item: " + position);
				if (data != null) {
					System.out.println("onItemClick data.size=" + data.size() + " position=" + position);
					if (data.size() > 0) {
						// Binds the map here if the user taps before any other path has bound it.
						if (mapActivity == null) {
							initiateMapActivity();
						}
						if (position == 0) {
							mapActivity.startCircleAnimate(data.size() - 1);
						} else {

							mapActivity.showPoint(position - 1, true);
						}
					}
				}
			}
		});
		mapListView.findViewById(R.id.imgSideBar2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideActiveListView();
			}
		});
		activeListProgressBar = (ProgressBar) mapListView.findViewById(R.id.progress);

		initData();
		return view;
	}

	private void showSideBar() {
		if (sideBar != null) {
			sideBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideSideBar() {
		if (sideBar != null) {
			sideBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Slides the panel in and hides the side-bar button only when the panel is hidden. The list is
	 * rebuilt in every case, so showLayout can call this to refresh an open panel.
	 */
	private void showActiveListView() {
		sendEventToGA("View_Move_Area", "Click_Side_Bar");
		if (mapListView != null) {
			if (mapListView.getVisibility() == View.GONE) {
				mapListView.setVisibility(View.VISIBLE);
				mapListView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_right));
				hideSideBar();
			}
			showListData();
		}
	}

	/**
	 * Visibility becomes GONE only when the slide-out animation ends, so the animation stays
	 * visible. The side-bar button reappears at the same moment.
	 */
	private void hideActiveListView() {
		if (mapListView != null) {
			if (mapListView.getVisibility() == View.VISIBLE) {
				Animation ani = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
				ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (mapListView != null) {
							mapListView.setVisibility(View.GONE);
						}
						showSideBar();
					}

				});
				mapListView.startAnimation(ani);
			}
		}
	}

	/**
	 * Shows the spinner, then builds the adapter 500 ms later on the handler. Two records give
	 * three rows: "show all", then "1." and "2.". Null data leaves the old adapter in place and
	 * only hides the spinner.
	 */
	private void showListData() {
		if (activeListProgressBar != null) {
			activeListProgressBar.setVisibility(View.VISIBLE);
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (data != null) {
					if (data.size() == 0) {
						tvListNoData.setVisibility(View.VISIBLE);
					} else {
						tvListNoData.setVisibility(View.GONE);
					}

					final String KEY_TITLE = "ItemTitle";
					final String KEY_CONTENT = "ItemText";
					ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
					// The "show all" header is added only when there is at least one record, which
					// keeps the position offset in the click handler valid.
					if (data.size() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(KEY_TITLE, "");
						map.put(KEY_CONTENT, getString(R.string.show_all));
						listData.add(map);
					}
					for (int i = 0; i < data.size(); i++) {
						ActiveAreaData item = data.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(KEY_TITLE, (i + 1) + ".");
						// A time of zero or less, including the -1 that readActiveAreaData stores
						// when parsing fails, is shown as the no-data string.
						map.put(KEY_CONTENT, item.getTimeMill() > 0 ? sdf.format(item.getTimeMill()) : getString(R.string.no_data));
						listData.add(map);
					}
					SimpleAdapter adapter = new SimpleAdapter(activity, listData, R.layout.active_area_listitem, new String[] { KEY_TITLE, KEY_CONTENT },
							new int[] { R.id.listItemTitle, R.id.listItemText });
					activeListView.setAdapter(adapter);
				}
				if (activeListProgressBar != null) {
					activeListProgressBar.setVisibility(View.GONE);
				}
			}
		}, 500);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			listener.setHeaderTitle(getString(R.string.btn_active_area));
			// In street mode the button shows the map icon and the map is set to non-satellite
			// (false); in any other mode it shows the satellite icon and the map is set to
			// satellite.
			if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
				listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
				mapChange(false);
			} else {
				listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
				mapChange(true);
			}

			MAP_TYPE = Gooson.getMapType();
		}
		// Relies on getView(), which is non-null here because onCreateView has already returned
		// the view.
		setTextSubSize(R.id.textGPS, R.id.textGSM, R.id.textWIFI);
	}

	private void setTitleTextSize(int... resId) {
		for (int i = 0; i < resId.length; i++) {
			MyApplication.setTextSize(getView().findViewById(resId[i]), GlobalTextSize.TEXT_LIST_ITEM);
		}
	}

	private void setTextSubSize(int... resId) {
		for (int i = 0; i < resId.length; i++) {
			MyApplication.setTextSize(getView().findViewById(resId[i]), GlobalTextSize.TEXT_LIST_ITEM_SUB);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.log(TAG, "in PositionRescueFragment() - in onResume()");
		listener.setNowFragment(this);
		try {
			// Registers only once per view lifetime. UpdateReceiver then filters broadcasts by
			// account and type.
			if (receiver == null) {
				IntentFilter filter_refresh = new IntentFilter("forground");
				receiver = new UpdateReceiver();
				activity.registerReceiver(receiver, filter_refresh);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the provider changed since MAP_TYPE was taken, the display mode is applied again
		// and the host is notified. Otherwise the map is bound again, which refreshes MAP_TYPE and
		// the callback.
		if (Gooson.getMapType() != MAP_TYPE) {
			MyApplication.log(TAG, "in PositionRescue onResume - map change");
			if (listener != null) {
				if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
					listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
					mapChange(false);
				} else {
					listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
					mapChange(true);
				}

				listener.onActiveAreaMapTypeChange();
			}
		} else {
			MyApplication.log(TAG, "in PositionRescue onResume - map not change");
			initiateMapActivity();
		}
	}

	@Override
	public void onFooterBarChangePage() {
		initData();
	}

	private void showProgressDialog(String title, String msg) {
		if (listener != null) {
			listener.showProgressDialog(title, msg);
		}
	}

	private void hideProgressDialog() {
		if (listener != null) {
			listener.hideProgressDialog();
		}
	}

	/**
	 * Looks up the map fragment by id, casts its hosted activity and installs a new callback. Each
	 * call replaces the previous callback.
	 */
	private void initiateMapActivity() {
		MAP_TYPE = Gooson.getMapType();
		MyApplication.log(TAG, "in initiateMapActivity()");
		ActiveMapFragment mapFragment = (ActiveMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.my_map_fragment1);
		mapActivity = (IActiveMapActivity) mapFragment.getHostedActivity();
		mapActivity.setActiveAreaInterface(new ActiveAreaInterface() {

			@Override
			public void onChangeText(String text) {
				if (textView != null) {
					textView.setText(text);
				}
			}

			@Override
			public void showLoadingDialog(String title, String msg) {
				showProgressDialog(title, msg);
			}

			@Override
			public void hideLodingDialog() {
				hideProgressDialog();
			}

			@Override
			public void clickPin(Object overlayItem) {
				// Title and snippet come from either overlay type. Any other object leaves both
				// strings empty, so no dialog appears.
				String detail = "";
				String title = "";
				if (overlayItem instanceof BaiduMapOverlayItem) {
					detail = ((BaiduMapOverlayItem) overlayItem).getSnippet();
					title = ((BaiduMapOverlayItem) overlayItem).getTitle();
				} else if (overlayItem instanceof MapOverlayItem) {
					detail = ((MapOverlayItem) overlayItem).getSnippet();
					title = ((MapOverlayItem) overlayItem).getTitle();
				}
				System.out.println("clickPin " + detail + " " + title);

				// The dialog appears only for an all-digit snippet, such as "150", shown as a
				// range in metres. The format string is built from several resources, with title
				// and detail as its arguments.
				if (detail.matches("[0-9]+")) {
					if (!isDetached()) {
						new CustomDialog.Builder(activity).setTitle(getString(R.string.alert_leavehome_detail)).setMessage(String.format(getString(R.string.leave_home_range) + "\n  " + getString(R.string.address) + "" + getString(R.string.range) + "" + getString(R.string.unit_m), title, detail))
								.setCenterButton(getString(R.string.btn_confirm), null).create().show();
					}
				}

			}

			@Override
			public StateListDrawable getLeaveHomePin() {
				// Returns a drawable with no states added.
				StateListDrawable sld = new StateListDrawable();
				return sld;
			}
		});
	}

	/**
	 * Reads the cached JSON for the account. It returns null when the cache is empty, when status
	 * is "1", or when the JSON cannot be parsed, and shows a dialog for each case only if showMsg
	 * is set and the fragment is attached. The local data string shadows the field.
	 */
	private ArrayList<ActiveAreaData> readActiveAreaData(String account, boolean showMsg) {

		String data = Util.readDataFromCatch(activity, "activearea_" + account);
		MyApplication.log(TAG, "\ufffd\ufffd\ufffd\u02b0\u03f0\ufffd\ufffd\ufffd[" + data + "]");
		if (data.equals("")) {
			// 無資料
			if (showMsg && !isDetached()) {
				System.out.println("11111111111111111111111");
				new CustomDialog.Builder(activity).setTitle(getString(R.string.text_alert)).setMessage(getString(R.string.alert_update_failed)).setCenterButton(getString(R.string.btn_confirm), null).create().show();
			}
			return null;
		}
		try {
			JSONArray arr = new JSONArray(data);
			JSONObject obj;
			// Only the first element of the outer array is read.
			obj = arr.getJSONObject(0);

			if (obj.getString("status").equals("1")) {
				String errorMsg = ((MyApplication) activity.getApplication()).parseErrorCodeMessage(obj.optString("msg"));
				MyApplication.log(TAG, "error msg = [" + errorMsg + "]");
				if (showMsg && !isDetached()) {
					System.out.println("errorMsg=================================" + errorMsg);
					new CustomDialog.Builder(activity).setTitle(getString(R.string.text_alert)).setMessage(errorMsg).setCenterButton(getString(R.string.btn_confirm), null).create().show();
				}
				return null;
			}
			// A missing count gives 0, which produces an empty list rather than null; showLayout
			// then shows the no-data caption.
			int count = obj.optInt("count", 0);
			// The seven arrays are parallel, and each entry is an object with a single key. With
			// count 2, index 0 and index 1 are read from each array; an array shorter than count
			// throws JSONException, and the whole result becomes null.
			JSONArray radius = obj.getJSONArray("radius");
			JSONArray time = obj.getJSONArray("time");
			JSONArray elec = obj.getJSONArray("electricity");
			JSONArray type = obj.getJSONArray("type");
			JSONArray location = obj.getJSONArray("location");
			JSONArray longitude = obj.getJSONArray("longitude");
			JSONArray latitude = obj.getJSONArray("latitude");
			ArrayList<ActiveAreaData> list = new ArrayList<ActiveAreaData>();
			for (int i = 0; i < count; i++) {
				ActiveAreaData active = new ActiveAreaData();
				active.setIndex(i);
				active.setRadius(radius.getJSONObject(i).optInt("radius", -1));
				try {
					// The time is split on runs of non-digits, so "12:30" gives {"12","30"}, and
					// the parts go to Util.getTimeMill. Any failure stores -1 for this record
					// only.
					active.setTimeMill(Util.getTimeMill(time.getJSONObject(i).getString("time").split("[^0-9]+")));
				} catch (Exception e) {
					e.printStackTrace();
					active.setTimeMill(-1l);
				}
				active.setElectricity(elec.getJSONObject(i).optInt("electricity", -1));
				active.setLocationType(type.getJSONObject(i).optInt("location_type", -1));
				active.setAddress(location.getJSONObject(i).optString("location"));
				// Missing coordinates default to 0.0, while missing radius, battery and type
				// values default to -1.
				active.setLongitude(longitude.getJSONObject(i).optDouble("longitude", 0.0));
				active.setLatitude(latitude.getJSONObject(i).optDouble("latitude", 0.0));
				list.add(active);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		if (showMsg && !isDetached()) {
			System.out.println("22222222222222222222222");
			new CustomDialog.Builder(activity).setTitle(getString(R.string.text_alert)).setMessage(getString(R.string.alert_lost_connection)).setCenterButton(getString(R.string.btn_confirm), null).create().show();
		}
		return null;
	}

	/**
	 * Shows the wait progress, which UpdateReceiver hides on finish or error. The hash and
	 * timestamp are built from the login account and the last password, while "account" carries
	 * the current user's account, which the receiver later compares.
	 */
	private void sendUpdateIntent(int updateCode) {
		showWaitProgress(getActivity());
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", updateCode);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		activity.startService(intent);
	}

	private void setUpdateTime(long timeMill) {
		// The format pattern comes from a string resource.
		tvUpdateTime.setText(getString(R.string.text_last_update) + "(" + new SimpleDateFormat(getString(R.string.format_last_update_time)).format(new Date(timeMill)) + ")");
	}

	private void showLayout(String account, boolean showMsg) {
		System.out.println("showLayout");
		// The shown time is the cache file's last-modified time, not a value read from the data.
		setUpdateTime(Util.getCatchDataLastModify(activity, "activearea_" + account));
		if (mapActivity == null) {
			initiateMapActivity();
		}
		data = readActiveAreaData(account, showMsg);
		if (data == null) {
			// The caption is set here only when there is no data; otherwise the map may set it
			// through onChangeText.
			textView.setText(getString(R.string.text_active_area_no_data));
		} else {
			if (data.size() == 0) {
				textView.setText(getString(R.string.text_active_area_no_data));
			}
			if (mapListView.getVisibility() == View.VISIBLE) {
				showActiveListView();
			}
		}
		// Runs even when data is null, so the map also receives the failed state.
		mapActivity.refresh(data);
	}

	public void initData() {
		System.out.println("initData");
		// Cache first with showMsg off, so a missing or stale cache raises no dialog before the
		// network fetch runs.
		showLayout(Gooson.getCurrentUserAccount(), false);
		sendUpdateIntent(UpdateIntentService.UPDATE_ACTIVE_AREA);
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String updateAccount = intent.getStringExtra("account");
			// Broadcasts for other accounts are ignored, so results from an account switch cannot
			// overwrite this view.
			if (updateAccount == null || !updateAccount.equals(Gooson.getCurrentUserAccount())) {
				MyApplication.log(TAG, "");
				return;
			}
			int type = intent.getIntExtra("type", 0);
			// 28: active area update
			if (type == UpdateIntentService.UPDATE_ACTIVE_AREA) {
				int check = intent.getIntExtra("return_type", 0);
				// The finish result redraws with dialogs enabled. Both error results hide the
				// progress and show an alert only if a message is present. Any other return type
				// is ignored and leaves the progress showing.
				switch (check) {
				case UpdateIntentService.RETURN_UPDATE_FINISH:
					hideProgress();
					System.out.println("onReceive");
					showLayout(updateAccount, true);
					break;
				case UpdateIntentService.RETURN_UPDATE_ERROR:
				case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR:
					hideProgress();
					String msg = intent.getStringExtra("message");
					if (msg != null) {
						showAlert(((MyApplication) activity.getApplication()).parseErrorCodeMessage(msg));
					}

					break;
				}
			}
		}
	}

	View.OnClickListener clickMapSatelite = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Chooses the icon and satellite flag from the stored mode and passes itself again, so
			// the button keeps this listener.
			if (PrefConstant.getMapDisplayMode(getActivity()) == PrefConstant.streetMode) {
				listener.setRightBtn(R.drawable.icon_satelite, "", clickMapSatelite);
				mapChange(true);
			} else {
				listener.setRightBtn(R.drawable.icon_map, "", clickMapSatelite);
				mapChange(false);
			}

		}
	};

	/**
	 * 地圖轉換到正常及衛星模式
	 * 
	 * @param status
	 *            true為衛星，false為正常
	 */
	public void mapChange(Boolean status) {
		// The analytics event is sent even when the map is not yet bound.
		sendEventToGA("View_Move_Area", "Click_Map_Switch");
		if (mapActivity != null) {
			mapActivity.changMapSatellite(status);
		}
	}

	/**
	 * One shared dialog: while it is showing, new messages are appended to it instead of opening
	 * another dialog.
	 */
	CustomDialog alertDialog = null;

	@Override
	public void showAlert(String message) {
		try {
			if (activity != null) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.appendMessage(message);
				} else {
					System.out.println("message==" + message);
					alertDialog = new CustomDialog.Builder(activity).setTitle(getString(R.string.text_alert)).setMessage(message).setCenterButton(getString(R.string.btn_confirm), null).create();
					// The dialog is created even when the fragment is detached, but it is shown
					// only while attached. Any exception is printed and swallowed.
					if (!isDetached()) {
						alertDialog.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
