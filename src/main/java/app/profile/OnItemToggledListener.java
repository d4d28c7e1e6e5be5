/*
 * Callback for a list row being switched on or off, given the row position and its new checked
 * state.
 */
package app.profile;

public interface  OnItemToggledListener {

    void onItemToggled(int position, boolean checked);
}
