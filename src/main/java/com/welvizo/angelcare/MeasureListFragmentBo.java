/*
 * Builds the blood oxygen list in two passes. getShowList fetches every reading in the range at
 * once, then merges runs of readings less than a second apart into one averaged item per run, each
 * with a start and end time. The second pass turns the items into row maps of display strings. It
 * fills days without items with no-data rows by stepping the calendar back one day at a time. The
 * gap and start checks only add those rows when each item is older than the one before it. Rows
 * are inserted at index 0, so the finished list runs in the reverse of the walk.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodOxygen;
import com.welvizo.angelcare.service.UpdateIntentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import sos.guider.angelcare.R;

public class MeasureListFragmentBo extends MeasureListFragment{
	private final String CHANGE_LAYOUT_KEY= "hasData"; 
	private final String KEY_DAY= "day";
	private final String KEY_WEEK= "week";
	private final String KEY_DELTA_IMG= "deltaImg";
	private final String KEY_DELTA_VALUE= "deltaValue";
	private final String KEY_DELTA_IMG1= "deltaImg1";
	private final String KEY_DELTA_VALUE1= "deltaValue1";
	private final String KEY_BO= "bpd";
	private final String KEY_PULSE= "pulse";

    /**
     * Each data row also carries its item's start and end times under these keys, outside the
     * adapter mapping.
     */
    private final String KEY_DATA_START_MILL="mill_start";
    private final String KEY_DATA_END_MILL="mill_end";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		easyTracker.set("&cd", "View_Measure_BO_Chart");    	
    	easyTracker.send(MapBuilder.createAppView().build() );
	}
	
	@Override
	public int getUpdateCode() {
		return UpdateIntentService.UPDATE_BO;
	}
	
	@Override
	String getHeaderTitle () {
		return getResources ().getString (R.string.btn_menu_manage_bo);
	}
	
	@Override
	long getLastDataTimeMill () {
		if (activity != null) {
			return Db.getInstance(activity).getBoLastDataTime(listener.getNowAccount());
		} else {
			return -1;
		}
	}
	
	@Override
	ArrayList<HashMap<String, String>> getShowList (long startTimeMill, long endTimeMill) {
		Calendar cal= Calendar.getInstance ();
		SimpleDateFormat sdfNodata = new SimpleDateFormat("dd/MM E");
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();

		SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM\nHH:mm");
		SimpleDateFormat sdfWeek= new SimpleDateFormat("E");
		
		//get All bo data
		ArrayList<BloodOxygen> data= listener.getBloodOxygenData(listener.getNowAccount(), startTimeMill, endTimeMill);

        // Each item is the first reading of its run, reused in place: its bo and pulse first hold
        // the run's sums and then its averages.
        ArrayList<BloodOxygen> itemData= new ArrayList<BloodOxygen>();
		if(data!=null) {
			// readings closer together than this are averaged into one item
			long continuousPeriodMill= 1000;
			int continuousStartIdx= 0;
			boolean isContinuous= false;
			// With no open run, a reading starts one. Otherwise the reading joins the run when it
			// is within 1000 ms of the reading before it. If not, it closes the run and, through
			// i--, is seen again as the start of the next run.
			for (int i = 0; i < data.size(); i++) {
				if(!isContinuous) {
					isContinuous= true;
					itemData.add (data.get (i));
					continuousStartIdx= i;
					continue;
				}
				
				long diff= Math.abs (data.get (i) .getTime () - data.get (i - 1) .getTime ());
				MyApplication.log("LIST", "diff=[" + diff + "]");
				if(diff>continuousPeriodMill) {
					BloodOxygen itemDataBo= itemData.get (itemData.size () - 1);
					// Divides by the run length with integer division: 96, 98 and 97 sum to 291
					// and average 97, while 96 and 97 give 96.
					itemDataBo.setBo (itemDataBo.getBo () / (i - continuousStartIdx));
					itemDataBo.setPulse (itemDataBo.getPulse () / (i - continuousStartIdx));
					
					// The start time is the run's last reading minus 1 ms, and the end time is the
					// first reading's time. This spans the run when readings come newest first.
					itemDataBo.setItemStartTime(data.get(i - 1).getTime() - 1);
					itemDataBo.setItemEndTime(itemDataBo.getTime());
					

					isContinuous= false;
					i--;
				}else {
					BloodOxygen dataBo= data.get (i);
					BloodOxygen itemDataBo= itemData.get (itemData.size () - 1);
					itemDataBo.setBo (itemDataBo.getBo () + dataBo.getBo ());
					itemDataBo.setPulse (itemDataBo.getPulse () + dataBo.getPulse ());
				}
			}
			
			// The final run is never closed inside the loop, so it is averaged here over
			// data.size() - continuousStartIdx readings.
			if(itemData.size()>0) {
				BloodOxygen itemDataBo= itemData.get (itemData.size () - 1);
				itemDataBo.setBo (itemDataBo.getBo () / (data.size() - continuousStartIdx));
				itemDataBo.setPulse (itemDataBo.getPulse () / (data.size() - continuousStartIdx));
				

				itemDataBo.setItemStartTime(data.get(data.size() - 1).getTime() - 1);
				itemDataBo.setItemEndTime(itemDataBo.getTime());
			}
			
			System.gc ();
		}
		
		if(itemData.size ()==0) {//no data in selected range, insert no data
			MyApplication.log("LIST", "there's no data in selected range, insert no data");
			// The bounds are swapped so startTimeMill is the later one. The loop then adds one row
			// per day, stepping back from it while still after endTimeMill: a seven-day span gives
			// seven rows, and equal bounds give none.
			if (endTimeMill > startTimeMill) {
				long temp = startTimeMill;
				startTimeMill = endTimeMill;
				endTimeMill = temp;
			}
			cal.setTimeInMillis (startTimeMill);


			while (cal.getTimeInMillis () > endTimeMill) {
				MyApplication.log("LIST", " insert a [no data]");
				HashMap<String, String> map=new HashMap <String, String> ();
				map.put (CHANGE_LAYOUT_KEY, "false");
				map.put (KEY_DAY, sdfNodata.format (cal.getTime ()));
				list.add (0, map);
				
				cal.add (Calendar.DATE, -1);
			}
		} else {//have data, insert from first to last
			// Starts at startTimeMill with no swap, so rows are added here only when startTimeMill
			// lies after the first item's time, one per day until that time is passed.
			cal.setTimeInMillis (startTimeMill);
			while (cal.getTimeInMillis () > itemData.get (0).getTime ()) {
				MyApplication.log("LIST", "insert [no data] before first data");
				HashMap<String, String> map=new HashMap <String, String> ();
				map.put (CHANGE_LAYOUT_KEY, "false");
				map.put (KEY_DAY, sdfNodata.format (cal.getTime ()));
				list.add (0, map);
				
				cal.add (Calendar.DATE, -1);
			}
			MyApplication.log("LIST", "insert first data");
			BloodOxygen boData= itemData.get (0);
			int bo= boData.getBo ();
			int pulse= boData.getPulse ();
			// The first item always gets the level icon and an empty delta; pre takes its value
			// for comparing the next item.
			int pre= bo;
			
			HashMap<String, String> map=new HashMap <String, String> ();
			map.put (KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
			map.put (KEY_DELTA_VALUE, "");
			
			cal.setTimeInMillis (boData.getTime ());
			map.put (KEY_DAY, sdfDay.format (cal.getTime ()));
			map.put (KEY_WEEK, sdfWeek.format (cal.getTime ()));
			map.put (KEY_BO, bo + "");
			map.put (KEY_PULSE, getString (R.string.listitem_bo_beaps) + pulse);
			map.put (CHANGE_LAYOUT_KEY, "true");
			map.put(KEY_DATA_START_MILL,boData.getItemStartTime()+"");
			map.put(KEY_DATA_END_MILL,boData.getItemEndTime()+"");
			
			list.add (0, map);

			// One day in milliseconds; consecutive items further apart than this get no-data rows
			// between them.
			long timeMillDay=24*3600*1000;
			for (int i = 1; i < itemData.size(); i++) {
				MyApplication.log("LIST", "data ["+i+"]");
				boData= itemData.get (i);
				BloodOxygen boDataPre= itemData.get (i - 1);
				if(boDataPre.getTime ()- boData.getTime ()>timeMillDay) {
					MyApplication.log("LIST", "not continuous");
					cal.setTimeInMillis (boDataPre.getTime   ());
					// Steps back from the previous item's own time, so that date gets a no-data
					// row too. A gap of 2.5 days adds rows at 0, 1 and 2 days back.
					while (cal.getTimeInMillis () > boData.getTime ()) {
						MyApplication.log("LIST", "insert [no data]");
						map = new HashMap<String, String> ();
						map.put (CHANGE_LAYOUT_KEY, "false");
						map.put (KEY_DAY, sdfNodata.format (cal.getTime ()));
						list.add (0, map);

						cal.add (Calendar.DATE, -1);
					}
				}

				

				MyApplication.log("LIST", "insert data["+i+"]");
				map=new HashMap <String, String> ();

				bo= boData.getBo ();
				pulse= boData.getPulse ();

				// Delta is this item's value minus the previous item's: 97 then 95 gives the
				// decrease icon and "-2". An averaged value of 0 makes the next item count as a
				// first one.
				if(pre==0){ //first data 
					map.put (KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
					map.put (KEY_DELTA_VALUE, "");
				} else if(pre> bo) {
					map.put (KEY_DELTA_IMG, R.drawable.icon_blood_decreases + "");
					map.put (KEY_DELTA_VALUE, (bo - pre) + "");
				}else if(pre==bo) {
					map.put (KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
					map.put (KEY_DELTA_VALUE, "0");
				} else{ //bo >pre
					map.put (KEY_DELTA_IMG, R.drawable.icon_blood_increase + "");
					map.put (KEY_DELTA_VALUE, (bo - pre) + "");
				}
				pre= bo;

				cal.setTimeInMillis (boData.getTime ());
				map.put (KEY_DAY, sdfDay.format (cal.getTime ()));
				map.put (KEY_WEEK, sdfWeek.format (cal.getTime ()));
				map.put (KEY_BO, bo + "");
				map.put(KEY_PULSE, getString(R.string.listitem_bo_beaps) + pulse);
				map.put(CHANGE_LAYOUT_KEY, "true");

				map.put(KEY_DATA_START_MILL, boData.getItemStartTime() + "");
				map.put(KEY_DATA_END_MILL, boData.getItemEndTime() + "");
				
				list.add (0, map);
			}
		}
		
		return list;
	}
	
	@Override
	String getChangeLayoutKey () {
		return CHANGE_LAYOUT_KEY;
	}
	@Override
	int getListLayoutNoDataResourcesId () {
		return R.layout.list_item_nodata;
	}
	@Override 
	int getListLayoutResourcesId () {
		return R.layout.list_item_bo;
	}
 	@Override
	String[] getListAdapterFromKey () { 
 		return new String[] {KEY_DAY, KEY_WEEK, KEY_BO, KEY_PULSE};
	}
	@Override
	int[] getListAdapterToId () {
		return new int[] {R.id.textLabelDay, R.id.textLabelWeek, R.id.textValueBo, R.id.textValuePulse};
	}
	@Override
	AdapterView.OnItemClickListener getListItemClickEvent () {
		return new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		};
	}
	@Override
	void loadData(String account) {
		
	}
	
}
