/*
 * Callback interface passing a wheel view and an item index to implementers.
 */
package utils.wheel.widget;

public interface OnWheelClickListener {
	void onClicked(WheelView wheel, int itemIndex);
}
