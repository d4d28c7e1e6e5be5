/*
 * Shows the activity's popup view in one of two forms when run. Mode 0 hides the table of contents
 * list and shows the system controls, and any other mode does the reverse. Both paths apply the
 * stored layout params before making the popup visible. Mode 0 can also open a ReadingModeDialog
 * once, then clear and save the flag that allowed it.
 */
package app.reader.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import app.remote.ReaderUtils;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * Shows the popup view with either the system controls (mode 0, which may also
 * show the highlight tutorial once) or the table of contents (any other mode).
 */
public final class ReaderViewSwitcher implements Runnable {

    public final ReaderActivity activity;
    public final RelativeLayout.LayoutParams params;
    /**
     * Only 0 is tested in run, and every other value selects the table of contents.
     */
    public final int mode;

    public ReaderViewSwitcher(ReaderActivity activity, RelativeLayout.LayoutParams params, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                this.activity.popupView.findViewById(R.id.lv_toc).setVisibility(View.GONE);
                this.activity.popupView.findViewById(R.id.ll_system_controls).setVisibility(View.VISIBLE);
                // Both branches set the params before changing visibility, so the popup is shown
                // with them already applied.
                this.activity.popupView.setLayoutParams(this.params);
                this.activity.popupView.setVisibility(View.VISIBLE);

                // The dialog opens only when the tutorial flag is still set, readerLayout() is not
                // 2 and the book is not a sample. If any test fails, the flag stays set, so a
                // later run can try again.
                if (activity.readerSettings.showHighlightTutorial
                        && activity.readerSettings2.readerValue.readerLayout() != 2
                        && !activity.bookItem.sample) {
                    final Dialog d = new ReadingModeDialog(activity, activity.readerSettings2, activity.controlsLayout);
                    // The notification and navigation settings are passed as true when they equal
                    // 0, and the last argument is always false.
                    ReaderUtils.setupWindowFlags(
                            d.getWindow(),
                            activity.readerSettings.showNotification == 0,
                            activity.readerSettings.showNavigation == 0,
                            false
                    );
                    d.show();
                    // Clearing the field and committing the preference together stop the dialog
                    // from opening again, both in this session and after a restart; commit writes
                    // synchronously.
                    activity.readerSettings.showHighlightTutorial = false;
                    activity.readerSettings.preferences.edit().putBoolean("show-highlight-tutorial", false).commit();
                }

                return;
            default:
                this.activity.popupView.findViewById(R.id.lv_toc).setVisibility(View.VISIBLE);
                this.activity.popupView.findViewById(R.id.ll_system_controls).setVisibility(View.GONE);
                this.activity.popupView.setLayoutParams(this.params);
                this.activity.popupView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
