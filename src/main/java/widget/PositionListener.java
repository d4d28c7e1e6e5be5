/*
 * Single-method listener with the same signature as PositionCallback.
 */
package widget;

public interface PositionListener {
    void onPositionSelected(int index);
}
