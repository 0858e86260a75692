package com.welvizo.angelcare.map;

import android.app.Activity;

import com.welvizo.angelcare.Gooson;
import com.welvizo.angelcare.PositionRescueBaiduMapActivity;
import com.welvizo.angelcare.PositionRescueGoogleMapActivity;

/**
 * Hosts the position / rescue map of the chosen map type (Gooson.getMapType()) for PositionRescueFragment.
 */
public class PositionMapFragment extends MapHostFragment
{
	@Override
	protected Class<? extends Activity> getMapActivityClass() {
		return Gooson.getMapType() == Gooson.MAP_TYPE_BAIDU ? PositionRescueBaiduMapActivity.class : PositionRescueGoogleMapActivity.class;
	}
}
