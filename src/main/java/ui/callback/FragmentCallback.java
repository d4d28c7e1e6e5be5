/*
 * Interface with one method, onFragmentReady, taking an EventArgs argument.
 */
package ui.callback;

public interface FragmentCallback {
    void onFragmentReady(EventArgs args);
}
