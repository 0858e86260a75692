// Stand-in for the Baidu map SDK (com.baidu.mapapi): the activity that hosts a MapView.
package com.baidu.mapapi;

import android.app.Activity;

/**
 * An activity showing a MapView.
 */
public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
