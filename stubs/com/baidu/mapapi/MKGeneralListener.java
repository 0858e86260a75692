// Stand-in for the Baidu map SDK (com.baidu.mapapi): the engine's status listener.
package com.baidu.mapapi;

/**
 * Told about network and key (permission) problems of the map engine.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
