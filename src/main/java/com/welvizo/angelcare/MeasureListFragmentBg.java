/*
 * Builds the blood glucose list. getShowList walks the range one calendar day at a time and asks
 * the listener for that day's readings. Each reading becomes a row map of display strings; a day
 * with a null result becomes one no-data row. Each new row is inserted at index 0, so the finished
 * list runs in the reverse of the walk. Rows holding a reading carry "true" under the
 * change-layout key, and no-data rows carry "false". loadData copies a cached before-meal upper
 * limit for the account into preferences.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodGlucose;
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

public class MeasureListFragmentBg extends MeasureListFragment {
    private final String CHANGE_LAYOUT_KEY = "hasData";
    private final String KEY_DAY = "day";
    private final String KEY_WEEK = "week";
    private final String KEY_DELTA_IMG = "deltaImg";
    private final String KEY_DELTA_VALUE = "deltaValue";
    private final String KEY_BG = "bg";

    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_BG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        easyTracker.set("&cd", "View_Measure_BG_Chart");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_bg);
    }

    @Override
    long getLastDataTimeMill() {
        if (activity != null) {
            return Db.getInstance(activity).getBgLastDataTime(listener.getNowAccount());
        } else {
            return -1;
        }
    }

    @Override
    ArrayList<HashMap<String, String>> getShowList(long startTimeMill, long endTimeMill) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfNodata = new SimpleDateFormat("dd/MM E");
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        //get data per day. 0:00 ~23:59
        int pre = 0;
        cal.setTimeInMillis(startTimeMill);

        // The first pass starts at startTimeMill's own time of day; later passes start at
        // 00:00:01. A day is therefore walked only while that start is no later than endTimeMill.
        while (cal.getTimeInMillis() <= endTimeMill) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            // The window runs from 00:00:01 to 23:59:59 of the day, and the milliseconds keep
            // whatever startTimeMill had.
            cal.set(Calendar.SECOND, 1);
            long timeMillStart = cal.getTimeInMillis();

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            long timeMillEnd = cal.getTimeInMillis();
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);

            ArrayList<BloodGlucose> data = listener.getBloodGlucoseData(listener.getNowAccount(), timeMillStart, timeMillEnd);

            SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM\nHH:mm");
            SimpleDateFormat sdfWeek = new SimpleDateFormat("E");

            MyApplication.log("LIST", sdfDay.format(cal.getTime()) + "  data =[" + data + "]");

            // Only a null result adds the no-data row; an empty list adds no row at all for that
            // day.
            if (data == null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(CHANGE_LAYOUT_KEY, "false");
                map.put(KEY_DAY, sdfNodata.format(cal.getTime()));
                list.add(0, map);
            } else {
                for (int i = 0; i < data.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    BloodGlucose bgData = data.get(i);
                    int bg = bgData.getBg();

                    // Delta is this reading minus the one before it: 110 then 95 gives the
                    // decrease icon and "-15". A reading of 0 sets pre to 0, so the next reading
                    // is treated as a first one.
                    if (pre == 0) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                        map.put(KEY_DELTA_VALUE, "");
                    } else if (pre > bg) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_decreases + "");
                        map.put(KEY_DELTA_VALUE, (bg - pre) + "");
                    } else if (pre == bg) {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_pressure_parallel + "");
                        map.put(KEY_DELTA_VALUE, "0");
                    } else {
                        map.put(KEY_DELTA_IMG, R.drawable.icon_blood_increase + "");
                        map.put(KEY_DELTA_VALUE, (bg - pre) + "");
                    }

                    pre = bg;

                    // cal is moved to the reading's own time so the day and weekday labels show
                    // when it was taken.
                    cal.setTimeInMillis(bgData.getTime());
                    map.put(KEY_DAY, sdfDay.format(cal.getTime()));
                    map.put(KEY_WEEK, sdfWeek.format(cal.getTime()));
                    map.put(KEY_BG, bg + "");
                    map.put(CHANGE_LAYOUT_KEY, "true");

                    MyApplication.log("LIST", "[" + map + "]");
                    list.add(0, map);
                }
            }

            // cal may hold a reading's time or 23:00:01 here, so it goes back to the day's start
            // before the step: the next day is walked even when the end lies earlier in that day.
            cal.setTimeInMillis(timeMillStart);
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
        return R.layout.list_item_bg;
    }

    @Override
    String[] getListAdapterFromKey() {
        // Pairs by index with getListAdapterToId: day, weekday and glucose value fill the three
        // text views. The delta entries are not part of this mapping.
        return new String[]{KEY_DAY, KEY_WEEK, KEY_BG};
    }

    @Override
    int[] getListAdapterToId() {
        return new int[]{R.id.textLabelDay, R.id.textLabelWeek, R.id.textValueBg};
    }

    @Override
    AdapterView.OnItemClickListener getListItemClickEvent() {
        return null;
    }

    @Override
    void loadData(String account) {
        // A last-modified time of 0 means this account's cached file was never written, so the
        // preference keeps its value. Otherwise only the first JSON object's beforeMealUp is read,
        // with 0 used when the key is absent. A JSON parse error is printed and otherwise ignored.
        if (activity != null) {
            long lastModify = Util.getCatchDataLastModify(activity, "warm_setting_bg_" + account);
            if (lastModify == 0) {
                MyApplication.log("LIST", "warm bg file haven't been modify");
            } else {
                String data = Util.readDataFromCatch(activity, "warm_setting_bg_" + account);
                try {
                    JSONArray arr = new JSONArray(data);
                    JSONObject obj = arr.getJSONObject(0);
                    PrefConstant.setMeasureBeforeMealUp(activity, Integer.parseInt(obj.optString("beforeMealUp", "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyApplication.log("LIST", "activity is null..");
        }
    }
}
