/*
 * Builds the weight history list by walking from the start time to the end time one calendar day
 * at a time. For each day it asks the listener for that day's weight readings and turns each into
 * a map of display strings; an empty day becomes one map marked "false". Maps are inserted at
 * index 0, so the result runs opposite to the walk. Only weight gets a change value, compared with
 * the reading handled just before it, even across days. Weight and fat are divided by ten for
 * display, and BMI is truncated.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.WeightFat;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import sos.guider.angelcare.R;

public class MeasureListFragmentWt extends MeasureListFragment {

    private final String CHANGE_LAYOUT_KEY = "hasData";
    private final String KEY_DAY = "day";
    private final String KEY_WEEK = "week";
    private final String KEY_DELTA_IMG = "deltaImg";
    private final String KEY_DELTA_VALUE = "deltaValue";
    private final String KEY_WT = "wt";
    private final String KEY_FAT = "fat";
    private final String KEY_BMI = "bmi";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        easyTracker.set("&cd", "View_Measure_Weight_List");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_WT;
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_wt);
    }

    @Override
    long getLastDataTimeMill() {
        return activity != null ? Db.getInstance(activity).getWtLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    ArrayList<HashMap<String, String>> getShowList(long startTimeMill, long endTimeMill) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfNodata = new SimpleDateFormat("dd/MM E");
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ArrayList<WeightFat> data;
        float wt;
        float fat;
        float bmi;
        // 0 means no earlier reading, so the first reading gets the parallel icon and an empty
        // delta.
        float preWt = 0;
        // 從開始日期至結束日期，每天撈取資料來秀
        cal.setTimeInMillis(startTimeMill);
        // After the first pass the test uses 00:00:01 of each next day, so every day whose start
        // is at or before endTimeMill is walked.
        while (cal.getTimeInMillis() <= endTimeMill) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);
            long timeMillStart = cal.getTimeInMillis();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            long timeMillEnd = cal.getTimeInMillis();
            // Leaves cal at 23:00:01 of the walked day for the log and for the date-only no-data
            // label.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);
            // 取得體重資料

            data = listener.getWeightData(listener.getNowAccount(), timeMillStart, timeMillEnd);
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM\nHH:mm");
            SimpleDateFormat sdfWeek = new SimpleDateFormat("E");
            MyApplication.log("LIST", "" + sdfDay.format(cal.getTime()) + "  data =[" + data + "]");
            // 如果該天沒有量測資料，秀"沒有資料"
            if (data == null) {
                // Only null yields a no-data row; an empty list adds no row for the day.
                HashMap<String, String> map = new HashMap();
                map.put(CHANGE_LAYOUT_KEY, "false");
                map.put(KEY_DAY, sdfNodata.format(cal.getTime()));
                list.add(0, map);
            } else {
                for (int i = 0; i < data.size(); i++) {// 如果該天有量測資料，逐筆秀出
                    HashMap<String, String> map = new HashMap();
                    WeightFat wtData = data.get(i);
                    wt = wtData.getWeight();
                    fat = wtData.getFatRate();
                    bmi = wtData.getBmi();
                    // 主要體重的差別 (圖示為 drawable 資源 id)
                    if (preWt == 0) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                        map.put(KEY_DELTA_VALUE, "");
                    } else if (preWt > wt) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_decreases + "");
                        // Both values are scaled by ten and truncated before subtracting. For 655
                        // then 652 this gives (6520 - 6550) / 100 = -0.3, a 0.3 drop in the value
                        // shown as weight divided by ten, before Util.setDecimal(1, ...) is
                        // applied.
                        map.put(KEY_DELTA_VALUE, "" + Util.setDecimal(1, (((int) (wt * 10) - (int) (preWt * 10)) / 100f)));
                    } else if (preWt == wt) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                        map.put(KEY_DELTA_VALUE, "0");
                    } else {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_increase + "");
                        map.put(KEY_DELTA_VALUE, "" + Util.setDecimal(1, (((int) (wt * 10) - (int) (preWt * 10)) / 100f)));
                    }
                    // Updated after the comparison, so the next reading, even on a later day, is
                    // compared with this one.
                    preWt = wt;
                    // 存入map
                    cal.setTimeInMillis(wtData.getTimeMill());
                    map.put(KEY_DAY, sdfDay.format(cal.getTime()));
                    map.put(KEY_WEEK, sdfWeek.format(cal.getTime()));
                    // Weight is divided by ten and truncated, so 652 becomes "65".
                    map.put(KEY_WT, (int) (wt / 10) + "");
                    // Fat is divided by ten and shown with one decimal, so 235 becomes "23.5".
                    // String.format uses the default locale, so the separator may be a comma.
                    map.put(KEY_FAT, String.format("%.1f", fat / 10));
                    // BMI is truncated, so 22.8 becomes "22".
                    map.put(KEY_BMI, (int) (bmi) + "");
                    map.put(CHANGE_LAYOUT_KEY, "true");
                    MyApplication.log("LIST", "[" + map + "]");
                    list.add(0, map);
                }
            }
            // From the day's start, so the last day is walked even when the end lies before 23:00
            // or before a reading's time of the day before.
            cal.setTimeInMillis(timeMillStart);
            // One day after 00:00:01 is 00:00:01 of the next day, which the loop test compares
            // with endTimeMill.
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
        return R.layout.list_item_wt;
    }

    @Override
    String[] getListAdapterFromKey() {
        // Paired by position with getListAdapterToId, so weight, BMI and fat go to their views in
        // that order rather than the order they are stored.
        return new String[] { KEY_DAY, KEY_WEEK, KEY_WT, KEY_BMI, KEY_FAT };
    }

    @Override
    int[] getListAdapterToId() {
        return new int[] { R.id.textLabelDay, R.id.textLabelWeek, R.id.textValueWt, R.id.textValueBmi, R.id.textValueFat };
    }

    @Override
    AdapterView.OnItemClickListener getListItemClickEvent() {
        return null;
    }

    @Override
    void loadData(String account) {}
}
