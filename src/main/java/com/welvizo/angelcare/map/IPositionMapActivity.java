package com.welvizo.angelcare.map;

import com.welvizo.angelcare.PositionRescueFragment;

/**
 * What PositionRescueFragment asks of its hosted map screen (Google or Baidu).
 */
public interface IPositionMapActivity
{
	public void setPositionRescueInterface(PositionRescueFragment.PositionRescueInterface positionRescueInterface);

	public boolean refreshMap();

	public void changMapSatellite(Boolean isMapSatellite);
}
