/*
 * Defines what a map screen of active areas must offer: refreshing or replacing its
 * ActiveAreaData, updating markers, focusing or animating a point by index, switching the
 * satellite view, and stopping its callbacks.
 */
package com.welvizo.angelcare;

import com.welvizo.angelcare.map.ActiveAreaData;

import java.util.ArrayList;

public interface IActiveMapActivity {

	void refresh();

	void refresh(ArrayList<ActiveAreaData> data);

	void stop();

	void changMapSatellite(Boolean value);

	void addAllOverlayItem();

	void removeAllCallbacks();

	void showPoint(int index, boolean isItemClick);

	void updateMapMarkers(ArrayList<ActiveAreaData> areaDataList);
	
	void startCircleAnimate(int index);
	
	void setActiveAreaInterface(ActiveAreaFragment.ActiveAreaInterface activeAreaInterface);
	
	void addLeaveHomeData();
}
