/*
 * Click handler for the reader settings sheet's theme buttons, with the action chosen by mode.
 * Modes 0 to 2 apply a fixed theme through the owning sheet's activity. Any other mode opens a
 * theme picker, and its choice comes back to the sheet through selectTheme.
 */
package app.reader.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.remote.ReaderUtils;
import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderMenuListener implements View.OnClickListener {

    public final int mode;
    public final ReaderSettingsDialog owner;

    public ReaderMenuListener(ReaderSettingsDialog instance, int mode) {
        this.mode = mode;
        this.owner = instance;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((ReaderActivity) this.owner.activity).applyTheme("default");
                return;

            case 1:
                ((ReaderActivity) this.owner.activity).applyTheme("sepia");
                return;

            case 2:
                ((ReaderActivity) this.owner.activity).applyTheme("night");
                return;

            default:
                // Opens the theme picker; the settings dialog receives the chosen theme
                ReaderSettingsDialog me = this.owner;
                // getContext() on a fragment is null while it is detached, so the sheet must still
                // be attached when this runs.
                ThemePickerDialog picker = new ThemePickerDialog(me.getContext());
                picker.listener = me;
                Dialog dialog = picker.create();

                Window window = dialog.getWindow();
                if (window != null) {
                    // Flag value 2 is FLAG_DIM_BEHIND, so clearing it leaves no dim layer behind
                    // the picker, and the window background is made transparent as well.
                    dialog.getWindow().clearFlags(2);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ReaderUtils.setupWindowFlags(window, me.nightMode, me.fullScreen, false);
                }

                dialog.show();
                return;
        }
    }
}
