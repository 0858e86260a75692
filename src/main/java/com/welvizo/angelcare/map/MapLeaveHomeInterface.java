package com.welvizo.angelcare.map;

/**
 * What the leave-home dialog asks of its hosted map screen (Google or Baidu): the home address and
 * the radius around it.
 */
public interface MapLeaveHomeInterface
{
	public void setAddressAndRange(String address, int range);

	public double[] getLongitudeAndLatitude();

	public String getAddress();

	public int getRange();
}
