// Stand-in for the Baidu map SDK (com.baidu.mapapi): one pin of an ItemizedOverlay.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

/**
 * A pin: its point, title, snippet and, if set, its own marker.
 */
public class OverlayItem {

	private final GeoPoint point;

	private final String title;

	private final String snippet;

	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** The marker's bounds place it relative to the point. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The item's own marker, or null to use the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
