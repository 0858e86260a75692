// Stand-in for the Baidu map SDK (com.baidu.mapapi): the engine's status listener.
package com.baidu.mapapi;

/**
 * Would be told about network and key problems of the map engine; the stand-in engine has none.
 */
public interface MKGeneralListener {
}
