/*
 * Picks a chart point color for a reading: fixed value bands for systolic, diastolic, oximeter and
 * bmi, a stored upper limit for glucose, and progress toward a stored target for step count and
 * distance.
 */
package com.brivelio;

import android.app.Activity;

import com.welvizo.angelcare.PrefConstant;

public class CircleColor {
    /**
     * Bands are tested from the top down with strict comparisons, so a bound belongs to the lower
     * band: systolic 180 gets the second color, 181 the first. An unknown type returns 0.
     */
    public static int getColor(Activity activity, String type, float val) {
        int c = 0;
        if (type.equals("systolic")) {
            if (val > 180)
                c = 0xffff0000;
            else if (val > 160)
                c = 0xfff89312;
            else if (val > 140)
                c = 0xffffff00;
            else
                c = 0xff00ff00;
        } else if (type.equals("diastolic")) {
            if (val > 110)
                c = 0xffff0000;
            else if (val > 99)
                c = 0xfff89312;
            else if (val > 89)
                c = 0xffffff00;
            else
                c = 0xff00ff00;
        } else if (type.equals("glucose")) {
            int up = PrefConstant.getMeasureBeforeMealUp(activity);
            if (val > up)
                c = 0xffff0000;
            else
                c = 0xff00ff00;
        } else if (type.equals("oximeter")) {
            // A value above 89 gets the color that the other types give their lowest band.
            if (val > 89)
                c = 0xff00ff00;
            else
                c = 0xffff0000;
        } else if (type.equals("bmi")) {
            if(val > 29.9)
                c = 0xffff0000;
            else if(val > 24.9)
                c = 0xffffff00;
            else if(val > 18.5)
                c = 0xff00ff00;
            else
                c = 0xff99ccff;
        }else if (type.equals("stepCount")) {
            int input = PrefConstant.getMeasureStepCount(activity);
            // Share of the stored target reached: 2500 of 10000 steps is 0.25, which is not above
            // 0.25, so it takes the last band.
            float ratio = val / input;
            if (ratio > 0.99)
                c = 0xff00ff00;
            else if (ratio > 0.25)
                c = 0xfff89312;
            else
                c = 0xffff0000;

        } else if (type.equals("stepDist")) {
            int input = PrefConstant.getMeasureDistance(activity);
            float ratio = val / input;
            if (ratio > 0.99)
                c = 0xff00ff00;
            else if (ratio > 0.25)
                c = 0xfff89312;
            else
                c = 0xffff0000;
        }
        return c;
    }
}
