/*
 * Handles clicks for a ChoiceDialog. Mode 0 dismisses it, mode 1 copies the clicked view's tag
 * into the second text, and any other mode copies it into the first. After either copy the second
 * text is recolored: the saved default colors when isInOrder holds, and a fixed alternate color
 * otherwise.
 */
package app.records;

import android.view.View;
import android.widget.TextView;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;
    public final ChoiceDialog dialog;

    public DialogClickListener(ChoiceDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View clicked) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                ChoiceDialog dialog = this.dialog;
                TextView secondaryView = dialog.secondaryView;

                // The clicked view's tag must be a String or null; any other type throws
                // ClassCastException.
                secondaryView.setText((String) clicked.getTag());
                if (dialog.isInOrder()) {
                    secondaryView.setTextColor(dialog.defaultTextColors);
                } else {
                    secondaryView.setTextColor(-65536);
                }
                break;
            }
            default: {
                ChoiceDialog dialog = this.dialog;
                TextView secondaryView = dialog.secondaryView;

                // The first text changes here, but the color change still applies to the second
                // text.
                dialog.primaryView.setText((String) clicked.getTag());
                if (dialog.isInOrder()) {
                    secondaryView.setTextColor(dialog.defaultTextColors);
                } else {
                    secondaryView.setTextColor(-65536);
                }
            }
        }
    }
}
