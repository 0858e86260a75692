/*
 * Map overlay that holds BaiduMapOverlayItem markers in a list and, for the selected one, draws a
 * radius circle beneath the markers. Every change to the list is followed by populate(), so the
 * overlay base class re-reads size() and createItem(). Taps update the selection and are passed on
 * to ActiveAreaBaiduMapActivity.onMapTap only when the layer was built with that activity as its
 * context. removeAll resets the list, the selection and the focus together.
 */
package com.welvizo.angelcare.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.welvizo.angelcare.ActiveAreaBaiduMapActivity;
import com.welvizo.angelcare.MyApplication;

import java.util.ArrayList;

public class BaiduMapMarkerLayer extends ItemizedOverlay<BaiduMapOverlayItem> {

	private static final String TAG = "MapMarkerLayer";
	
	private ArrayList<BaiduMapOverlayItem> mOverlays = new ArrayList<BaiduMapOverlayItem>();
	/**
	 * Index into mOverlays of the item whose circle is drawn; an index at or past the list size
	 * draws no circle.
	 */
	private int currentSelected = 0;
	private Context mContext = null;
	private Paint mPaint = null;
	
	// Radius options
	final int RADIUS_STROKE_WIDTH = 2;
    final int RADIUS_FILL_ALPHA = 30;
    	

	/**
	 * With no context stored, onTap never forwards taps.
	 */
	public BaiduMapMarkerLayer(Drawable mark) {
		// boundCenterBottom anchors the marker image so that its bottom centre sits on the point.
		super(boundCenterBottom(mark));
		populate();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public BaiduMapMarkerLayer(Drawable mark, Context context) {
		super(boundCenterBottom(mark));
		mContext = context;
		populate();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public void addOverlayItem(BaiduMapOverlayItem overlay) {
		mOverlays.add(overlay);
		populate();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected BaiduMapOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{		
		if (size() > 0 && size() > currentSelected)
		{
			BaiduMapOverlayItem item = mOverlays.get(currentSelected);
	         float radius = item.getRadius();
	         if (radius > 0)
	         {
	        	 mPaint.setColor(item.getRadiusColor());
	        	 mPaint.setStyle(Paint.Style.STROKE);
	        	 mPaint.setStrokeWidth(RADIUS_STROKE_WIDTH);
	        	 Projection projection = mapView.getProjection();
	        	 Point pt = new Point();
	        	 GeoPoint gpt = item.getPoint();
	        	 projection.toPixels(gpt, pt);
	        	 // The radius in metres is converted to pixels at the current zoom. The stroke
	        	 // uses the alpha of the item's own colour, then setAlpha(30) makes the fill
	        	 // translucent, e.g. a Color.RED fill at 30 of 255; setColor restores full alpha
	        	 // on the next draw.
	        	 canvas.drawCircle(pt.x, pt.y, projection.metersToEquatorPixels(radius) , mPaint);
	        	 
	        	 mPaint.setStyle(Paint.Style.FILL);
        		 mPaint.setAlpha(RADIUS_FILL_ALPHA);
	        	 canvas.drawCircle(pt.x, pt.y, projection.metersToEquatorPixels(radius) , mPaint);
	         }
		}
		// Markers are drawn after the circles so that they stay on top.
		super.draw(canvas, mapView, shadow);
	};
	
	@Override
	protected boolean onTap(int i) {
		
		if(mContext instanceof ActiveAreaBaiduMapActivity)
		{
			MyApplication.logE(TAG, "onTap: " + i);
			currentSelected = i;
			ActiveAreaBaiduMapActivity mapActivity = (ActiveAreaBaiduMapActivity) mContext;
			mapActivity.onMapTap(i);
		}
		// Returning false leaves the tap unconsumed.
		return false;
	}

	@Override
	protected int getIndexToDraw(int drawingOrder) {
		// Draws items in list order, so later items appear above earlier ones.
		return drawingOrder;
	}
	
	public void setCurrentSelected(int index)
	{
		currentSelected = index;
	}

	public void removeAll() {
		mOverlays.clear();
		currentSelected = 0;
		// Clears the remembered focus so that it cannot point at an item that no longer exists.
		setLastFocusedIndex(-1);
		populate();
	}
}
