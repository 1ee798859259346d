/*
 * A small stand-in written for this project, not the original wheel library. Listener that a
 * WheelView tells each time its current item changes; the name is kept as the callers write it.
 */
package kankan.wheel.widget;

public interface b {

    /** Called after the wheel's current item has changed. */
    void a();
}
