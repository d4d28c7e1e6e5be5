/*
 * Turns a button index into a theme key and hands it to the picker's ThemeSelectionListener on a
 * tap. Index 0 gives quiet, 1 cold, 2 darkGray, 3 milkyGreen, 4 coffee, and 5 or any other index
 * gives blackboard.
 */
package app.reader.ui;

import android.view.View;

public final class ThemeClickListener implements View.OnClickListener {

    public final int index;
    public final ThemePickerDialog dialog;

    public ThemeClickListener(ThemePickerDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // dialog.listener is read when the tap happens, so it may be assigned after this listener
        // is built but must be non-null by the first tap.
        switch (this.index) {
            case 0:
                dialog.listener.selectTheme("quiet");
                break;
            case 1:
                dialog.listener.selectTheme("cold");
                break;
            case 2:
                dialog.listener.selectTheme("darkGray");
                break;
            case 3:
                dialog.listener.selectTheme("milkyGreen");
                break;
            case 4:
                dialog.listener.selectTheme("coffee");
                break;
            default:
                dialog.listener.selectTheme("blackboard");
                break;
        }
    }
}
