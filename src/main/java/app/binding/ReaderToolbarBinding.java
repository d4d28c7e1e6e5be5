package app.binding;

import android.view.View;

/**
 * The reader's selection toolbar and its actions.
 */
public final class ReaderToolbarBinding {
    public final View root;
    public final ToolbarActionsBinding actions;

    public ReaderToolbarBinding(View root, ToolbarActionsBinding actions) {
        this.root = root;
        this.actions = actions;
    }
}
