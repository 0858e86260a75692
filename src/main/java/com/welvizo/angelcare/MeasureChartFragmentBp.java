/*
 * Blood pressure chart fragment built on MeasureChartFragment: it gives the base class the update
 * code, header title, last-record time and chart points for the current account. Each
 * BloodPressure row becomes a type 0 DataObject holding a systolic item and then a diastolic item,
 * with pulse and date in its Bundle. subHandler's message 0 shows the chosen point as
 * systolic/diastolic, pulse and date, and colours the value panel from the systolic item. loadData
 * is empty, so no cached settings are loaded.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivelio.DataObject;
import com.brivelio.DataObjectItem;
import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.BloodPressure;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;

import sos.guider.angelcare.R;

public class MeasureChartFragmentBp extends MeasureChartFragment {
    /**
     * Activity kept from onAttach and used as the context for the database lookup and the chart
     * items.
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
        return UpdateIntentService.UPDATE_BP;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        easyTracker.set("&cd", "View_Measure_BP_Chart");
        easyTracker.send(MapBuilder.createAppView().build());

        subHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// set
                        Bundle b = (Bundle) msg.obj;
                        // A missing page key reads as -1, so the dots only move when a real page
                        // index is sent.
                        if (b.getInt("page", -1) > -1) {
                            updateDots(b.getInt("page"));
                        }
                        DataObject obj = b.getParcelable("data");
                        DataObjectItem items[] = obj.getItems();
                        Bundle extra = obj.getBundle();
                        bpValueParent.setBackgroundColor(items[0].getColor());
                        // items[0] is systolic and items[1] is diastolic, matching the order built
                        // in convertChartLineData. Both are cut to ints, so 128.6 and 81.2 show as
                        // 128/81 followed by the unit.
                        bpTextValue.setText((int) items[0].getValue() + "/" + (int) items[1].getValue() + " "
                                + getString(R.string.chart_bp_unit));
                        bpTextDate.setText(extra.getString("date"));
                        bpTextPulse.setText(getString(R.string.chart_bp_pulse) + " " + (int) extra.getFloat("pulse"));
                        break;
                    // Other message codes are ignored by this chart.
                    default:// update
                        break;
                }
            }
        };
    }

    @Override
    String getHeaderTitle() {
        return getResources().getString(R.string.btn_menu_manage_bp);
    }

    @Override
    long getLastDataTimeMill() {
        // Gives -1 when the fragment has no activity yet.
        return activity != null ? Db.getInstance(activity).getBpLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    protected ArrayList<DataObject> convertChartLineData(long timeStartMill, long timeEndMill) {
        ArrayList<BloodPressure> list = listener.getBloodPressureData(listener.getNowAccount(), timeStartMill, timeEndMill);
        if (list == null) {
            return null;
        }
        ArrayList<DataObject> chartList = new ArrayList<DataObject>();

        for (int i = 0; i < list.size(); i++) {
            BloodPressure data = list.get(i);
            // Systolic, diastolic and pulse values below 0 are clamped to 0 before charting.
            DataObjectItem systolic = new DataObjectItem(activity, "systolic", "%.0f", Math.max(data.getBps(), 0));
            DataObjectItem diastolic = new DataObjectItem(activity, "diastolic", "%.0f", Math.max(data.getBpd(), 0));
            String date = GMTHandler.timeToString(data.getTime(), 12);
            float pulse = Math.max(data.getPulse(), 0);
            Bundle b = new Bundle();
            b.putFloat("pulse", pulse);
            b.putString("date", date);

            // The systolic-then-diastolic order here is what the handler's items[0] and items[1]
            // rely on.
            chartList.add(new DataObject(0, b, systolic, diastolic));
        }
        return chartList;
    }

    @Override
    void loadData(String account) {}
}
