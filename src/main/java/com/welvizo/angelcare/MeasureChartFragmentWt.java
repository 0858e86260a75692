/*
 * Supplies the weight chart. convertChartLineData pulls the current account's weight records for a
 * time range through the listener and wraps each one as a one-item DataObject. That object's
 * bundle carries the BMI, the fat rate and a formatted date. The handler built in onAttach takes a
 * message holding one such DataObject and an optional page index, then paints the three value
 * panels and the date from it. onAttach sets both activity, used by the conversion and the
 * last-time lookup, and subHandler.
 */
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
import com.welvizo.angelcare.db.data.WeightFat;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;

import sos.guider.angelcare.R;

public class MeasureChartFragmentWt extends MeasureChartFragment {
    /**
     * Set in onAttach; it is null before then, and getLastDataTimeMill reports that as -1.
     */
    Activity activity;

    public MeasureChartFragmentWt() {
    }

    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_WT;
    }

    @Override
    void loadData(String account) {

    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_wt);
    }

    @Override
    long getLastDataTimeMill() {
        if (activity != null) {
            return Db.getInstance(activity).getWtLastDataTime(listener.getNowAccount());
        } else {
            return -1;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        easyTracker.set("&cd", "View_Measure_Weight_Chart");
        easyTracker.send(MapBuilder.createAppView().build());
        // Only message code 0 is handled. msg.obj must be a Bundle whose "data" parcel has at
        // least one item, as every DataObject built below does. A missing or negative "page"
        // leaves the dots unchanged.
        subHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = (Bundle) msg.obj;
                        if (b.getInt("page", -1) > -1) {
                            updateDots(b.getInt("page"));
                        }
                        DataObject obj = b.getParcelable("data");
                        DataObjectItem[] items = obj.getItems();
                        Bundle extra = obj.getBundle();
                        // All three panels take the weight item's colour, which
                        // convertChartLineData picked from the BMI.
                        int newColor = items[0].getColor();
                        wtValueParent.setBackgroundColor(newColor);
                        bmiValueParent.setBackgroundColor(newColor);
                        fatValueParent.setBackgroundColor(newColor);
                        System.out.println("handleMessage " + items[0].getValue());
                        wtTextValue.setText(getString(R.string.chart_wt_weight) + "\n" + String.format(items[0].getFormat(), items[0].getValue()) + " " + getString(R.string.chart_wt_unit));
                        // BMI is cut to an int, so 22.9 shows as 22.
                        bmiTextValue.setText(getString(R.string.chart_wt_bmi) + "\n" + (int) extra.getFloat("bmi"));
                        // Fat is stored in tenths, so a stored 235 shows as 23.5 followed by the
                        // percent string.
                        fatTextValue.setText(getString(R.string.chart_wt_fat) + "\n" + String.format("%.1f", (extra.getFloat("fat") / 10.0f)) + getString(R.string.chart_wt_percent));
                        wtTextDate.setText(extra.getString("date"));
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected ArrayList<DataObject> convertChartLineData(long timeStartMill, long timeEndMill) {
        // A null list from the listener passes on as null; an empty list gives an empty result.
        ArrayList<WeightFat> list = listener.getWeightData(listener.getNowAccount(), timeStartMill, timeEndMill);
        ArrayList<DataObject> chartList;
        if (list == null) {
            chartList = null;
        } else {
            chartList = new ArrayList<DataObject>();
            for (int i = 0; i < list.size(); i++) {
                WeightFat data = list.get(i);

                // stored weight is ten times the displayed value
                DataObjectItem weigth = new DataObjectItem(activity,
                        "bmi",
                        "%.1f",
                        Math.max(data.getWeight() / 10.0f, 0));
                // Weight, BMI and fat are each clamped to at least 0. A stored weight of 655
                // becomes 65.5, and a BMI of -1 is coloured and shown as 0.
                weigth.setColor(CircleColor.getColor(activity, "bmi", Math.max(data.getBmi(), 0)));

                String date = GMTHandler.timeToString(data.getTimeMill(), 12);

                Bundle b = new Bundle();
                b.putFloat("bmi", Math.max(data.getBmi(), 0));
                b.putFloat("fat", Math.max(data.getFatRate(), 0));
                b.putString("date", date);

                // The bundle travels with the item, so the handler can read bmi, fat and date back
                // from the same DataObject.
                chartList.add(new DataObject(3, b, weigth));
            }
        }

        return chartList;
    }

}
