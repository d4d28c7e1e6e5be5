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
            default: {
                return com.minevel.aiqua.sdk.inapp.ui.f_2.d(v);
            }
        }
    }
}
