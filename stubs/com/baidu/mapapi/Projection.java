// Stand-in for the Baidu map SDK (com.baidu.mapapi): screen pixels to and from map points.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Converts between map points and pixels of a MapView.
 */
public interface Projection {

	/** Fills out (a new Point if null) and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
