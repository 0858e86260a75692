/*
 * A Google map overlay of pins that draws a radius circle under each pin. Items are added with
 * addOverlayItem or cleared with removeAll; each change calls populate so ItemizedOverlay reloads
 * its items through size and createItem. draw paints an outlined circle and a translucent fill for
 * every item whose radius is above zero, then lets the base class draw the pins.
 */
package com.welvizo.angelcare.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * Google map layer of pins, each drawn with its radius circle (the twin of BaiduMapMarkerLayer).
 */
public class MapMarkerLayer extends ItemizedOverlay<MapOverlayItem> {

	private ArrayList<MapOverlayItem> mOverlays = new ArrayList<MapOverlayItem>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Radius options
	final int RADIUS_STROKE_WIDTH = 2;
	final int RADIUS_FILL_ALPHA = 30;

	public MapMarkerLayer(Drawable mark) {
		// boundCenterBottom anchors the marker image at its bottom centre on the point. populate
		// runs once here so the overlay starts with a valid, empty item set.
		super(boundCenterBottom(mark));
		populate();
	}

	public void addOverlayItem(MapOverlayItem overlay) {
		mOverlays.add(overlay);
		// Without populate the base class keeps its old item count and the new pin is not shown.
		populate();
	}

	@Override
	protected MapOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Projection projection = mapView.getProjection();
		// Circles are drawn before super.draw so the pins end up on top of them.
		for (MapOverlayItem item : mOverlays)
		{
			float radius = item.getRadius();
			if (radius > 0)
			{
				Point pt = new Point();
				projection.toPixels(item.getPoint(), pt);
				// Converts the radius from meters to pixels at the current zoom.
				float r = projection.metersToEquatorPixels(radius);
				mPaint.setColor(item.getRadiusColor());
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(RADIUS_STROKE_WIDTH);
				canvas.drawCircle(pt.x, pt.y, r, mPaint);

				mPaint.setStyle(Paint.Style.FILL);
				// setAlpha comes after setColor because setColor replaces the alpha too; that same
				// order gives the next item's outline full opacity again.
				mPaint.setAlpha(RADIUS_FILL_ALPHA);
				canvas.drawCircle(pt.x, pt.y, r, mPaint);
			}
		}
		super.draw(canvas, mapView, shadow);
	}

	public void removeAll() {
		mOverlays.clear();
		// Clears the focused index so it does not point at a removed item.
		setLastFocusedIndex(-1);
		populate();
	}
}
