// Stand-in for the android-wheel widget (kankan.wheel.widget), written from the app's calls: scroll start and end.
package kankan.wheel.widget;

/**
 * Told when the user starts turning a wheel and when it comes to rest.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
