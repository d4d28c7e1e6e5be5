/*
 * Single-method callback that hands an implementer a selected index.
 */
package widget;

public interface PositionCallback {
    void onPositionSelected(int index);
}
