package com.welvizo.angelcare.util;

import java.io.File;

import rtspproxy.RtspProxy;

/**
 * Drives the vendor's RTSP proxy: it runs in an execution directory that holds its ini files
 * (vcmc.ini, RtspProxyConfig.ini) and is started for a camera account.
 */
public class IPcamController {

	private String executionPath = ".";

	public void switchExecutionPath(String path) {
		executionPath = path;
	}

	/**
	 * Returns the port of the started proxy, or -1 if it did not start.
	 */
	public int startRTSPProxy(String userName, String password) {
		return RtspProxy.start(new File(executionPath, "RtspProxyConfig.ini").getPath(), userName, password);
	}
}
