package com.welvizo.angelcare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivelio.CircleColor;
import com.brivelio.DataObject;
import com.brivelio.DataObjectItem;
import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.Pedometer;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.GMTHandler;
import com.welvizo.angelcare.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class MeasureChartFragmentPed extends MeasureChartFragment {
    /**
     * Activity kept from onAttach; it is used as the context for colours, the database, chart
     * items and cache reads.
     */
    Activity activity;

    /*
     * ------------------------------------------------------------------------
     * -----------------------------------------------------------------
     * Override
     * --------------------------------------------------------------------
	 * --------------------------------------------------------------
	 */
    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_PEDOMETER;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        easyTracker.set("&cd", "View_Measure_Sport_Chart");
        easyTracker.send(MapBuilder.createAppView().build());

        subHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// set Chart View
                        Bundle b = (Bundle) msg.obj;
                        // A missing page key reads as -1, so the dots only move when a real page
                        // index is sent.
                        if (b.getInt("page", -1) > -1) {
                            updateDots(b.getInt("page"));
                        }
                        DataObject obj = b.getParcelable("data");
                        DataObjectItem items[] = obj.getItems();
                        Bundle extra = obj.getBundle();
                        distValueParent.setBackgroundColor(items[0].getColor());
                        // Steps are not a chart item, so their panel colour is worked out here
                        // from the Bundle value under the "stepCount" key, while the distance
                        // panel above uses the item's own colour.
                        stepValueParent.setBackgroundColor(CircleColor.getColor(activity, "stepCount", extra.getFloat("step")));
                        // Each label is followed by its value on a new line; the values are cut to
                        // ints, so 5321.0 steps shows as 5321.
                        stepTextValue.setText(getString(R.string.chart_step_steps) + "\n" + (int) extra.getFloat("step"));
                        distTextValue.setText(getString(R.string.chart_step_dist) + "\n" + (int) items[0].getValue() + " "
                                + getString(R.string.chart_step_unit));
                        stepTextDate.setText(extra.getString("date"));
                        break;
                    default:// update
                        break;
                }
            }
        };
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_pd);
    }

    @Override
    long getLastDataTimeMill() {
        // Gives -1 when the fragment has no activity yet.
        return activity != null ? Db.getInstance(activity).getPedometerLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    protected ArrayList<DataObject> convertChartLineData(long timeStartMill, long timeEndMill) {
        ArrayList<Pedometer> list = listener.getSportDaySumData(listener.getNowAccount(), timeStartMill, timeEndMill);
        // Debug output to standard out with the null flag and the requested time range.
        System.out.println("convertChartLineData " + (list == null) + " " + timeStartMill + " " + timeEndMill);
        if (list == null) {
            return null;
        }
        ArrayList<DataObject> chartList = new ArrayList<DataObject>();

        for (int i = 0; i < list.size(); i++) {
            Pedometer data = list.get(i);
            DataObjectItem dist = new DataObjectItem(activity, "stepDist", "%.0f", Math.max(data.getDist(), 0));
            // The date shown for a point is the start time of its summed period.
            String date = GMTHandler.timeToString(data.getTimeMillStart(), 12);
            // Distance and step values below 0 are clamped to 0 before charting.
            float step = Math.max(data.getStep(), 0);
            Bundle b = new Bundle();
            b.putFloat("step", step);
            b.putString("date", date);

            chartList.add(new DataObject(4, b, dist));
        }
        System.out.println("chartList " + chartList.size());
        return chartList;
    }

    @Override
    void loadData(String account) {
        if (activity != null) {
            // A last-modified time of 0 is treated as no cached file, so the stored distance and
            // step goals stay unchanged.
            if (Util.getCatchDataLastModify(activity, "warm_setting_sport_" + account) == 0) {
                MyApplication.log("CHART", "warm sport file haven't been modify");
                return;
            }

            String data = Util.readDataFromCatch(activity, "warm_setting_sport_" + account);
            System.out.println("loadData " + data);
            try {
                JSONArray mainArray = new JSONArray(data);
                JSONObject objData = mainArray.getJSONObject(0);

                // Missing Distance or StepCount keys store 0. JSON errors are raised before either
                // setting is written, so they leave both unchanged.
                PrefConstant.setMeasureDistance(activity, Integer.parseInt(objData.optString("Distance", "0")));
                PrefConstant.setMeasureStepCount(activity, Integer.parseInt(objData.optString("StepCount", "0")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            MyApplication.log("CHART", "activity is null..");
        }
    }
}
