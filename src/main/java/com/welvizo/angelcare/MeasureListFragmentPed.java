/*
 * Builds the pedometer history list from one listener call that returns daily sums for the whole
 * range, instead of walking day by day. Each sum becomes a map of display strings inserted at
 * index 0, so the list ends opposite to the returned order. When two neighbouring sums share a
 * start time, the later one replaces the row of the earlier. Each step count is compared with the
 * previous sum's count to pick a delta icon and value. loadData separately copies distance and
 * step-count settings from a cached JSON text into preferences.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.Pedometer;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class MeasureListFragmentPed extends MeasureListFragment {

    private final String CHANGE_LAYOUT_KEY = "hasData";
    private final String KEY_DAY = "day";
    private final String KEY_WEEK = "week";
    private final String KEY_DELTA_IMG = "deltaImg";
    private final String KEY_DELTA_VALUE = "deltaValue";
    private final String KEY_STEP = "sport";
    private final String KEY_DIST = "distance";
    private final String KEY_CALO = "calories";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        easyTracker.set("&cd", "View_Measure_Sport_Chart");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_PEDOMETER;
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_pd);
    }

    @Override
    long getLastDataTimeMill() {
        return activity != null ? Db.getInstance(activity).getPedometerLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    ArrayList<HashMap<String, String>> getShowList(long startTimeMill, long endTimeMill) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfNodata = new SimpleDateFormat("dd/MM E");
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ArrayList<Pedometer> data;
        int step, calo;
        // pre is a float, so deltas print as floats: 3000 steps then 2750 gives "-250.0".
        float pre = 0, dist;
        // 從開始日期至結束日期，撈取資料來秀
        data = listener.getSportDaySumData(listener.getNowAccount(), startTimeMill, endTimeMill);
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM\nHH:mm");
        SimpleDateFormat sdfWeek = new SimpleDateFormat("E");
        // cal has not been moved yet, so the log shows the current time.
        MyApplication.log("LIST", "" + sdfDay.format(cal.getTime()) + "  data =[" + data + "]");
        // 如果沒有量測資料，秀"沒有資料"
        if (data == null) {
            HashMap<String, String> map = new HashMap();
            map.put(CHANGE_LAYOUT_KEY, "false");
            // With no data at all, one row dated with the current day is returned, not the start
            // of the range.
            map.put(KEY_DAY, sdfNodata.format(cal.getTime()));
            list.add(0, map);
        } else {
            for (int i = 0; i < data.size(); i++) {
                // Date, hh:mm and weekday labels come from the sum's start time.
                cal.setTimeInMillis(data.get(i).getTimeMillStart());
                HashMap<String, String> map = new HashMap();
                map.put(KEY_DAY, sdfDay.format(cal.getTime()));
                map.put(KEY_WEEK, sdfWeek.format(cal.getTime()));
                Pedometer pedData = data.get(i);
                step = pedData.getStep();
                dist = pedData.getDist();
                calo = pedData.getCalo();
                // 該天日期: a second sum of the same day replaces that day's row, the newest at index 0
                if (i > 0 && data.get(i - 1).getTimeMillStart() == pedData.getTimeMillStart()) {
                    // Index 0 holds the row just added for the previous sum, so removing it lets
                    // this sum take its place. Setting pre to this step count makes the new row
                    // show the parallel icon with "0" (5000 and 5000, for example), or an empty
                    // delta when the count is 0.
                    list.remove(0);
                    pre = data.get(i).getStep();
                }
                // 量測的差別 (圖示為 drawable 資源 id)
                if (pre == 0) {
                    map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                    map.put(KEY_DELTA_VALUE, "");
                } else if (pre > step) {
                    map.put(KEY_DELTA_IMG, R.drawable.icon_blood_decreases + "");
                    map.put(KEY_DELTA_VALUE, (step - pre) + "");
                } else if (pre == step) {
                    map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                    map.put(KEY_DELTA_VALUE, "0");
                } else {
                    map.put(KEY_DELTA_IMG, R.drawable.icon_blood_increase + "");
                    map.put(KEY_DELTA_VALUE, (step - pre) + "");
                }
                pre = step;
                // 存入map
                map.put(KEY_STEP, step + "");
                // Distance is truncated, so 1234.9 becomes "1234".
                map.put(KEY_DIST, (int) dist + "");
                // Calories are divided by 1000 as a float, so 45600 becomes "45.6" followed by the
                // localized unit.
                map.put(KEY_CALO, calo / 1000f + " " + getString(R.string.text_unit_calories));
                map.put(CHANGE_LAYOUT_KEY, "true");
                list.add(0, map);
            }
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
        return R.layout.list_item_sport;
    }

    @Override
    String[] getListAdapterFromKey() {
        // Paired by position with getListAdapterToId; only day, weekday, steps and distance are
        // bound.
        return new String[] { KEY_DAY, KEY_WEEK, KEY_STEP, KEY_DIST };
    }

    @Override
    int[] getListAdapterToId() {
        return new int[] { R.id.textLabelDay, R.id.textLabelWeek, R.id.textValueStep, R.id.textValueDist };
    }

    @Override
    AdapterView.OnItemClickListener getListItemClickEvent() {
        return null;
    }

    @Override
    void loadData(String account) {
        // Without an activity nothing is read and only a log line is written.
        if (activity != null) {
            // A last-modify value of 0 is taken as no cached settings for this account; the cache
            // name is the fixed prefix plus the account string.
            if (Util.getCatchDataLastModify(activity, "warm_setting_sport_" + account) == 0) {
                MyApplication.log("LIST", "warm sport file haven't been modify");
            } else {
                String data = Util.readDataFromCatch(activity, "warm_setting_sport_" + account);
                System.out.println("loadData " + data);
                try {
                    // Only the first object of the array is used. An empty array or unparsable
                    // text throws JSONException, which is printed and leaves both preferences
                    // unchanged.
                    JSONArray array = new JSONArray(data);
                    JSONObject obj = array.getJSONObject(0);
                    // Missing fields default to "0", and both values must hold integer text for
                    // parseInt.
                    PrefConstant.setMeasureDistance(activity, Integer.parseInt(obj.optString("Distance", "0")));
                    PrefConstant.setMeasureStepCount(activity, Integer.parseInt(obj.optString("StepCount", "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyApplication.log("LIST", "activity is null..");
        }
    }
}
