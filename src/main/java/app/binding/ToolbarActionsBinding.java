package app.binding;

import android.widget.LinearLayout;

/**
 * The actions of the reader's selection toolbar; the highlight action marks the selected text.
 */
public final class ToolbarActionsBinding {
    public final LinearLayout highlightAction;

    public ToolbarActionsBinding(LinearLayout highlightAction) {
        this.highlightAction = highlightAction;
    }
}
