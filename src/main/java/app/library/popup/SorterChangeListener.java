/*
 * Gets the clicked view when a sorter option is chosen.
 */
package app.library.popup;

import android.view.View;

public interface SorterChangeListener {
    void sorterChanged(View view);
}
