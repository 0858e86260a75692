// Stand-in for the Baidu map SDK (com.baidu.mapapi): a layer of pins.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A layer of pins that the subclass supplies through size() and createItem(int). populate()
 * reads them; the constructor does not, since the subclass's fields are not set yet.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;

	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Anchors the marker's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/** The stand-in keeps no focus. */
	protected void setLastFocusedIndex(int lastFocusedIndex) {
	}

	protected int getIndexToDraw(int drawingOrder) {
		return drawingOrder;
	}

	private Drawable markerOf(Item item) {
		Drawable d = item.getMarker(0);
		return d != null ? d : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(getIndexToDraw(i));
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	/** A tap on a marker (the topmost first) goes to onTap(index). */
	@Override
	public boolean onTap(GeoPoint g, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(g, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			int index = getIndexToDraw(i);
			mapView.getProjection().toPixels(items.get(index).getPoint(), p);
			Rect bounds = new Rect(markerOf(items.get(index)).getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(index);
			}
		}
		return false;
	}

	/** Returns true if the tap on the item was handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
