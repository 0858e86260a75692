// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): map points to screen pixels.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts map points to pixels of a MapView.
 */
public interface Projection {

	/** Fills out (a new Point if null) and returns it. */
	Point toPixels(GeoPoint in, Point out);

	float metersToEquatorPixels(float meters);
}
