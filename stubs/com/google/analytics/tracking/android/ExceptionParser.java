// Stand-in for the Google Analytics v3 client: the exception description hook.
package com.google.analytics.tracking.android;

/**
 * Turns an uncaught exception into the description an exception hit would carry.
 */
public interface ExceptionParser {

	String getDescription(String threadName, Throwable t);
}
