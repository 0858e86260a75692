// Stand-in for the android-wheel widget (kankan.wheel.widget), written from the app's calls: items from an array.
package kankan.wheel.widget;

/**
 * Shows each element's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	private final int maxLength;

	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}

	public int getMaximumLength() {
		return maxLength;
	}
}
