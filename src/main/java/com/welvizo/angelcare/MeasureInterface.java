/*
 * Contract a host provides to the measurement fragments. It offers range queries for each reading
 * type, keyed by account and by start and end milliseconds, along with the current account and
 * page-level actions such as titles, alerts, a loading dialog and switching content type.
 */
package com.welvizo.angelcare;

import com.welvizo.angelcare.db.data.BloodGlucose;
import com.welvizo.angelcare.db.data.BloodOxygen;
import com.welvizo.angelcare.db.data.BloodPressure;
import com.welvizo.angelcare.db.data.Pedometer;
import com.welvizo.angelcare.db.data.WeightFat;

import java.util.ArrayList;

public interface MeasureInterface {
    /**
     * The fragments shown check each query result for null and treat it as no readings in the
     * range.
     */
    ArrayList<BloodGlucose> getBloodGlucoseData(String account, long timeMillStart, long timeMillEnd);

    ArrayList<BloodPressure> getBloodPressureData(String account, long timeMillStart, long timeMillEnd);

    ArrayList<BloodOxygen> getBloodOxygenData(String account, long timeMillStart, long timeMillEnd);

    ArrayList<WeightFat> getWeightData(String account, long timeMillStart, long timeMillEnd);

    ArrayList<Pedometer> getSportData(String account, long timeMillStart, long timeMillEnd);

    ArrayList<Pedometer> getSportDaySumData(String account, long timeMillStart, long timeMillEnd);

    void setPageTitle(String title);

    String getNowAccount();

    void showAlert(String title, String message);

    void showLoadingDialog();

    void hideLoadingDialog();

    long[] getShowRange();

    long[] getShowRangeChart();

    void setHeaderTitle(String title);

    void switchContentType(MainPageActivity.showType type);
}
