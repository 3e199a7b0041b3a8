/*
 * Stand-in for the android-wheel library's adapter interface (the library is not served by any
 * registry): what a WheelView draws.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The library's interface also has getEmptyItem and data set observer methods.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of the item at index, or null when there is no such item. */
	View getItem(int index, View convertView, ViewGroup parent);
}
