package com.welvizo.angelcare.map;

import android.app.Activity;

import com.welvizo.angelcare.ActiveAreaBaiduMapActivity;

/**
 * Hosts the active-area map for ActiveAreaFragment. ActiveAreaBaiduMapActivity is the one
 * IActiveMapActivity, so it serves both map types.
 */
public class ActiveMapFragment extends MapHostFragment
{
	@Override
	protected Class<? extends Activity> getMapActivityClass() {
		return ActiveAreaBaiduMapActivity.class;
	}
}
