// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map engine, which has nothing to load.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine of an application. The stand-in needs no key and no network.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
