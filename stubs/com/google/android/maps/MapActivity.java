// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity showing a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
