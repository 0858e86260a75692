package com.welvizo.angelcare;

import com.welvizo.angelcare.map.GeoFenceData;

/**
 * Geo fence list and map (a shell for now).
 */
public class WarmSettingGeoFenceFragment extends BaseFragment
{
	/**
	 * Gives the fence map the fences to draw.
	 */
	public interface GeoFenceInterface
	{
		public GeoFenceData getGeoFence();
	}
}
