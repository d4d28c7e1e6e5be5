/*
 * Holds the state ClickHandler kind 0 reads: maxPage bounds the input, errorMessage reports
 * out-of-range pages, and pageJumper performs the jump. DismissHandler kind 0 clears binding.
 */
package app.dialog;

import app.oblanex.JumpPageBinding;

import app.reader.ui.ReaderCallback;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public final class JumpDialog extends AppCompatDialog {
    public String errorMessage;
    public JumpPageBinding binding;
    public ReaderCallback pageJumper;
    public long maxPage;

    public JumpDialog(Context context, int theme) {
        super(context, theme);
    }
}
