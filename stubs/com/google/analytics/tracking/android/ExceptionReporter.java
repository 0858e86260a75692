// Stand-in for the Google Analytics v3 client: reports nothing and hands each exception on.
package com.google.analytics.tracking.android;

/**
 * Uncaught-exception handler that would report the crash, then passes it to the previous handler.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionReporter(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	/** Nothing is reported, so the parser is not needed. */
	public void setExceptionParser(ExceptionParser exceptionParser) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
