/*
 * Holds one plotted reading: its value, the format used for its label, and its color, fixed at
 * construction by CircleColor from type and value. It also holds the on-screen x/y that the chart
 * stores while drawing and reads back for circles and labels.
 */
package com.brivelio;

import android.app.Activity;

/*
 * logical data object, has a value, color and format 
 */
public class DataObjectItem {
    private int color;
    private String format;
    private float val = 0, x = 0, y = 0;

    public DataObjectItem(Activity activity, String type, String format, float val) {
        this.format = format;
        this.val = val;
        color = CircleColor.getColor(activity, type, val);
    }

    public float getValue() {
        return val;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getFormat() {
        return format;
    }
}
