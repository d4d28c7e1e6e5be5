package app.oblanex;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Views of the reader's jump-to-page dialog: the page field with its range label, the current
 * page, the error line (errorText inside errorLayout) and the two buttons.
 */
public final class JumpPageBinding {
    public final LinearLayout root;
    public final View cancelButton;
    public final View currentPageText;
    public final View pageInput;
    public final View pageRangeText;
    public final View errorText;
    public final View errorLayout;
    public final View confirmButton;

    public JumpPageBinding(LinearLayout root, View cancelButton, View currentPageText, View pageInput,
            View pageRangeText, View errorText, View errorLayout, View confirmButton) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.currentPageText = currentPageText;
        this.pageInput = pageInput;
        this.pageRangeText = pageRangeText;
        this.errorText = errorText;
        this.errorLayout = errorLayout;
        this.confirmButton = confirmButton;
    }
}
