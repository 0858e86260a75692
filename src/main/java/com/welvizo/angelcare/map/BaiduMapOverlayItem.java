/*
 * Baidu map marker that also carries a circle radius in metres and a colour, which
 * BaiduMapMarkerLayer reads when this marker is selected.
 */
package com.welvizo.angelcare.map;

import android.graphics.Color;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class BaiduMapOverlayItem extends OverlayItem 
{
	/**
	 * The default of zero means no circle; the layer draws one only for values above zero.
	 */
	private float mRadius = 0;
	private int mRadiusColor = Color.RED;
	
	public BaiduMapOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public BaiduMapOverlayItem(GeoPoint point, String title, String snippet, float radius) {
		super(point, title, snippet);
		mRadius = radius;
	}

	public void setRadius(float radius)
	{
		mRadius = radius;
	}
	
	public float getRadius()
	{
		return mRadius;
	}
	
	/**
	 * Sets both values; the one-argument setter keeps the existing colour.
	 */
	public void setRadius(float radius, int color)
	{
		mRadius = radius;
		mRadiusColor = color;
	}
	
	public int getRadiusColor()
	{
		return mRadiusColor;
	}
}
