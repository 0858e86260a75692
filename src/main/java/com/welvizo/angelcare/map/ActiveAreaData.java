/*
 * Holds one point of the active-area track as a plain bean with getters and setters only. Radius,
 * time, electricity and location type use -1 as their empty value, while index and the coordinates
 * start at 0.
 */
package com.welvizo.angelcare.map;

/**
 * One point of the active-area track. -1 marks a missing radius, time, electricity or location
 * type.
 */
public class ActiveAreaData
{
	/**
	 * index has no -1 marker and starts at 0 like any int field.
	 */
	private int index;
	private int radius = -1;
	private long timeMill = -1;
	private int electricity = -1;
	private int locationType = -1;
	/**
	 * Starts as "" rather than null, so callers can test its length directly.
	 */
	private String address = "";
	/**
	 * Longitude and latitude have no missing marker: both start at 0.0, which is itself a valid
	 * coordinate, so an unset point cannot be told apart from one at 0,0.
	 */
	private double longitude;
	private double latitude;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public long getTimeMill() {
		return timeMill;
	}

	public void setTimeMill(long timeMill) {
		this.timeMill = timeMill;
	}

	public int getElectricity() {
		return electricity;
	}

	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
