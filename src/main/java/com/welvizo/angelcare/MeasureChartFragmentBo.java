/*
 * Blood oxygen chart fragment built on MeasureChartFragment, following the same pattern as the
 * other measure charts: update code, header title, last-record time and chart points for the
 * current account. Each BloodOxygen row becomes a type 2 DataObject with one oximeter item and a
 * Bundle holding pulse and date. subHandler's message 0 shows the picked point's value, pulse and
 * date. loadData does nothing for this measure.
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
import com.welvizo.angelcare.db.data.BloodOxygen;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;

import sos.guider.angelcare.R;

public class MeasureChartFragmentBo extends MeasureChartFragment {
    /**
     * Activity kept from onAttach and used as the context for the database lookup and the chart
     * items.
     */
    Activity activity;

    @Override
    public int getUpdateCode() {
        return UpdateIntentService.UPDATE_BO;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        easyTracker.set("&cd", "View_Measure_BO_Chart");
        easyTracker.send(MapBuilder.createAppView().build());

        subHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// set Chart View
                        Bundle b = (Bundle) msg.obj;
                        // The -1 default means no page key was sent, so the dots stay where they
                        // are.
                        if (b.getInt("page", -1) > -1) {
                            updateDots(b.getInt("page"));
                        }

                        DataObject obj = b.getParcelable("data");
                        DataObjectItem items[] = obj.getItems();
                        Bundle extra = obj.getBundle();
                        boValueParent.setBackgroundColor(items[0].getColor());
                        boTextValue.setText((int) items[0].getValue() + " " + getString(R.string.chart_bo_unit));
                        boTextDate.setText(extra.getString("date"));
                        // The pulse is read back from the point's Bundle and cut to an int, so
                        // 72.0 shows as 72.
                        boTextPulse.setText(getString(R.string.chart_bo_pulse) + " " + (int) extra.getFloat("pulse"));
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
        return getResources().getString(R.string.btn_menu_manage_bo);
    }

    @Override
    long getLastDataTimeMill() {
        // Gives -1 when the fragment has no activity yet.
        return activity != null ? Db.getInstance(activity).getBoLastDataTime(listener.getNowAccount()) : -1;
    }

    @Override
    protected ArrayList<DataObject> convertChartLineData(long timeStartMill, long timeEndMill) {
        ArrayList<BloodOxygen> list = listener.getBloodOxygenData(listener.getNowAccount(), timeStartMill, timeEndMill);
        // A null list from the listener is passed on as null rather than as an empty chart.
        if (list == null) {
            return null;
        }
        ArrayList<DataObject> chartList = new ArrayList<DataObject>();

        for (int i = 0; i < list.size(); i++) {
            BloodOxygen data = list.get(i);
            // Oxygen and pulse values below 0 are clamped to 0 before charting.
            DataObjectItem oximeter = new DataObjectItem(activity, "oximeter", "%.0f", Math.max(data.getBo(), 0));
            String date = GMTHandler.timeToString(data.getTime(), 12);
            float pulse = Math.max(data.getPulse(), 0);
            Bundle b = new Bundle();
            b.putFloat("pulse", pulse);
            b.putString("date", date);

            chartList.add(new DataObject(2, b, oximeter));
        }
        return chartList;
    }

    /**
     * No cached settings are read for this measure.
     */
    @Override
    void loadData(String account) {

    }
}
