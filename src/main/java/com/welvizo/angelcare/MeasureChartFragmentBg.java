/*
 * Blood glucose chart fragment built on MeasureChartFragment: it supplies the update code, header
 * title, last-record time and chart points for the current account. convertChartLineData turns the
 * listener's BloodGlucose rows into type 1 DataObjects, each with one glucose item and a date
 * string. subHandler shows the picked point in the value panel when a message with what 0 arrives.
 * loadData reads the cached warning settings for the account and stores the before-meal upper
 * limit in PrefConstant.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivelio.DataObject;
import com.brivelio.DataObjectItem;
import com.brivelio.MyPagerAdapter;
import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodGlucose;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.GMTHandler;
import com.welvizo.angelcare.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class MeasureChartFragmentBg extends MeasureChartFragment {
    /**
     * Activity kept from onAttach; getLastDataTimeMill and loadData check it for null, and chart
     * items and cache reads use it as their context.
     */
    Activity activity;

    /*
     * --------------------------------------------------------------------------------
     * -----------------------------------------------------------------
     * Override
     * --------------------------------------------------------------------
	 * --------------------------------------------------------------
	 */
    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_BG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        easyTracker.set("&cd", "View_Measure_BG_Chart");
        easyTracker.send(MapBuilder.createAppView().build());

        // Message 0 carries a Bundle with an optional page index and a DataObject under "data";
        // any other what carries a MyPagerAdapter whose current page is told to select its last
        // point.
        subHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// set
                        Bundle b = (Bundle) msg.obj;
                        // A missing page key reads as -1, so the dots only move when a page index
                        // of 0 or more is sent.
                        if (b.getInt("page", -1) > -1) {
                            updateDots(b.getInt("page"));
                        }
                        DataObject obj = b.getParcelable("data");
                        DataObjectItem items[] = obj.getItems();
                        Bundle extra = obj.getBundle();
                        bgValueParent.setBackgroundColor(items[0].getColor());
                        // The value is cut to an int before the unit is added, so 112.7 shows as
                        // 112 followed by the unit string.
                        bgTextValue.setText((int) items[0].getValue() + " " + getString(R.string.chart_bg_unit));
                        bgTextDate.setText(extra.getString("date"));
                        break;
                    default:// update
                        MyPagerAdapter adapter = (MyPagerAdapter) msg.obj;
                        adapter.getCurrentPage().selectLastData();
                        break;
                }
            }
        };
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_bg);
    }

    /*
     * --------------------------------------------------------------------------------
     * -----------------------------------------------------------------
     * override
     * -----------------------------------------------------------------
     * ------------------------------------------------------------
	 */
    @Override
    long getLastDataTimeMill() {
        // Gives -1 when the fragment has no activity yet.
        return activity != null ? Db.getInstance(activity).getBgLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    protected ArrayList<DataObject> convertChartLineData(long timeStartMill, long timeEndMill) {
        ArrayList<BloodGlucose> list = listener.getBloodGlucoseData(listener.getNowAccount(), timeStartMill, timeEndMill);
        // A null result from the listener passes straight through as null; an empty list gives an
        // empty chart list.
        if (list == null) {
            return null;
        }
        ArrayList<DataObject> chartList = new ArrayList<DataObject>();

        for (int i = 0; i < list.size(); i++) {
            BloodGlucose data = list.get(i);
            // Negative readings are clamped to 0, so -5 charts as 0, and the "%.0f" format shows
            // the value without decimals.
            DataObjectItem glucose = new DataObjectItem(activity, "glucose", "%.0f", Math.max(data.getBg(), 0));
            String date = GMTHandler.timeToString(data.getTime(), 12);
            Bundle b = new Bundle();
            b.putString("date", date);
            chartList.add(new DataObject(1, b, glucose));
        }
        return chartList;
    }

    @Override
    void loadData(String account) {
        if (activity != null) {
            // A last-modified time of 0 is treated as no cached file, so the stored preference
            // keeps its old value.
            if (Util.getCatchDataLastModify(activity, "warm_setting_bg_" + account) == 0) {
                MyApplication.log("CHART", "warm bg file haven't been modify");
                return;
            }

            String data = Util.readDataFromCatch(activity, "warm_setting_bg_" + account);

            try {
                JSONArray mainArray = new JSONArray(data);
                JSONObject objData = mainArray.getJSONObject(0);
                // Only the first object of the array is read, and a missing beforeMealUp key
                // stores 0. JSON errors, such as an empty array, are printed and leave the
                // preference unchanged.
                PrefConstant.setMeasureBeforeMealUp(activity, Integer.parseInt(objData.optString("beforeMealUp", "0")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            MyApplication.log("CHART", "activity is null..");
        }
    }
}
