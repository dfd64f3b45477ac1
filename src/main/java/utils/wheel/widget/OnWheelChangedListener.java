/*
 * Callback interface passing a wheel view with its old and new values.
 */
package utils.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
