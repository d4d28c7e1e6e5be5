/*
 * Gets the clicked view when a sorting option changes.
 */
package app.library.popup;

import android.view.View;

public interface SortingChangeListener {
    void onChangeSorting(View view);
}
