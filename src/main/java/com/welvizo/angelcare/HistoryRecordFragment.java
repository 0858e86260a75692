/*
 * Shows a user's history records in six tabs (SOS, fall, leave-home, call, activity and geofence)
 * and loads each tab's list from the server. initData fetches on a background thread with
 * ApiHandler.historyList and posts messages to listHandler; that Handler rebuilds the ListView
 * adapter from sosData and the time range, then updates the tab buttons and the column header.
 * SELECT_STATE is the tab state shared by the click handlers, the worker thread, the Handler and
 * the item-click callback. The requests counter makes sure that only the newest fetch updates the
 * list. Tapping an SOS, fall or leave-home row opens a Google or Baidu map screen for that record.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.struct.historyrecord.HistoryRecordListAdapter;
import com.welvizo.angelcare.struct.historyrecord.SosDataStruct;
import com.welvizo.angelcare.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sos.guider.angelcare.R;

/**
 * Lifecycle-driven list screen: the host activity must implement MainPageInterface for the title,
 * current-fragment and loading calls to happen.
 */
public class HistoryRecordFragment extends BaseFragment implements
		FooterBarFragment.OnFooterPageChangeListener {
	public static final String TAG = "HistoryRecordFragment";

	/**
	 * The selected tab codes, passed both to ApiHandler.historyList and to
	 * HistoryRecordListAdapter. They are separate from the Handler message codes below, which is
	 * why 3 and 4 appear in both sets.
	 */
	public static final int STATE_SOS = 0;
	public static final int STATE_FALL = 1;
	public static final int STATE_CALL = 2;
	public static final int STATE_LEAVE = 3;
	public static final int STATE_ACTIVITY = 4;
	public static final int STATE_GEOFENCE = 5;

	private Activity activity = null;
	/**
	 * btnSelectTab holds the tab button that is currently disabled to mark it as selected. It
	 * stays null until the Handler first runs.
	 */
	private Button historyRecordSosBtn, historyRecordFallBtn,
			historyRecordLeaveHomeBtn, historyRecordCallBtn,
			historyRecordActivityBtn, historyRecordGeofenceBtn,btnSelectTab = null;
	private ListView historyRecordList;
	
	private LinearLayout historyItemSosAndFallBox, historyItemCallBox,historyItemActivityBox;
	private TextView historyItemSosAndFallTime, historyItemCallStart,historyItemCallEnd ,historyItemActivityFeature,
	historyItemCallSumTime;

	private HistoryRecordListAdapter adapter; // 記錄專用的ListAdapter
	final ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>(); // 資料來源
	
	/**
	 * Starts as SOS unless the fragment arguments choose activity or geofence. Every tab click and
	 * every fetch reads it.
	 */
	private int SELECT_STATE = STATE_SOS;
	private MainPageInterface listener = null;

	/** 以下為觸發列表資料異動的變數 */
	// 異動列表資料的Handler
	private Handler listHandler;
	// 顯示與隱藏列表刷新動作狀態的參數
	final int SHOW_PROGRESS = 3;
	/**
	 * Message code 1, sent by initData, matches neither of these values. It only makes the Handler
	 * rebuild the list.
	 */
	final int HIDE_PROGRESS = 4;

	/**
	 * Replaced as a whole by the worker thread on a status-0 reply and cleared at the start of
	 * each fetch. The adapter and the map popups read it by position.
	 */
	private List<SosDataStruct.Data> sosData = new ArrayList<SosDataStruct.Data>();
	/**
	 * Passed to the adapter together with activityEndTime; both come from the reply's "From" and
	 * "To" fields.
	 */
	private String activityStartTime;
	private String activityEndTime;
	/** Counts the requests, so that only the latest one's reply is taken. */
	private volatile int requests = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_history_list, container,
				false);
		// A missing "page" argument gives -1, and any page other than geofence or activity keeps
		// the default SOS tab.
		if (getArguments() != null) {
			Bundle b = getArguments();
			switch (b.getInt("page", -1)) {
			case MainPageActivity.PAGE_HISTORY_GEOFENCE:
				SELECT_STATE = STATE_GEOFENCE;
				break;
			case MainPageActivity.PAGE_HISTORY_ACTIVITY:
				SELECT_STATE = STATE_ACTIVITY;
				break;
			default:
				break;
			}
		}
		// 接收執行緒結束時的訊息
		listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message rebuilds the adapter after the progress step. One initData call
				// therefore rebuilds the list four times: twice with the cleared list, then twice
				// with the reply.
				switch (msg.what) {
				case SHOW_PROGRESS:
					showWaitProgress(activity);
					break;
				case HIDE_PROGRESS:
					hideProgress();
					break;
				}

				// 把控費好的ListView綁定ListAdepter
				adapter = new HistoryRecordListAdapter(inflater, sosData,
						activityStartTime, activityEndTime, SELECT_STATE,
						new HistoryRecordInterface() {
							@Override
							public void onClickItem(int position) {
								MyApplication.logE("position", ":" + position);
								// Only the SOS, fall and leave-home tabs carry locations. Taps on
								// call, activity or geofence rows do nothing here.
								switch (SELECT_STATE) {
								case STATE_SOS:
									// The global map type decides which map screen opens. Any
									// value other than MAP_TYPE_GOOGLE falls to Baidu.
									if (Gooson.getMapType() == Gooson.MAP_TYPE_GOOGLE) {
										switchToGoogleMapPopup(position,
												getString(R.string.pop_title_sos));
									} else {
										switchToBaiduMapPopup(position,
												getString(R.string.pop_title_sos));
									}
									break;
								case STATE_FALL:
									if (Gooson.getMapType() == Gooson.MAP_TYPE_GOOGLE) {
										switchToGoogleMapPopup(position,
												getString(R.string.pop_title_fall));
									} else {
										switchToBaiduMapPopup(position,
												getString(R.string.pop_title_fall));
									}
									break;
								case STATE_LEAVE:
									if (Gooson.getMapType() == Gooson.MAP_TYPE_GOOGLE) {
										switchToGoogleMapPopup(position,getString(R.string.pop_title_leavehome));
									} else {
										switchToBaiduMapPopup(position,
												getString(R.string.pop_title_leavehome));
									}
									break;
								}
							}
						});
				// A new adapter is built each time so that it captures the current sosData list
				// object and SELECT_STATE. The worker thread assigns a new list instead of filling
				// the old one.
				historyRecordList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The old tab is re-enabled before the new one is disabled. When the same tab is
				// reselected it is enabled and then disabled again, so it stays marked.
				if (btnSelectTab != null)
					btnSelectTab.setEnabled(true);

				// The header layout follows the tab. SOS, fall and leave-home share the single
				// time column, call uses start/end/total, and activity and geofence share the
				// feature box with different labels.
				switch (SELECT_STATE) {
				case STATE_SOS:
					historyItemSosAndFallBox.setVisibility(View.VISIBLE);
					historyItemCallBox.setVisibility(View.GONE);
					historyItemActivityBox.setVisibility(View.GONE);
					historyItemSosAndFallTime.setText(R.string.history_record_time);
					historyRecordSosBtn.setEnabled(false);
					btnSelectTab = historyRecordSosBtn;// toselected
					break;
				case STATE_FALL:
					historyItemSosAndFallBox.setVisibility(View.VISIBLE);
					historyItemCallBox.setVisibility(View.GONE);
					historyItemActivityBox.setVisibility(View.GONE);
					historyItemSosAndFallTime.setText(R.string.history_record_time);
					historyRecordFallBtn.setEnabled(false);
					btnSelectTab = historyRecordFallBtn;// toselected
					break;
				case STATE_LEAVE:
					historyItemSosAndFallBox.setVisibility(View.VISIBLE);
					historyItemCallBox.setVisibility(View.GONE);
					historyItemActivityBox.setVisibility(View.GONE);
					historyItemSosAndFallTime.setText(R.string.history_record_time);
					historyRecordLeaveHomeBtn.setEnabled(false);
					btnSelectTab = historyRecordLeaveHomeBtn;// toselected
					break;
				case STATE_CALL:
					historyItemSosAndFallBox.setVisibility(View.GONE);
					historyItemCallBox.setVisibility(View.VISIBLE);
					historyItemActivityBox.setVisibility(View.GONE);
					historyItemCallStart.setText(R.string.history_record_start);
					historyItemCallEnd.setText(R.string.history_record_end);
					historyItemCallSumTime.setText(R.string.history_record_totaltime);
					historyRecordCallBtn.setEnabled(false);
					btnSelectTab = historyRecordCallBtn;// toselected
					break;
				case STATE_ACTIVITY:
					historyItemSosAndFallBox.setVisibility(View.GONE);
					historyItemCallBox.setVisibility(View.GONE);
					historyItemActivityBox.setVisibility(View.VISIBLE);
					historyItemActivityFeature.setText(R.string.history_record_create);
					historyRecordActivityBtn.setEnabled(false);
					btnSelectTab = historyRecordActivityBtn;// toselected
					break;
				case STATE_GEOFENCE:
					historyItemSosAndFallBox.setVisibility(View.GONE);
					historyItemCallBox.setVisibility(View.GONE);
					historyItemActivityBox.setVisibility(View.VISIBLE);
					historyItemActivityFeature.setText(R.string.history_record_geofence);
					historyRecordGeofenceBtn.setEnabled(false);
					btnSelectTab = historyRecordGeofenceBtn;// switch
															// selectedpage
					break;
				}
			};
		};
		// The Handler uses these views, so they must be bound before any initData call can post to
		// it. setAction follows for the same reason.
		historyRecordSosBtn = (Button) v.findViewById(R.id.historyRecordSosBtn);
		historyRecordFallBtn = (Button) v
				.findViewById(R.id.historyRecordFallBtn);
		historyRecordCallBtn = (Button) v
				.findViewById(R.id.historyRecordCallBtn);
		historyRecordLeaveHomeBtn = (Button) v
				.findViewById(R.id.historyRecordLeaveHomeBtn);
		historyRecordActivityBtn = (Button) v
				.findViewById(R.id.historyRecordActivityBtn);
		historyRecordGeofenceBtn = (Button) v
				.findViewById(R.id.historyRecordGeofenceBtn);
		historyRecordList = (ListView) v.findViewById(R.id.historyRecordList);
		historyItemSosAndFallBox = (LinearLayout) v
				.findViewById(R.id.historyItemSosAndFallBox);
		historyItemCallBox = (LinearLayout) v
				.findViewById(R.id.historyItemCallBox);
		historyItemActivityBox = (LinearLayout) v
				.findViewById(R.id.historyItemActivityBox);
		historyItemSosAndFallTime = (TextView) v
				.findViewById(R.id.historyItemSosAndFallTime);
		historyItemCallStart = (TextView) v
				.findViewById(R.id.historyItemCallStart);
		historyItemCallEnd = (TextView) v
				.findViewById(R.id.historyItemCallEnd);
		historyItemCallSumTime = (TextView) v
				.findViewById(R.id.historyItemCallSumTime);
		historyItemActivityFeature = (TextView) v
				.findViewById(R.id.historyItemActivityFeature);
		setAction();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyApplication.log(TAG, "onAttach");

		// Records a screen view under "View_Record" each time the fragment attaches.
		easyTracker.set("&cd", "View_Record");
		easyTracker.send(MapBuilder.createAppView().build());
		try {
			this.activity = activity;
			// If the cast fails, the error is only logged and listener stays null. onStart then
			// skips the title and the first data load.
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(getClass().getName(), "class["
					+ activity.toString() + "]must implements MainPageInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.log(TAG, "onCreate");
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApplication.log(TAG, "onActivityCreated");
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the current tab each time the fragment starts, then applies the sub-item text
		// size to all tab buttons and header labels.
		if (listener != null) {
			listener.setHeaderTitle(getString(R.string.btn_menu_history));
			initData();
		}
		MyApplication.log(TAG, "onStart");
		// SCALE
		setTextSubSize(historyRecordSosBtn, historyRecordFallBtn,
				historyRecordLeaveHomeBtn, historyRecordCallBtn,
				historyRecordActivityBtn, historyRecordGeofenceBtn,
				historyItemSosAndFallTime, historyItemCallStart,
				historyItemCallEnd, historyItemCallSumTime,
				historyItemActivityFeature);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the host's current page.
		listener.setNowFragment(this);
	}

	/** 調整縮放比例 **/
	private void setTitleTextSize(View... views) {
		for (int i = 0; i < views.length; i++) {
			MyApplication.setTextSize(views[i], GlobalTextSize.TEXT_LIST_ITEM);
		}
	}

	/**
	 * Applies GlobalTextSize.TEXT_LIST_ITEM_SUB to each given view through
	 * MyApplication.setTextSize.
	 */
	private void setTextSubSize(View... views) {
		for (int i = 0; i < views.length; i++) {
			MyApplication.setTextSize(views[i],
					GlobalTextSize.TEXT_LIST_ITEM_SUB);
		}
	}

	private void setAction() {
		// Each tab button sets SELECT_STATE before calling initData, so the fetch, the adapter and
		// the header all use the new tab.
		historyRecordSosBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Record", "Click_Show_Sos");
				SELECT_STATE = STATE_SOS;
				initData();
			}
		});
		historyRecordFallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Record", "Click_Show_Fall");
				SELECT_STATE = STATE_FALL;
				initData();
			}
		});
		historyRecordCallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Record", "Click_Show_Call");
				SELECT_STATE = STATE_CALL;
				initData();
			}
		});
		historyRecordActivityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Record", "Click_Show_Activityl");
				SELECT_STATE = STATE_ACTIVITY;
				initData();
			}
		});
		historyRecordGeofenceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Record", "Click_Show_Geofence");
				SELECT_STATE = STATE_GEOFENCE;
				initData();
			}
		});
		historyRecordLeaveHomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SELECT_STATE = STATE_LEAVE;
				initData();
			}
		});
	}

	CustomDialog alertDialog = null;

	@Override
	public void showAlert(String message) {
		try {
			if (activity != null) {
				// While an alert is still showing, a new message is appended to it instead of
				// opening a second dialog. For example, two failed loads in a row give one dialog
				// with both messages.
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.appendMessage(message);
				} else {
					alertDialog = new CustomDialog.Builder(activity)
							.setTitle(getString(R.string.text_alert))
							.setMessage(message)
							.setCenterButton(getString(R.string.btn_confirm), null)
							.create();
					
					// The dialog is built even when the fragment is detached but is only shown
					// while it is attached. Any exception is printed and swallowed.
					if(!isDetached()){
						alertDialog.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initData() {
		// Without a network the list keeps its current data and only the alert appears.
		if (!Util.hasNet(activity)) {
			showAlert(getString(R.string.alert_no_network));
		} else {
			// Clearing first and then posting message 1 empties the visible list at once, before
			// the request runs.
			sosData.clear();
			listHandler.sendEmptyMessage(1);
			listHandler.sendEmptyMessage(SHOW_PROGRESS);
			// Incremented on the calling thread. For example, if tab A starts request 3 and tab B
			// then starts request 4, request 3's reply fails the check below and is dropped.
			final int request = ++requests;
			new Thread() {
				@Override
				public void run() {

					if (activity != null) {
						// Blocking network call, kept off the main thread. SELECT_STATE is read
						// here, when the thread runs.
						SosDataStruct sosFeedBack = ApiHandler.historyList(
								activity, Gooson.getCurrentUserAccount(), SELECT_STATE);
						// A later request replaced this one: its reply and messages are left to that one.
						if (request != requests) {
							return;
						}
						if (sosFeedBack != null) {
							// Only status 0 replaces the data and time range. A null reply or any
							// other status leaves the list that was cleared above, so the tab
							// shows empty.
							if (Integer.valueOf(sosFeedBack.getString("status")) == 0) {
								sosData = (List<SosDataStruct.Data>) sosFeedBack.getList("Data");
								activityStartTime = sosFeedBack.getString("From");
								activityEndTime = sosFeedBack.getString("To");
							}
						}

						// The rebuild and the progress hide run on the Handler's thread, which is
						// the thread that created it in onCreateView.
						listHandler.sendEmptyMessage(1);
						listHandler.sendEmptyMessage(HIDE_PROGRESS);
					}
				}
			}.start();
		}
	}

	private void switchToGoogleMapPopup(int position, String type) {
		sendEventToGA("View_Record", "Click_Item");
		try {
			Bundle bundle = new Bundle();
			// replaceAll collapses each run of hyphens into one, so "--25.03" becomes "-25.03".
			// position indexes sosData as passed to the current adapter.
			bundle.putString("lat", sosData.get(position).latitude_or_duration
					.replaceAll("[-]+", "-"));
			bundle.putString("lon", sosData.get(position).longitude_or_start_time
					.replaceAll("[-]+", "-"));
			bundle.putString("address", sosData.get(position).place_or_datatime);
			bundle.putString("time", sosData.get(position).datatime_or_end_time);
			bundle.putString("radius", sosData.get(position).station_radius);
			// Only the Google map screen receives location_type. Otherwise the extras match the
			// Baidu ones.
			bundle.putString("location_type", sosData.get(position).location_type);
			bundle.putString("type", type);
			Intent intent = new Intent();
			intent.setClass(getActivity(), HistoryRecordGoogleMapActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void switchToBaiduMapPopup(int position, String type) {
		sendEventToGA("View_Record", "Click_Item");
		try {
			Bundle bundle = new Bundle();
			bundle.putString("lat", sosData.get(position).latitude_or_duration
					.replaceAll("[-]+", "-"));
			bundle.putString("lon", sosData.get(position).longitude_or_start_time
					.replaceAll("[-]+", "-"));
			bundle.putString("address", sosData.get(position).place_or_datatime);
			bundle.putString("time", sosData.get(position).datatime_or_end_time);
			bundle.putString("radius", sosData.get(position).station_radius);
			bundle.putString("type", type);
			Intent intent = new Intent();
			// Same extras as the Google version except location_type. Only
			// ActivityNotFoundException is caught when starting the screen.
			intent.setClass(getActivity(),HistoryRecordBaiduMapActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterBarChangePage() {
		// Returning to this page through the footer bar reloads the current tab.
		initData();
	}

	/**
	 * Callback given to HistoryRecordListAdapter. It reports the tapped row's position, which the
	 * fragment uses as an index into sosData.
	 */
	public interface HistoryRecordInterface {
		void onClickItem(int position);
	}
}
