/*
 * Stand-in for the android-wheel library's change listener (the library is not served by any
 * registry): told whenever the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
