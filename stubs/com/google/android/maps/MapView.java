// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): a map renderer that draws its overlays on a blank background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles. The projection is linear around the centre: 256 * 2^zoom pixels per 360
 * degrees on both axes. Children 0 and 1 stand for the tile and logo layers (empty); the built-in
 * zoom controls are child 2. Children with MapView.LayoutParams are placed at their point.
 */
public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private final MapController controller = new MapController(this);

	private ZoomControls zoomControls;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			Point p = out != null ? out : new Point();
			double ppd = pixelsPerDegree(controller.zoom);
			p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - controller.center.getLongitudeE6()) / 1E6 * ppd);
			p.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - controller.center.getLatitudeE6()) / 1E6 * ppd);
			return p;
		}

		public float metersToEquatorPixels(float meters) {
			return (float) (meters / (40075016.686 / (256 * Math.pow(2, controller.zoom))));
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	/** android:apiKey in the layout is not needed. */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
		addView(new View(context));
	}

	private static double pixelsPerDegree(int zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/** The span in microdegrees that the given number of pixels covers at the zoom level. */
	int spanE6(int pixels, int zoom) {
		return (int) (pixels / pixelsPerDegree(zoom) * 1E6);
	}

	public void setBuiltInZoomControls(boolean on) {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(controller.zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(controller.zoom - 1);
				}
			});
			addView(zoomControls, 2);
		}
		zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (c.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) c.getLayoutParams();
				projection.toPixels(lp.point, p);
				int x = p.x + lp.x, y = p.y + lp.y;
				int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= hg == Gravity.CENTER_HORIZONTAL ? cw / 2 : hg == Gravity.RIGHT ? cw : 0;
				y -= vg == Gravity.CENTER_VERTICAL ? ch / 2 : vg == Gravity.BOTTOM ? ch : 0;
				c.layout(x, y, x + cw, y + ch);
			} else if (c == zoomControls) {
				c.layout(w - cw, h - ch, w, h);
			} else {
				c.layout(0, 0, w, h);
			}
		}
	}

	/** Blank background, then each overlay (shadow pass, then normal), then the children. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(235, 232, 225));
		for (Overlay o : overlays) {
			o.draw(canvas, this, true);
			o.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** Places a child at a map point, moved by (x, y) pixels and aligned by alignment (Gravity bits). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;

		public int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
