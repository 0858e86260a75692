// Stand-in for the Baidu map SDK (com.baidu.mapapi): a layer drawn over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * A layer of a MapView. Draws nothing and takes no taps unless a subclass does.
 */
public class Overlay {

	/** Called twice per frame, first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true if the tap was handled. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
