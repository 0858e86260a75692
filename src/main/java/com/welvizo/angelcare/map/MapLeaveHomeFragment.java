package com.welvizo.angelcare.map;

import android.app.Activity;

import com.welvizo.angelcare.Gooson;

/**
 * Hosts the leave-home map of the chosen map type (Gooson.getMapType()) for
 * WarmSettingLeaveHomeMapFragmentDialog.
 */
public class MapLeaveHomeFragment extends MapHostFragment
{
	@Override
	protected Class<? extends Activity> getMapActivityClass() {
		return Gooson.getMapType() == Gooson.MAP_TYPE_BAIDU ? MapLeaveHomeBaiduActivity.class : MapLeaveHomeGoogleActivity.class;
	}
}
