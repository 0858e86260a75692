/*
 * A Google map pin that carries a radius and a circle colour, which MapMarkerLayer reads to draw
 * the circle under the pin.
 */
package com.welvizo.angelcare.map;

import android.graphics.Color;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Google map pin with an optional radius circle (the twin of BaiduMapOverlayItem).
 */
public class MapOverlayItem extends OverlayItem
{
	private float mRadius = 0;
	/**
	 * Red is kept unless setRadius supplies another colour; the constructor sets only the radius.
	 */
	private int mRadiusColor = Color.RED;

	public MapOverlayItem(GeoPoint point, String title, String snippet, float radius) {
		super(point, title, snippet);
		mRadius = radius;
	}

	public float getRadius()
	{
		return mRadius;
	}

	/**
	 * Sets the radius and colour together; a radius of 0 or less means MapMarkerLayer draws no
	 * circle.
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
