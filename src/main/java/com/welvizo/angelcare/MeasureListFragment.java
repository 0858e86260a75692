/*
 * Abstract fragment that lists one kind of measurement over a chosen time span; subclasses supply
 * the rows, layouts, view ids and update code through the abstract methods. On start it asks
 * UpdateIntentService to refresh and shows the span ending at the newest record, or the current
 * week when there is none. The day, week, month and range buttons each replace the shared range
 * array, send an update request and redraw from local data. A receiver registered in onResume and
 * removed in onDestroyView handles the service's results, and for the Bg and Ped subclasses it
 * chains a second settings request before reloading.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelio.CircleColor;
import com.welvizo.angelcare.custom.SelectDayRangeDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import sos.guider.angelcare.R;

/**
 * Subclasses are told apart by their runtime class name in setContent, the receiver and the
 * adapter; a subclass not among the five names checked there gets no unit text, keeps empty
 * analytics categories and caches no value views.
 */
public abstract class MeasureListFragment extends BaseFragment implements MeasureChartListInterface,
		FooterBarFragment.OnFooterPageChangeListener {

	public static final String TAG = "LIST";

	private TextView measure_list_unit;
	// List
	private ListView listView = null;
	// Activity
	protected Activity activity = null;
	// Button
	private Button btn_showType = null;
	private Button btn_showDay = null;
	private Button btn_showWeek = null;
	private Button btn_showMonth = null;
	private Button btn_range = null;
	private Button info_btn = null;

	// 目前 restful api 撈取的日期範圍
	private long[] range = null;

	/**
	 * Non-null only while registered: onResume creates and registers it once, and onDestroyView
	 * unregisters it and clears the field.
	 */
	private UpdateReceiver receiver = null;

	// ga tracking code
	private String subClassName;
	/**
	 * Both categories stay empty unless setContent matches the subclass name; they are passed to
	 * sendEventToGA as the event category for button clicks.
	 */
	private String switchTypeCataology = "";
	private String switchRangeCataology = "";

	// listener
	protected MeasureInterface listener = null;
	/**
	 * Set from the same activity cast as listener; onResume uses it to report this fragment as the
	 * one now shown.
	 */
	protected MainPageInterface mainPageListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement MeasureInterface, listener stays null, and onStart
		// and showData then skip their work. The cast to MainPageInterface runs second, so
		// listener can be set while mainPageListener is null.
		try {
			listener = (MeasureInterface) activity;
			mainPageListener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Taken here because onAttach runs before onCreateView, whose setContent call compares
		// this name.
		subClassName = getClass().getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_measure_list, container, false);

		// List
		listView = (ListView) view.findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		// The list shows this view whenever the adapter has no rows, for example when getShowList
		// returns an empty list.
		listView.setEmptyView(view.findViewById(R.id.empty));

		// listener
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyApplication.log(TAG, String.format("onItemSelected(%s, %s, %s, %s)", parent, view, position, id));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				MyApplication.log(TAG, "onNothingSelected");
			}
		});

		measure_list_unit = (TextView) view.findViewById(R.id.measure_list_unit);

		// Button
		btn_showType = (Button) view.findViewById(R.id.btn_showType);
		btn_showDay = (Button) view.findViewById(R.id.btn_showDay);
		btn_showWeek = (Button) view.findViewById(R.id.btn_showWeek);
		btn_showMonth = (Button) view.findViewById(R.id.btn_showMonth);
		btn_range = (Button) view.findViewById(R.id.btn_range);
		info_btn = (Button) view.findViewById(R.id.info_btn);

		// Must run after the lookups above, because it writes to measure_list_unit and may hide
		// info_btn.
		setContent();

		return view;
	}

	// 根據subClassName，設定相關Content
	private void setContent() {

		// The branches are exclusive; if no name matches, the unit text and categories stay as
		// they were.
		if (subClassName.equals(MeasureListFragmentBp.class.getName())) {
			measure_list_unit.setText(R.string.listitem_bp_unit);
			switchTypeCataology = "View_Measure_BP_List";
			switchRangeCataology = "View_Measure_BP_List";
		} else if (subClassName.equals(MeasureListFragmentBg.class.getName())) {
			measure_list_unit.setText(R.string.listitem_bg_unit);
			switchTypeCataology = "View_Measure_BG_List";
			switchRangeCataology = "View_Measure_BG_List";
		} else if (subClassName.equals(MeasureListFragmentWt.class.getName())) {
			measure_list_unit.setText(R.string.listitem_wt_unit);
			switchTypeCataology = "View_Measure_Weight_List";
			switchRangeCataology = "View_Measure_Weight_List";
		} else if (subClassName.equals(MeasureListFragmentBo.class.getName())) {
			measure_list_unit.setText(R.string.listitem_bo_unit);
			switchTypeCataology = "View_Measure_BO_List";
			switchRangeCataology = "View_Measure_BO_List";
		} else if (subClassName.equals(MeasureListFragmentPed.class.getName())) {
			measure_list_unit.setText(R.string.listitem_sport_unit);
			switchTypeCataology = "View_Measure_Sport_List";
			switchRangeCataology = "View_Measure_Sport_List";
			info_btn.setVisibility(View.GONE); //計步不需要行動紀錄
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MyApplication.log(TAG, "in onStart()");
		if (listener != null) {

			listener.setHeaderTitle(getHeaderTitle());

			showLastWeekData(true); // 初始進來，抓最後一筆資料的最近七天
		} else {
			MyApplication.log(TAG, "listener = null...");
		}
		// Runs even without a listener, so the buttons are wired on every start and the type
		// button text is reset each time.
		setClickEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		mainPageListener.setNowFragment(this);
		MyApplication.log(TAG, "in onResume()");
		// Refreshed on every resume so that subclasses reading the protected field get the current
		// host.
		activity = getActivity();

		try {
			// The null check keeps a repeated resume from registering a second receiver while the
			// first is still registered.
			if (receiver == null) {
				// Only broadcasts whose action string is exactly "forground" reach the receiver.
				IntentFilter filter = new IntentFilter("forground");
				receiver = new UpdateReceiver();
				getActivity().registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns UpdateIntentService result broadcasts into list redraws or error alerts for the
	 * account now being viewed.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no account extra, or one for another account, is ignored; missing
			// return_type and type extras read as 0.
			String updateAccount = intent.getStringExtra("account");

			// check account
			if (updateAccount != null && updateAccount.equals(Gooson.getCurrentUserAccount())) {
				switch (intent.getIntExtra("return_type", 0)) {
				case UpdateIntentService.RETURN_UPDATE_FINISH: {
					// For this fragment's own update code, the Bg and Ped subclasses do not redraw
					// yet: they send a follow-up settings request and keep the progress showing,
					// and the redraw happens when that request's finish arrives in the branches
					// below.
					if (getUpdateCode() == intent.getIntExtra("type", 0)) {
						if (subClassName.equals(MeasureListFragmentBg.class.getName())) {
							sendUpdateBgIntent();
						} else if (subClassName.equals(MeasureListFragmentPed.class.getName())) {
							sendUpdateStepIntent();
						} else {
							// 更新完畢，重新讀取資料並且重新顯示
							hideProgress();
							refresh();
						}

					} else if (intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG) {
						// Finish of a follow-up settings request: the subclass reloads its data
						// for the current user, then refresh redraws the current span. These
						// branches do not check which subclass is listening.
						hideProgress();
						loadData(Gooson.getCurrentUserAccount());
						refresh();
					} else if (intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT) {
						hideProgress();
						loadData(Gooson.getCurrentUserAccount());
						refresh();
					}
				}
					break;
				// Errors are shown for this fragment's update code and for the follow-up requests 31
				// and 37. With a null message the progress is hidden but no alert appears.
				case UpdateIntentService.RETURN_UPDATE_ERROR:
				case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR: {
					if (getUpdateCode() == intent.getIntExtra("type", 0) || intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG
							|| intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT) {
						hideProgress();
						// show error dialog
						String msg = intent.getStringExtra("message");
						if (msg != null) {
							// The raw message is turned into display text by parseErrorCodeMessage
							// before the alert is shown.
							showAlert(((MyApplication) getActivity().getApplication()).parseErrorCodeMessage(msg));
						}
					}
				}
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Exceptions from unregistering are only logged; the field is cleared only when the call
		// succeeds.
		if (receiver != null) {
			try {
				this.getActivity().unregisterReceiver(receiver);
				receiver = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// FooterBar 換頁功能
	@Override
	public void onFooterBarChangePage() {
		// range stays null until a show method or the range dialog sets it, so a footer page
		// change before that does nothing. Otherwise it requests an update for the same span and
		// redraws from local data at once; the receiver redraws again when the service finishes.
		if (range != null) {
			sendUpdateIntent(range[0], range[1]);
			// 更新完畢，重新讀取資料並且重新顯示
			showData(range[0], range[1]);
		}
	}

	View.OnClickListener clickMeasure = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), SyncBtDeviceActivity.class);
			startActivity(it);
		}
	};

	@Override
	public long[] getShowRange() {
		// Returns the live array: setRange changes its contents in place, while the show methods
		// and the range dialog replace it with a new array.
		return range;
	}

	// 切換顯示模式，清單及圖表
	private View.OnClickListener click_switchContentType = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendEventToGA(switchTypeCataology, "Click_Chart_Display");
			Button b = (Button) v;
			// The choice rests on the visible button text, not on a stored mode; setClickEvent
			// sets that text to btn_row_chart on every start.
			if (b.getText().toString().equals(getString(R.string.btn_row_chart))) {
				// 注意 這裡的判斷邏輯是跟按鈕上的文字相反的。 有點啼笑皆非
				loadChart();
			} else {
				loadList();
			}
		}
	};

	/**
	 * 切換列表
	 */
	protected void loadChart() {
		MyApplication.log(TAG, "loadChart()");
		if (listener != null) {
			listener.switchContentType(MainPageActivity.showType.LIST);
		} else {
			MyApplication.log(TAG, "listener = null...");
		}
	}

	/**
	 * 切換圖表
	 */
	protected void loadList() {
		if (listener != null) {
			listener.switchContentType(MainPageActivity.showType.CHART);
		}
	}

	// 設置按鈕點擊事件
	private void setClickEvent() {
		// type
		btn_showType.setOnClickListener(click_switchContentType);
		// 設定初始值，並非目前顯示狀態
		btn_showType.setText(getString(R.string.btn_row_chart));
		// day
		btn_showDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendEventToGA(switchRangeCataology, "Click_Day_Block");
				// Choosing a fixed span leaves last-seven-days mode, so refresh() stops
				// recomputing range from the newest record; the week, month and range handlers do
				// the same.
				updateLast = false;
				// Sends the update request for today, then draws today's rows from local data.
				showDateData(true);
				// Highlights the pressed button and clears the other four.
				updateTypeBtn(btn_showDay.getId());
			}
		});
		// week
		btn_showWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendEventToGA(switchRangeCataology, "Click_Week_Block");
				updateLast = false;
				showWeekData(true);
				updateTypeBtn(btn_showWeek.getId());
			}
		});
		// month
		btn_showMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendEventToGA(switchRangeCataology, "Click_Month_Block");
				updateLast = false;
				showMonthData(true);
				updateTypeBtn(btn_showMonth.getId());
			}
		});
		// range
		btn_range.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendEventToGA(switchRangeCataology, "Click_Interval_Display");

				SelectDayRangeDialog dialog = new SelectDayRangeDialog(getActivity(), "", null,
						new SelectDayRangeDialog.onClickListener() {

							@Override
							public boolean onClick(long start, long end) {
								updateLast = false;
								// 將結束時間設為當天二十三點五十九分五十九秒
								Calendar cal1 = Calendar.getInstance();
								cal1.setTimeInMillis(end);
								cal1.set(Calendar.HOUR_OF_DAY, 23);
								cal1.set(Calendar.MINUTE, 59);
								cal1.set(Calendar.SECOND, 59);
								end = cal1.getTimeInMillis();
								// A new array replaces range, so an array returned earlier by
								// getShowRange keeps the old span.
								range = new long[] { start, end };
								sendUpdateIntent(range[0], range[1]);
								showData(start, end);
								updateTypeBtn(btn_range.getId());
								return true;
							}
						}, range[0], new Date().getTime());

				// Shows the dialog only while the fragment is attached to its activity.
				if (!isDetached()) {
					dialog.show();
				}
			}
		});

		info_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// record 歷史資料
				Intent intent = new Intent();
				intent.setClass(getActivity(), RecordInfo.class);
				// RecordInfo receives the subclass name as its only extra, to identify which
				// measurement list opened it.
				intent.putExtra("subClassName", subClassName);
				startActivity(intent);
			}
		});
	}

	/**
	 * Exactly the button with a matching id is selected and the other four are cleared; an id not
	 * in the list clears all five. When getView() returns null the exception is caught and the
	 * loop stops partway.
	 */
	private void updateTypeBtn(int id) {
		int[] idAry = new int[] { R.id.btn_showType, R.id.btn_showDay, R.id.btn_showWeek, R.id.btn_showMonth, R.id.btn_range };
		try {
			for (int i = 0; i < idAry.length; i++) {
				if (idAry[i] == id) {
					getView().findViewById(idAry[i]).setSelected(true);
				} else {
					getView().findViewById(idAry[i]).setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * update range
	 * 
	 * @param timeStart
	 * @param timeEnd
	 */
	protected void setRange(long timeStart, long timeEnd) {
		// Writes into the existing array, so range must already have been set by a show method or
		// the range dialog.
		range[0] = timeStart;
		range[1] = timeEnd;
	}

	/**
	 * Once set, getShowRangeChart returns this span instead of range; nothing in this class resets
	 * it to null.
	 */
	long[] showRangeChart = null;

	protected void setRangeChart(long timeStart, long timeEnd) {
		showRangeChart = new long[] { timeStart, timeEnd };
	}

	@Override
	public long[] getShowRangeChart() {
		return (showRangeChart == null) ? range : showRangeChart;
	}

	/**
	 * 是否正在顯示最後七天的資料
	 */
	boolean updateLast = false;

	/**
	 * Example: if the newest record is on day D at 14:30:10, range ends at D 23:59:10 and starts
	 * at D-7 00:00:10, because only hour and minute are overwritten, so the span covers the days
	 * D-7 through D.
	 */
	private void showLastWeekData(boolean update) {
		MyApplication.log(TAG, "in showLastWeekData()");
		// Set before anything else, so refresh() later recomputes the span from the newest record;
		// the no-data path below leaves it true.
		updateLast = true;
		if (update) {
			// The request sends -1 for both time_start and time_end instead of a computed span.
			sendUpdateIntent(-1, -1);
		}
		// A new array each call, so callers holding the previous range array keep their old span.
		range = new long[2];
		Calendar cal = Calendar.getInstance();
		long last = getLastDataTimeMill();
		MyApplication.log(TAG, "getLastDataTimeMill()=[" + last + "]");
		// -1 from getLastDataTimeMill means no data; showWeekData(false) then replaces range with
		// the current week without sending a second request.
		if (last == -1) {
			MyApplication.log(TAG, "last == -1");
			// 如果沒有資料，就用這周為單位顯示
			showWeekData(false);
		} else {
			cal.setTimeInMillis(last);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			range[1] = cal.getTimeInMillis();

			cal.add(Calendar.DATE, -7);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			range[0] = cal.getTimeInMillis();

			MyApplication.log(TAG, "last data timeMill=[" + range[1] + "]");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			MyApplication.log(TAG, "last week range=[" + sdf.format(range[0]) + "] - [" + sdf.format(range[1]) + "]");
			// If either bound is not positive, range keeps the computed values but the list is not
			// redrawn.
			if (range[0] > 0 && range[1] > 0) {
				MyApplication.log(TAG, "sendUpdateIntent(range[0], range[1]);");
				showData(range[0], range[1]);
			} else {
				MyApplication.log(TAG, "sendUpdateIntent(-1, -1)]");
			}
		}
	}

	/**
	 * 顯示今天的資料
	 */
	private void showDateData(boolean update) {
		// Called only with true here, so every day click sends a request before drawing.
		range = Util.getDayTimeMillRange(Calendar.getInstance());
		if (update)
			sendUpdateIntent(range[0], range[1]);
		showData(range[0], range[1]);
	}

	/**
	 * 顯示這個星期的資料
	 */
	private void showWeekData(boolean update) {
		// showLastWeekData calls this with false because it has already sent its own request.
		range = Util.getWeekTimeMillRange(Calendar.getInstance());
		if (update)
			sendUpdateIntent(range[0], range[1]);
		showData(range[0], range[1]);
	}

	/**
	 * 顯示這個月份的資料
	 */
	private void showMonthData(boolean update) {
		range = Util.getMonthTimeMillRange(Calendar.getInstance());
		if (update)
			sendUpdateIntent(range[0], range[1]);
		showData(range[0], range[1]);
	}

	/**
	 * 在重新更新資料後，重新顯示資料。若目前是顯示最後七天的模式且有資料，就重新計算最新這筆資料的最後七天。
	 */
	public void refresh() {
		// With last-seven-days mode on and data present, showLastWeekData(false) recomputes range
		// and already draws it, and the showData call below then draws the same range again.
		if (range != null) {
			if (getLastDataTimeMill() != -1 && updateLast) {
				showLastWeekData(false);
			}
			showData(range[0], range[1]);
		}
	}

	/**
	 * 顯示指定時間段的資料
	 */
	public void showData(long timeStart, long timeEnd) {
		MyApplication.log(TAG, "showData(" + timeStart + "," + timeEnd + ")");

		// Without a listener nothing is drawn, and the list keeps its previous adapter.
		if (listener != null) {
			// The click listener is fetched from the subclass and set again on every draw.
			listView.setOnItemClickListener(getListItemClickEvent());
			System.out.println("showData " + timeStart + "," + timeEnd);
			ArrayList<HashMap<String, String>> showList = getShowList(timeStart, timeEnd);
			/**
			 * 設定 ListView 第一項目
			 */
			int setFirstItem;
			// Stops at the first row whose change-layout flag is "true", else at showList.size();
			// flags false, false, true give index 2.
			for (setFirstItem = 0; setFirstItem < showList.size(); setFirstItem++) {
				if (showList.get(setFirstItem).get(getChangeLayoutKey()).equals("true")) {
					break;
				}
			}

			// 設定ListView Adapter
			CustomListAdapter adapter = new CustomListAdapter(getActivity(), showList, getListLayoutResourcesId(),
					getListLayoutNoDataResourcesId(), getChangeLayoutKey(), getListAdapterFromKey(), getListAdapterToId());
			// A new adapter is built on every draw, so the scroll position is set again by
			// setSelection below.
			listView.setAdapter(adapter);
			// 設定ListView第一個項目
			listView.setSelection(setFirstItem);

			System.gc();

			MyApplication.log(TAG, "list refresh()");
		}
		System.gc();
	}

	/**
	 * Only logs the type; no state is changed.
	 */
	public void setDataType(int type) {
		MyApplication.log(TAG, "setDataType(" + type + ")");
	}

	/**
	 * 傳送重整指令
	 */
	private void sendUpdateIntent(long timeStart, long timeEnd) {
		// 設定正在讀取
		showWaitProgress(getActivity());

		// action carries getUpdateCode(), the same code the receiver compares with the returned
		// type to hide the progress shown above. ApiAttr is built from the stored last-login
		// account and password, and only its hash, timestamp and account are put into the intent.
		Intent intent = new Intent(getActivity(), UpdateIntentService.class);
		intent.putExtra("action", getUpdateCode());
		ApiAttr attr = new ApiAttr(PrefConstant.getLastLoginAccount(getActivity()), PrefConstant.getLastLoginPw(getActivity()));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", attr.getAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		intent.putExtra("time_start", timeStart);
		intent.putExtra("time_end", timeEnd);
		getActivity().startService(intent);
	}

	// 傳送重整指令 血糖專用
	private void sendUpdateBgIntent() {
		// No time span is sent and no progress is shown here, so the progress from the first
		// request stays visible until this request's result arrives. The account comes from
		// Gooson.getLoginAccount() rather than the stored last-login account.
		Intent intent = new Intent(getActivity(), UpdateIntentService.class);
		intent.putExtra("action", UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(getActivity()));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());

		getActivity().startService(intent);
	}

	// 傳送重整指令 計步專用
	private void sendUpdateStepIntent() {
		// Same as the request above but for the settings type UPDATE_WARM_MEASURE_SETTING_SPORT,
		// whose finish the receiver answers with loadData and refresh.
		Intent intent = new Intent(getActivity(), UpdateIntentService.class);
		intent.putExtra("action", UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(getActivity()));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());

		getActivity().startService(intent);
	}

	private void setUpdateTimeText() {
	}

	/**
	 * 清單上的最新資料的時間
	 */
	abstract long getLastDataTimeMill();

	/**
	 * 清單重新整理的指令
	 */
	public abstract int getUpdateCode();

	/**
	 * 列表 header 要顯示的文字
	 */
	abstract String getHeaderTitle();

	/**
	 * ListView 判斷是否顯示無資料 layout 的 Key 值
	 */
	abstract String getChangeLayoutKey();

	/**
	 * ListView 正常資料顯示layout id
	 */
	abstract int getListLayoutResourcesId();

	/**
	 * ListView 無資料顯示資料layout id
	 */
	abstract int getListLayoutNoDataResourcesId();

	/**
	 * ListView Adapter Data
	 */
	abstract String[] getListAdapterFromKey();

	/**
	 * ListView Adapter Layout
	 */
	abstract int[] getListAdapterToId();

	/**
	 * 取得要顯示的內容，回傳一個 ListView Adapter 格式的資料
	 */
	abstract ArrayList<HashMap<String, String>> getShowList(long timeStart, long timeEnd);

	/**
	 * List item 點擊事件
	 */
	abstract AdapterView.OnItemClickListener getListItemClickEvent();

	/**
	 * 讀取資料
	 */
	abstract void loadData(String account);

	/**
	 * Every row inflates layoutRes and then shows either its data part or its no-data part
	 * according to the row's CHANGE_LAYOUT_KEY value.
	 */
	class CustomListAdapter extends BaseAdapter {
		Context context = null;
		ArrayList<HashMap<String, String>> list = null;
		int layoutRes = 0;
		int layoutRes_nodata = 0;
		/**
		 * from and to are parallel arrays: the view with id to[i] shows the value stored under key
		 * from[i].
		 */
		String[] from = null;
		int[] to = null;
		String CHANGE_LAYOUT_KEY = null;

		public CustomListAdapter(Context c, ArrayList<HashMap<String, String>> data, int layoutResource, int layoutResource_NoData,
				String CHANGE_LAYOUT_KEY, String[] adapter_from, int[] adapter_to) {
			super();
			this.CHANGE_LAYOUT_KEY = CHANGE_LAYOUT_KEY;
			this.layoutRes = layoutResource;
			this.layoutRes_nodata = layoutResource_NoData;
			this.context = c;
			this.list = data;
			this.from = adapter_from;
			this.to = adapter_to;
			this.layoutRes = layoutResource;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, which makes the list show its empty view.
			return list == null ? 0 : list.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item click handlers cannot tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MeasureListItemHolder holder;
			// Views are looked up only when a row is first inflated and cached in a holder keyed
			// by view id; recycled rows reuse that holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, layoutRes, null);
				holder = new MeasureListItemHolder();
				// Each id looked up here must exist in layoutRes, since setView reads the id from
				// the found view.
				holder.setView(convertView.findViewById(R.id.measure_list_item_main));
				holder.setView(convertView.findViewById(R.id.measure_list_item_nodata));
				holder.setView(convertView.findViewById(R.id.textLabelDay));
				holder.setView(convertView.findViewById(R.id.textLabelDay2));
				holder.setView(convertView.findViewById(R.id.textLabelWeek));
				if (subClassName.equals(MeasureListFragmentBp.class.getName())) {
					holder.setView(convertView.findViewById(R.id.textValueBps));
					holder.setView(convertView.findViewById(R.id.textValueBpd));
					holder.setView(convertView.findViewById(R.id.textValuePulse));
				} else if (subClassName.equals(MeasureListFragmentBg.class.getName())) {
					holder.setView(convertView.findViewById(R.id.textValueBg));
				} else if (subClassName.equals(MeasureListFragmentWt.class.getName())) {
					holder.setView(convertView.findViewById(R.id.textValueWt));
					holder.setView(convertView.findViewById(R.id.textValueBmi));
					holder.setView(convertView.findViewById(R.id.textValueFat));
				} else if (subClassName.equals(MeasureListFragmentBo.class.getName())) {
					holder.setView(convertView.findViewById(R.id.textValueBo));
					holder.setView(convertView.findViewById(R.id.textValuePulse));
				} else if (subClassName.equals(MeasureListFragmentPed.class.getName())) {
					holder.setView(convertView.findViewById(R.id.textValueStep));
					holder.setView(convertView.findViewById(R.id.textValueDist));
				}
				convertView.setTag(holder);
			} else {
				holder = (MeasureListItemHolder) convertView.getTag();
			}

			HashMap<String, String> info = list.get(position);

			// Only the exact value "false" selects the no-data part, which shows just the day
			// text; any other value shows the data part.
			if (info.get(CHANGE_LAYOUT_KEY).equals("false")) {
				// 若無資料顯示無資料的 layout
				convertView.findViewById(R.id.measure_list_item_main).setVisibility(View.GONE);
				convertView.findViewById(R.id.measure_list_item_nodata).setVisibility(View.VISIBLE);

				TextView nodata_textLabelDay2 = (TextView) holder.getView(R.id.textLabelDay2);
				nodata_textLabelDay2.setText(info.get("day"));
			} else {
				convertView.findViewById(R.id.measure_list_item_main).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.measure_list_item_nodata).setVisibility(View.GONE);

				// 若有資料設定資料 to 到 list_item
				for (int i = 0; i < to.length; i++) {
					// Ids in to that the holder did not cache for this subclass return null and
					// are skipped. Cached value views also get a background from
					// CircleColor.getColor, given a category string and the value parsed from the
					// same key as an int, except the three weight-row ids, which all use the float
					// under from[3]; those rows therefore need at least four keys in from.
					View v = holder.getView(to[i]);
					if (v != null) {
						((TextView) v).setText(info.get(from[i]));
						// 設定背景顏色
						if (to[i] == R.id.textValueBps) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "systolic",
									Integer.parseInt(info.get(from[i]))));
						} else if (to[i] == R.id.textValueBpd) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "diastolic",
									Integer.parseInt(info.get(from[i]))));
						} else if (to[i] == R.id.textValueBg) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "glucose",
									Integer.parseInt(info.get(from[i]))));
						} else if (to[i] == R.id.textValueBo) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "oximeter",
									Integer.parseInt(info.get(from[i]))));
						} else if (to[i] == R.id.textValueWt) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "bmi",
									Float.parseFloat(info.get(from[3]))));
						} else if (to[i] == R.id.textValueBmi) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "bmi",
									Float.parseFloat(info.get(from[3]))));
						} else if (to[i] == R.id.textValueFat) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "bmi",
									Float.parseFloat(info.get(from[3]))));

						} else if (to[i] == R.id.textValueStep) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "stepCount",
									Integer.parseInt(info.get(from[i]))));
						} else if (to[i] == R.id.textValueDist) {
							((TextView) v).setBackgroundColor(CircleColor.getColor(getActivity(), "stepDist",
									Integer.parseInt(info.get(from[i]))));
						}
					}
				}
			}

			// The returned view is the recycled one when convertView was given, with its
			// visibility and texts overwritten for this position.
			return convertView;
		}
	}

	/**
	 * Caches a row's child views by id; storing a second view with the same id replaces the first.
	 */
	public class MeasureListItemHolder {
		HashMap<Integer, View> map = new HashMap<Integer, View>();

		public void setView(View v) {
			map.put(v.getId(), v);
		}

		public View getView(int viewId) {
			// Returns null for any id that was never stored, which is what the value loop in
			// getView checks for.
			return map.get(viewId);
		}
	}
}
