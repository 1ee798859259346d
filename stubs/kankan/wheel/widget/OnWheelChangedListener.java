/*
 * A small stand-in written for this project, not the original wheel library. Listener that a
 * WheelView tells each time its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** Called after the wheel's current item has changed from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
