// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): screen pixels to and from map points.
package com.google.android.maps;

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
