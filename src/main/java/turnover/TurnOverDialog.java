package turnover;

import android.app.Dialog;
import android.content.Context;

import app.binding.TextViewsBinding;
import app.download.Cancellable;

/**
 * The page-turn screen's on/off confirmation: its views, and the callback (activity, button and
 * mode) its choices act on.
 */
public final class TurnOverDialog extends Dialog {
    public TextViewsBinding binding;
    public Cancellable callback;

    public TurnOverDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
