package annotation;

import com.bratatro.mooreader.library.DevActivity;

/**
 * Action 0 only reads a constant. Action 2 sets the app's language to "ru", and any value above 2
 * to "zh-TW" (the platform's per-app language).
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
            case 2:
                int i2 = DevActivity.ZERO;
                v.getContext().getSystemService(android.app.LocaleManager.class).setApplicationLocales(android.os.LocaleList.forLanguageTags("ru"));
                break;
            default:
                int i3 = DevActivity.ZERO;
                v.getContext().getSystemService(android.app.LocaleManager.class).setApplicationLocales(android.os.LocaleList.forLanguageTags("zh-TW"));
                break;
        }
    }
}
