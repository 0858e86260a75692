/*
 * Contract between geofence screens and a map. Implementers accept a list of GeoFenceData.Point
 * markers, clear them, take a Boolean for the map mode, search by address string, return a boolean
 * from refreshMap, and receive two listener objects plus a selected fence index.
 */
package com.welvizo.angelcare.map;

import com.welvizo.angelcare.GeoFenceCreate;
import com.welvizo.angelcare.WarmSettingGeoFenceFragment;

import java.util.ArrayList;

public interface IGeoFenceMapActivity 
{
    public void setMarkers(ArrayList<GeoFenceData.Point> localGeofence);
    public void getMarkers();
    public void changMapSatellite(Boolean isMapSatellite);
    public boolean refreshMap();
    public void clearMarkers();
    public void search(String address);
    public void setGeoFenceInterface(WarmSettingGeoFenceFragment.GeoFenceInterface lister);
    public void setCreateFenceInterface(GeoFenceCreate.CreateFenceInterface lister);
    /**
     * Written without the public modifier, but it is public like every interface member.
     */
    void setSelectedFenceIndex(int index);
}
