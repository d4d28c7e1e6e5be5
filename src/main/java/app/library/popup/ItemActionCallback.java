/*
 * Called on the ReaderPopupDialog's activity for click actions 1 and 2.
 */
package app.library.popup;

public interface ItemActionCallback {
    void onItemSelected(ReaderPopupDialog window);

    void onAction();
}
