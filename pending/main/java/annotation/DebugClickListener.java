package annotation;

import com.bratatro.mooreader.library.DevActivity;

/**
 * Action 0 only reads a constant. Action 1 passes the clicked view on. Action 2 passes "ru", and
 * any value above 2 passes "zh-TW", through N.k_2.a to i.l_2.i.
 */
public final class DebugClickListener implements android.view.View.OnClickListener {
    public final int action;

    public DebugClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (this.action) {
            case 0:
                int i1 = AnnotationPopup.SORT_DEFAULT;
                break;
            case 1:
                com.minevel.aiqua.sdk.inapp.ui.c_2.g(v);
                break;
            case 2:
                int i2 = DevActivity.ZERO;
                i.l_2.i(N.k_2.a("ru"));
                break;
            default:
                int i3 = DevActivity.ZERO;
                i.l_2.i(N.k_2.a("zh-TW"));
                break;
        }
    }
}
