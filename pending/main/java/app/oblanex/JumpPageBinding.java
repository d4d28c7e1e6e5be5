package app.oblanex;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Views of the reader's jump-to-page dialog. ReaderMenuClickListener binds them by hand; the
 * dialog's ClickHandler and InputWatcher show and clear the error in errorText and errorLayout.
 */
public final class JumpPageBinding {
    public final LinearLayout root;
    public final AppCompatButton cancelButton;
    public final TextView currentPageText;
    public final EditText pageInput;
    public final TextView pageRangeText;
    public final TextView errorText;
    public final LinearLayout errorLayout;
    public final AppCompatButton confirmButton;

    public JumpPageBinding(LinearLayout root, AppCompatButton cancelButton, TextView currentPageText, EditText pageInput,
                           TextView pageRangeText, TextView errorText, LinearLayout errorLayout, AppCompatButton confirmButton) {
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
