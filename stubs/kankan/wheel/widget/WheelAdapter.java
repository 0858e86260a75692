// Stand-in for the android-wheel widget (kankan.wheel.widget), written from the app's calls: the items of a wheel.
package kankan.wheel.widget;

/**
 * The texts a WheelView shows.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/** The longest text, in characters; the wheel's width is made for it. */
	int getMaximumLength();
}
