// Stand-in for the Baidu map SDK (com.baidu.mapapi): moves and zooms a MapView.
package com.baidu.mapapi;

/**
 * Holds the centre and zoom level (1 to 19) of its MapView.
 */
public class MapController {

	static final int MIN_ZOOM = 1, MAX_ZOOM = 19;

	private final MapView mapView;

	GeoPoint center = new GeoPoint(0, 0);

	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** No animation: the map jumps to the point. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Returns the zoom level set, clamped to 1..19. */
	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}

	/** Picks the closest zoom whose visible span covers both spans. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (mapView.spanE6(mapView.getHeight(), level) < latSpanE6
				|| mapView.spanE6(mapView.getWidth(), level) < lonSpanE6)) {
			level--;
		}
		setZoom(level);
	}
}
