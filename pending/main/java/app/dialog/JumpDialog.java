package app.dialog;

import app.oblanex.JumpPageBinding;

import app.reader.ui.ReaderBookLoader;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The caller fills the fields after construction; binding is cleared when the dialog is dismissed.
 */
public final class JumpDialog extends AppCompatDialog {
    /**
     * Shown in errorText when the typed page is outside 1..maxPage.
     */
    public String title;
    public JumpPageBinding binding;
    public ReaderBookLoader listener;
    /**
     * Holds -1 when the page count is unknown.
     */
    public long maxPage;

    public JumpDialog(Context context, int theme) {
        super(context, theme);
    }
}
