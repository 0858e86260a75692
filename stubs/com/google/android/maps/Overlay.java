// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): a layer drawn over the map.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * A layer of a MapView. Draws nothing unless a subclass does.
 */
public class Overlay {

	/** Called twice per frame, first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
