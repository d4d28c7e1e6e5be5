/*
 * Callback contract for reporting layout top changes, item state changes with a slider offset, and
 * a set state value.
 */
package app.records;

public interface SheetStateListener {

    void onLayoutChanged(int oldTop, int newTop);

    void onItemChanged(int oldState, int state, int sliderOffset);

    void onStateSet(int arg);

}
