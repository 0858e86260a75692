/*
 * Draws a paged chart of one measurement kind for the current user and keeps it in step with a
 * background update service. The concrete subclass is recognised by its class name, which picks
 * the detail layout, the analytics category and the dataType passed to MyPagerAdapter; subclasses
 * supply the title, cached-data loading, line conversion and update code. A time window in range
 * is set by the day, week, month, interval or last-week paths, and each can send a request to
 * UpdateIntentService and then draws from cached data through showData. Broadcasts from the
 * service lead to refresh, which redraws the window, while a Handler rebuilds the page dots after
 * each draw.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelio.DataObject;
import com.brivelio.MyCanvas;
import com.brivelio.MyPagerAdapter;
import com.welvizo.angelcare.custom.SelectDayRangeDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sos.guider.angelcare.R;

//測量紀錄頁面
public abstract class MeasureChartFragment extends BaseFragment implements
		MeasureChartListInterface,
		FooterBarFragment.OnFooterPageChangeListener,
		MyCanvas.SurfaceClickListener {

	public final static String TAG = "CHART";
	ViewPager pager = null;
	/**
	 * Analytics category names, set by setContent from the subclass; they stay empty until then.
	 */
	private String switchTypeCataology = "";
	private String switchRangeCataology = "";

	int nowPage = 0;
	SimpleDateFormat sdfMonth = null;
	SimpleDateFormat sdfTime = null;

	boolean isResume = false;

	/**
	 * Current window as {start, end} in epoch milliseconds; null until a show path sets it, and
	 * getShowRange hands it out as is.
	 */
	private long[] range = null;
	private long[] rangeChart = null; 

	/**
	 * Line data produced by convertChartLineData for the shown window; replaced on every showData
	 * call.
	 */
	ArrayList<DataObject> allLines = null;

	public LinearLayout dots;

	protected MeasureInterface listener = null;
	protected MainPageInterface mainPageListener = null;
	Activity activity = null;

	TextView tvUpdateTime = null; 

	//-----BP-------
	public LinearLayout bpValueParent;
	public TextView bpTextValue;
	public TextView bpTextDate;
	public TextView bpTextPulse;
	//-----BP-------

	//-----BG-------
	public LinearLayout bgValueParent;
	public TextView bgTextValue;
	public TextView bgTextDate;
	//-----BG-------
	
	//-----BO-------
	public LinearLayout boValueParent;
	public TextView boTextValue;
	public TextView boTextDate;
	public TextView boTextPulse;
	//-----BO-------
	
	//-----WT-------
	public TextView wtTextDate; 
	public LinearLayout wtValueParent;
	public TextView wtTextValue;
	public LinearLayout bmiValueParent;
	public TextView bmiTextValue;
	public LinearLayout fatValueParent;
	public TextView fatTextValue;
	//-----WT-------
	
	//------PED-------
	public TextView stepTextDate; 
	public LinearLayout stepValueParent; 
	public TextView stepTextValue; 
	public LinearLayout distValueParent; 
	public TextView distTextValue;
	//------PED-------

	long[] xAxisValue = null;
	String[] xAxisLabel = null;
	int[] yAxisValue = null;
	String[] yAxisLabel = null;

	/**
	 * Message 0 carries the page count in arg1: the dots row is rebuilt with one dot per page and
	 * the first dot is highlighted. showData posts this message after swapping the adapter, so the
	 * dots are rebuilt as queued work rather than inside showData.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				insertDots(msg.arg1);
				updateDots(0);
				break;
			}
			}
		}
	};
	/**
	 * Both receivers are null while unregistered; the null checks in onCreateView and onResume
	 * keep each one registered once, and onDestroyView nulls them so a later view registers new
	 * ones.
	 */
	UpdateReceiver receiver = null;
	UpdateDetailReceiver detailReceiver = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		// The activity must implement both interfaces. A failed cast prints the trace and leaves
		// that listener, and any not yet cast, null; onStart and showData then skip loading
		// because listener is null.
		try
		{
			listener = (MeasureInterface)activity;       
			mainPageListener = (MainPageInterface)activity;
		}
		catch(ClassCastException e)
		{
			e.printStackTrace();
		}
		// The runtime subclass name is stored here, before onCreateView, because onCreateView,
		// setContent and UpdateReceiver all compare it against the five subclass names.
		subClassName = getClass().getName();
	}

	Button btn_showType = null;
	Button btn_showDay = null;
	Button btn_showWeek = null;
	Button btn_showMonth = null;
	Button btn_range = null;
	TextView trend = null;

	public ViewStub stub;   
	Button info_btn = null;

	private String subClassName; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		isResume = false;
		View view = inflater.inflate(R.layout.fragment_measure_chart, container, false);
		btn_showType = (Button) view.findViewById(R.id.btn_showType);
		btn_showDay = (Button) view.findViewById(R.id.btn_showDay);
		btn_showWeek = (Button) view.findViewById(R.id.btn_showWeek);
		btn_showMonth = (Button) view.findViewById(R.id.btn_showMonth);
		btn_range = (Button) view.findViewById(R.id.btn_range);
		info_btn = (Button) view.findViewById(R.id.info_btn);
		dots = (LinearLayout)view.findViewById(R.id.dots);
		//setting ViewStub   
		stub = (ViewStub) view.findViewById(R.id.detail);   

		// The stub's layout must be chosen before inflate is called; the detail views looked up
		// below exist only in the layout picked here.
		if(subClassName.equals(MeasureChartFragmentBp.class.getName())) {	
			stub.setLayoutResource(R.layout.measure_chart_detail_bp);
		}else if(subClassName.equals(MeasureChartFragmentBg.class.getName())) {	 
			stub.setLayoutResource(R.layout.measure_chart_detail_bg); 
		}else if(subClassName.equals(MeasureChartFragmentBo.class.getName())) {	 
			stub.setLayoutResource(R.layout.measure_chart_detail_bo); 
		}else if(subClassName.equals(MeasureChartFragmentWt.class.getName())) {	 
			stub.setLayoutResource(R.layout.measure_chart_detail_wt); 
		}else if(subClassName.equals(MeasureChartFragmentPed.class.getName())) {	 
			stub.setLayoutResource(R.layout.measure_chart_detail_step); 
		}

		stub.inflate();
		
		//BP
		bpValueParent = (LinearLayout) view.findViewById(R.id.bpValueParent);
		bpTextValue = (TextView)view.findViewById(R.id.bpTextValue);
		bpTextDate = (TextView)view.findViewById(R.id.bpTextDate);
		bpTextPulse = (TextView)view.findViewById(R.id.bpTextPulse);
		//bp
		//bg 
		bgValueParent = (LinearLayout) view.findViewById(R.id.bgValueParent);
		bgTextValue = (TextView)view.findViewById(R.id.bgTextValue);
		bgTextDate = (TextView)view.findViewById(R.id.bgTextDate);
		//bg  
		
		//bo  
		boValueParent = (LinearLayout) view.findViewById(R.id.boValueParent);
		boTextValue = (TextView)view.findViewById(R.id.boTextValue);
		boTextDate = (TextView)view.findViewById(R.id.boTextDate);
		boTextPulse = (TextView)view.findViewById(R.id.boTextPulse);
		//bo  
		
		//wt  
		wtTextDate = (TextView)view.findViewById(R.id.wtTextDate);
		wtValueParent = (LinearLayout) view.findViewById(R.id.wtValueParent);
		wtTextValue = (TextView)view.findViewById(R.id.wtTextValue);	
		bmiValueParent = (LinearLayout) view.findViewById(R.id.bmiValueParent);
		bmiTextValue = (TextView)view.findViewById(R.id.bmiTextValue);
		fatValueParent = (LinearLayout) view.findViewById(R.id.fatValueParent);
		fatTextValue = (TextView)view.findViewById(R.id.fatTextValue);
		// For subclasses other than weight these views are null and the resulting exception is
		// swallowed; the pedometer sizing sits in its own try so a failure here does not skip it.
		try {
			wtTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS); 
			bmiTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
			fatTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);			
		} catch (Exception e) {
		}
		//wt
		
		//ped
		stepTextDate = (TextView)view.findViewById(R.id.stepTextDate);
		stepValueParent = (LinearLayout) view.findViewById(R.id.stepValueParent);
		stepTextValue = (TextView)view.findViewById(R.id.stepTextValue);	
		distValueParent = (LinearLayout) view.findViewById(R.id.distValueParent);
		distTextValue = (TextView)view.findViewById(R.id.distTextValue);
		try {
			stepTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS); 
			distTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
		} catch (Exception e) {
		}
		//ped
		
		try {
			if(receiver==null){
				IntentFilter filter = new IntentFilter("forground");
				receiver = new UpdateReceiver();
				activity.registerReceiver(receiver, filter);
			}
			if(detailReceiver == null){
				IntentFilter filter = new IntentFilter("updateDetail");
				detailReceiver = new UpdateDetailReceiver();
				activity.registerReceiver(detailReceiver, filter); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setContent runs after the lookups because the Ped branch needs info_btn.
		setContent();
		return view;	
	}
	
	/**
	 * The target is chosen by the button's current text: when it reads btn_row_chart the list view
	 * is requested, for any other text the chart view.
	 */
	private View.OnClickListener click_switchContentType = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendEventToGA(switchTypeCataology, "Click_List_Display");
			Button b = (Button)v;
			if(b.getText().toString().equals(getString(R.string.btn_row_chart))) {          		
				listener.switchContentType(MainPageActivity.showType.LIST);
			} else {
				listener.switchContentType(MainPageActivity.showType.CHART); 
			}
			
		}
	};
	
	/**
	 * Index handed to MyPagerAdapter: 0 to 4 for MeasureChartFragmentBp, Bg, Bo, Wt and Ped, in
	 * the order setContent checks them.
	 */
	private int dataType;
	
	/**
	 * Uses the same name checks as the stub selection and sets both analytics categories to the
	 * same string. Only the Ped subclass hides the info button; INVISIBLE keeps its space in the
	 * layout.
	 */
	private void setContent(){
		if(subClassName.equals(MeasureChartFragmentBp.class.getName())) {		
			dataType = 0;
			switchTypeCataology = "View_Measure_BP_Chart";
			switchRangeCataology = "View_Measure_BP_Chart";
		}else if(subClassName.equals(MeasureChartFragmentBg.class.getName())) {	
			dataType = 1;
			switchTypeCataology = "View_Measure_BG_Chart";
			switchRangeCataology = "View_Measure_BG_Chart";
		}else if(subClassName.equals(MeasureChartFragmentBo.class.getName())) {	
			dataType = 2;
			switchTypeCataology = "View_Measure_BO_Chart";
			switchRangeCataology = "View_Measure_BO_Chart";
		}else if(subClassName.equals(MeasureChartFragmentWt.class.getName())) {		
			dataType = 3;
			switchTypeCataology = "View_Measure_Weight_Chart";
			switchRangeCataology = "View_Measure_Weight_Chart";
		}else if(subClassName.equals(MeasureChartFragmentPed.class.getName())) {		
			dataType = 4;
			switchTypeCataology = "View_Measure_Sport_Chart";
			switchRangeCataology = "View_Measure_Sport_Chart";
			info_btn.setVisibility(View.INVISIBLE); 
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		MyApplication.log(TAG, "in onStart()");
		// getView is available here because onCreateView has returned; the listener forwards each
		// page selection to onPagerChange.
		pager = (ViewPager)getView().findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {


			}

			@Override
			public void onPageSelected(int index) {
				onPagerChange(index);
			}

		});
		// With a listener, the first display is the last-week window, which also sends an update
		// request; without one nothing is drawn.
		if(listener!=null){
			listener.setHeaderTitle(getHeaderTitle());
			showLastWeekData(true);
		}else{
			MyApplication.log("CHART", "listener = null...");
		}

		// Click listeners are set on every start, each call replacing the previous ones.
		setClickEvent();
	}

	public Handler subHandler = new Handler();

	/**
	 * Passes the tapped chart point to subHandler as message 0 with the object under "data";
	 * onPagerChange sends the same message with a "page" key added.
	 */
	@Override
	public void clickSurface(DataObject obj) {
		Bundle b = new Bundle();
		b.putParcelable("data", obj);
		subHandler.sendMessage(subHandler.obtainMessage(0,b));
	}

	/**
	 * Page number and that page's last data point both come from pager.getCurrentItem(), which
	 * equals the selected index when this is called from onPageSelected.
	 */
	public void onPagerChange(int index){
		DataObject d = ((MyPagerAdapter)pager.getAdapter()).getPageLastData(pager.getCurrentItem());
		Bundle b = new Bundle();
		b.putInt("page", pager.getCurrentItem());
		b.putParcelable("data", d);
		subHandler.sendMessage(subHandler.obtainMessage(0,b));
	}

	@Override
	public void onResume(){
		super.onResume();
		MyApplication.log(TAG, "in onResume()");
		mainPageListener.setNowFragment(this);
		// isResume is true only between onResume and onStop.
		isResume = true;
		try {
			if(receiver==null){
				IntentFilter filter = new IntentFilter("forground");
				receiver = new UpdateReceiver();
				activity.registerReceiver(receiver, filter);
			}
			if(detailReceiver == null){
				IntentFilter filter = new IntentFilter("updateDetail");
				detailReceiver = new UpdateDetailReceiver();
				activity.registerReceiver(detailReceiver, filter); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		isResume = false;
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		System.out.println("onDestroyView");
		// Each receiver is unregistered before its field is nulled, so a later onCreateView sees
		// null and registers a new one. unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, which this try catches.
		try {
			if(receiver!=null&&activity!=null){
				activity.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(detailReceiver!=null&&activity!=null)
		{
			activity.unregisterReceiver(detailReceiver);
			detailReceiver = null;
		}
	}
	
	/**
	 * Subclass hooks: the header title, loading cached records for an account, turning cached
	 * records between two times into chart lines, the time of the newest record or -1, which
	 * showLastWeekData and refresh treat as no data, and the action code sent to the service and
	 * matched against reply types.
	 */
	abstract String getHeaderTitle();

	abstract void loadData(String account);
	
	abstract ArrayList<DataObject> convertChartLineData(long timeStart, long timeEnd);

	abstract long getLastDataTimeMill();

	public abstract int getUpdateCode();
 
	@Override
	public long[] getShowRange(){
		return range;
	}
	
	@Override
	public long[] getShowRangeChart(){
		return rangeChart; 
	}
	
	/**
	 * Keeps the chosen window across footer page changes: with a window it requests and redraws
	 * that window, otherwise it falls back to last week. updateLast is left as it was.
	 */
	@Override
	public void onFooterBarChangePage(){
		System.out.println("onFooterBarChangePage aaaa"+(range!=null));
		if(range!=null){
			sendUpdateIntent(range[0], range[1]);
			showData(range[0], range[1]);
		}else{
			showLastWeekData(true);
		}
	}

	//btn用click
	private void setClickEvent(){
		if(activity!=null)
		{
			// The type button starts with the btn_row_list text, which click_switchContentType
			// compares against.
			btn_showType.setOnClickListener(click_switchContentType);
			btn_showType.setText(getString(R.string.btn_row_list)); 

			btn_showDay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					sendEventToGA(switchRangeCataology, "Click_Day_Block"); 
					// Each fixed-window button leaves last-week mode so refresh redraws its window
					// instead of rebuilding last week, then requests and draws the window and
					// marks itself selected.
					updateLast = false;
					showDateData(true);
					updateTypeBtn(btn_showDay.getId());
				}  
			});

			btn_showWeek.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					sendEventToGA(switchRangeCataology, "Click_Week_Block"); 
					updateLast = false;
					showWeekData(true);
					updateTypeBtn(btn_showWeek.getId());
				}

			});

			btn_showMonth.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					sendEventToGA(switchRangeCataology, "Click_Month_Block"); 
					updateLast = false;
					showMonthData(true);
					updateTypeBtn(btn_showMonth.getId());
				}  
			});

			btn_range.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					sendEventToGA(switchRangeCataology, "Click_Interval_Display"); 
					System.out.println("rrrrrrrrrrrrr="+range[0]);
					// The dialog opens with the current window's start and the present time,
					// reading range[0], so a window must already be set.
					SelectDayRangeDialog dialog = new SelectDayRangeDialog(getActivity(), "", null,  
							new SelectDayRangeDialog.onClickListener(){
						@Override 
						public boolean onClick(long timeStart, long timeEnd) {
							updateLast = false;
							Calendar cc = Calendar.getInstance();  
							cc.setTimeInMillis(timeEnd);
							// extend the end to the last second of the chosen day
							cc.set(Calendar.HOUR_OF_DAY, 23);
							cc.set(Calendar.MINUTE, 59);
							cc.set(Calendar.SECOND, 59);
							// Example: a chosen end of day D at 00:00 becomes D 23:59:59 plus any
							// milliseconds already in the timestamp, so records from the whole day
							// fall inside the window.
							long timeEndCal = cc.getTimeInMillis();

							range = new long[]{timeStart,timeEndCal};
							sendUpdateIntent(range[0], range[1]);

							showData(timeStart, timeEndCal); 
							updateTypeBtn(btn_range.getId());
							return true;
						}
					},range[0],new Date().getTime());
					if(!isDetached()){
						dialog.show();
					}

				}

			});
			info_btn.setOnClickListener(new View.OnClickListener(){  

				@Override
				public void onClick(View v) {
            		// The info screen learns which measurement kind to explain from the subclass
            		// name extra.
            		Intent intent = new Intent();
            		intent.setClass(getActivity(), RecordInfo.class);
            		intent.putExtra("subClassName", subClassName);   
            		startActivity(intent);
            		 
				}

			});
		}
	}

	/**
	 * Marks exactly one of the five buttons selected and clears the others; an id not in the list
	 * clears all five. Exceptions, such as getView returning null once the view is gone, are
	 * printed and ignored.
	 */
	private void updateTypeBtn(int viewID){
		int idArr[] = new int[]{R.id.btn_showType,R.id.btn_showDay,R.id.btn_showWeek,R.id.btn_showMonth,R.id.btn_range};
		try{
			for(int i=0; i<idArr.length; i++){
				if(idArr[i]==viewID){
					this.getView().findViewById(idArr[i]).setSelected(true);;
				}else{
					this.getView().findViewById(idArr[i]).setSelected(false);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showLastWeekData(boolean update){
		MyApplication.log(TAG, "in showLastWeekData()");
		updateLast = true;
		// _range and range are filled together; when there is no data both stay {0, 0}, so range
		// is non-null and showData is asked for the span from 0 to 0.
		long[] _range = new long[2];
		if(update){
			// The request for last-week mode uses -1 for both times instead of the computed
			// window.
			sendUpdateIntent(-1L,-1L);
		}
		range = new long[2];  
		Calendar cal = Calendar.getInstance();
		long last = getLastDataTimeMill();
		System.out.println("showLastWeekData "+(last==-1));
		if(last!=-1L){
			// Example: a newest record at 14:30:12 on the 20th gives an end of 23:59:12 on the
			// 20th and a start of 00:00:12 on the 13th, since only hour and minute are set and
			// seconds and milliseconds carry over from the record.
			cal.setTimeInMillis(last);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			_range[1] = cal.getTimeInMillis();
			range[1] = cal.getTimeInMillis();
			cal.add(Calendar.DATE, -7); 
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			_range[0] = cal.getTimeInMillis();
			range[0] = cal.getTimeInMillis();
			MyApplication.log(TAG, "last data timeMill=["+_range[1]+"]");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");
			MyApplication.log(TAG, "last week _range=["+sdf.format(_range[0])+"] - ["+sdf.format(_range[1])+"]");
		}
		
		showData(_range[0],_range[1]);
	}

	/**
	 * The day, week and month paths differ only in the Util helper that builds the window from the
	 * current time; each replaces range, requests it when update is true, then draws it.
	 */
	private void showDateData(boolean update){
		System.out.println("showDateData"); 
		range = Util.getDayTimeMillRange(Calendar.getInstance());
		if(update){
			sendUpdateIntent(range[0], range[1]);
		}
		showData(range[0], range[1]);
	}

	private void showWeekData(boolean update){
		System.out.println("showWeekData");
		range = Util.getWeekTimeMillRange(Calendar.getInstance());
		if(update){
			sendUpdateIntent(range[0], range[1]);
		}
		showData(range[0], range[1]);
	}

	private void showMonthData(boolean update){ 
		System.out.println("showMonthData");
		range = Util.getMonthTimeMillRange(Calendar.getInstance());
		if(update){
			sendUpdateIntent(range[0], range[1]);
		}
		showData(range[0], range[1]);
	}

	/**
	 * True only while the last-week window is shown; set by showLastWeekData and cleared by the
	 * day, week, month and interval buttons, it lets refresh move to a new last week when newer
	 * data arrives.
	 */
	boolean updateLast = false;
	
	/**
	 * Refresh passes update=false so it never sends a new request. Results arrive by broadcast and
	 * end up here, so a request from here would start another round. The window is rebuilt when
	 * nothing is shown yet, or when last-week mode is on and data exists; otherwise the chosen
	 * window is drawn again with the new data.
	 */
	public void refresh(){ 
		if(range!=null){
			if(getLastDataTimeMill() !=-1&&updateLast){
				showLastWeekData(false);
			}else{
				showData(range[0], range[1]);
			}
		}else{
			showLastWeekData(false);   
		}
	}
 
	/**
	 * Shows a progress indicator and starts UpdateIntentService with this fragment's update code,
	 * the current user, the hash and timestamp from ApiAttr, the device id and the window bounds.
	 * The progress stays until UpdateReceiver hides it on a finish or error reply for this code or
	 * for a follow-up request.
	 */
	private void sendUpdateIntent(long timeStart, long timeEnd){
		showWaitProgress(activity);
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", getUpdateCode());
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", attr.getAccount());
		intent.putExtra("uuid",Gooson.getDeviceIMEI()); 
		intent.putExtra("time_end", timeEnd);
		intent.putExtra("time_start", timeStart);
		activity.startService(intent);

	}

	/**
	 * The Bg and Ped follow-up requests carry no time window and show no progress of their own;
	 * the indicator from sendUpdateIntent is still up and is hidden when the follow-up reply
	 * arrives.
	 */
	private void sendUpdateBgIntent(){
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());  
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid",Gooson.getDeviceIMEI());  
		activity.startService(intent);
	} 

	private void sendUpdateStepIntent(){
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());  
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid",Gooson.getDeviceIMEI());  
		activity.startService(intent);
	}
	
	/**
	 * Builds a new MyPagerAdapter on every call from freshly converted lines, and sends its page
	 * count to handler so the dots match and the first one is highlighted. Without a listener
	 * nothing is converted or drawn.
	 */
	protected void showData(long timeStart, long timeEnd){
		MyApplication.log(TAG, "showData("+timeStart+","+timeEnd+")");
		System.out.println("showData convertChartLineData "+(listener!=null));
		if(listener!=null){  
			allLines = convertChartLineData(timeStart,timeEnd); 
			pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),allLines,dataType));
			pager.getAdapter().notifyDataSetChanged();

			handler.sendMessage(handler.obtainMessage(0, pager.getAdapter().getCount(),0));
		}
	}
	/**
	 * Clears the row and adds one ImageView per page, each with its own TransitionDrawable and
	 * tagged with its index; every dot starts with reverseTransition, the call updateDots uses for
	 * unselected dots. A total of 0 leaves the row empty.
	 */
	public void insertDots(int total){
		dots.removeAllViews();
    	for(int i=0; i<total; i++){
    		TransitionDrawable td = (TransitionDrawable) activity.getResources().getDrawable(R.drawable.dot_transition);
    		td.setCrossFadeEnabled(true);
    		td.reverseTransition(200);
    		ImageView img = new ImageView(activity);
    		img.setImageDrawable(td);
    		img.setTag(i);
    		dots.addView(img);
    	}
    }
    
    /**
     * Matches each dot's index tag against selected: that dot runs startTransition over 200 ms and
     * every other dot reverseTransition. Children that are not ImageViews are skipped.
     */
    public void updateDots(int selected){
    	int total = dots.getChildCount(); 
    	for(int i=0; i<total; i++){
    		if(dots.getChildAt(i) instanceof ImageView){
    			ImageView img = (ImageView) dots.getChildAt(i);
    			TransitionDrawable td = (TransitionDrawable) img.getDrawable();
    			if( (Integer)img.getTag() ==selected){
    				td.startTransition(200);
    			}else{
    				td.reverseTransition(200);
    			}
    		}
    		
    	}
    }

	/**
	 * Drops replies without an account or for an account other than the current user. The reply's
	 * "type" tells which request finished: this fragment's own code or one of the two follow-up
	 * settings requests.
	 */
	private class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String updateAccount = intent.getStringExtra("account");
			if(updateAccount==null) return;
			if(!updateAccount.equals(Gooson.getCurrentUserAccount())) return;

			switch(intent.getIntExtra("return_type",0)){
			case UpdateIntentService.RETURN_UPDATE_FINISH:
				// For Bg and Ped the data reply is followed by a settings request before the
				// progress is hidden and the chart redrawn; other subclasses hide the progress and
				// redraw at once.
				if(getUpdateCode()==intent.getIntExtra("type", 0)){
					if(subClassName.equals(MeasureChartFragmentBg.class.getName())) {		 
						sendUpdateBgIntent();
					}else if(subClassName.equals(MeasureChartFragmentPed.class.getName())) {		 
						sendUpdateStepIntent();
					}else{
						hideProgress();
						refresh();
          	  			}
          	  		}else if(intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG){
          	  			hideProgress();
          	  			loadData(Gooson.getCurrentUserAccount());
          	  			refresh();
          	  			
          	  		}else if(intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT){
          	  			hideProgress();
          	  			loadData(Gooson.getCurrentUserAccount());
          	  			refresh();
          	  		}
				break;
			case UpdateIntentService.RETURN_UPDATE_ERROR:
			case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR:
				// Types 2 and 3 hide the progress for this fragment's code and for the follow-up
				// requests 31 and 37. They show an alert only when a message is present.
				if(getUpdateCode()==intent.getIntExtra("type", 0) || intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BG || intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_SPORT){
					hideProgress();
					String msg = intent.getStringExtra("message");
					if(msg!=null){
						showAlert( ((MyApplication)activity.getApplication()).parseErrorCodeMessage(msg) );
					}
				}
				break;
			}
		}

	}
  
	/**
	 * Handles "updateDetail" broadcasts by having the visible page select its last data point;
	 * registered and released together with UpdateReceiver.
	 */
	private class UpdateDetailReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// A broadcast without "page" counts as page 0. Only the visible page's chart
				// selects its last data. Any failure finding the page or chart is caught and
				// ignored.
				if(intent.getIntExtra("page", 0)==pager.getCurrentItem() ){
					((MyPagerAdapter)pager.getAdapter()).getCurrentPage().selectLastData();
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	}

}
