/*
 * Reapplies system UI flags to a view. Whenever the reported visibility has the flag value 4
 * cleared, it sets the view's flags back to 4098; when that flag is set it does nothing. Every
 * mode takes this same path, so for example flags 0 trigger the reset and flags 4 do not.
 */
package app.reader.ui;

import android.view.View;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final int mode;
    public final View view;

    public SystemUiVisibilityListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int n) {
        int n3 = this.mode;
        Object object = this.view;
        switch (n3) {
            case 1: {
                n3 = ReaderActivity.UNSET_STATE;
                if ((n & 4) != 0) break;
                ((View)object).setSystemUiVisibility(4098);
                return;
            }
            case 0: {
                if ((n & 4) != 0) break;
                ((View)object).setSystemUiVisibility(4098);
                return;
            }
        }
        if ((n & 4) != 0) return;
        ((View)object).setSystemUiVisibility(4098);
    }
}
