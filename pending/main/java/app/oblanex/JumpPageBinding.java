package app.oblanex;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Views of the reader's jump-to-page dialog: the cancel and confirm buttons, the current page,
 * the page input, the page range, and the error text with the row that holds it.
 */
public final class JumpPageBinding
{
    public final LinearLayout rootLayout;
    public final Object cancelButton;
    public final Object currentPageText;
    public final Object pageInput;
    public final Object pageRangeText;
    public final Object errorText;
    public final Object errorLayout;
    public final Object confirmButton;

    public JumpPageBinding(LinearLayout rootLayout, View cancelButton, View currentPageText, View pageInput, View pageRangeText, View errorText, View errorLayout, View confirmButton)
    {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.currentPageText = currentPageText;
        this.pageInput = pageInput;
        this.pageRangeText = pageRangeText;
        this.errorText = errorText;
        this.errorLayout = errorLayout;
        this.confirmButton = confirmButton;
    }
}
