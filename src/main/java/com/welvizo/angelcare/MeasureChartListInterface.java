package com.welvizo.angelcare;

/**
 * A measurement chart or list page tells the activity the time ranges it shows, so they can be
 * kept when switching between chart and list.
 */
public interface MeasureChartListInterface {
    long[] getShowRange();

    long[] getShowRangeChart();
}
