package app.reader.ui;

import android.view.View;

public final class HighlightLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public HighlightLongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (mode) {
            case 0: {
                // Consumes the long press, so the view's default long-click handling never runs.
                return true;
            }
        }
        // The other kind, a call into an obfuscated SDK class that does not exist, is constructed
        // nowhere in the app and stays out (pending/left-out/app/reader/ui).
        return false;
    }
}
