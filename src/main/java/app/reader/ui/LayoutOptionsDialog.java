/*
 * Shows a bottom sheet with four text options for the reading layout. onCreateDialog inflates the
 * sheet, checks that all four text views exist, opens the sheet fully expanded and routes every
 * option's click to onClick. onClick forwards the view to the caller's clickListener and then
 * dismisses the sheet. For a Reflowable layout the titleView option is hidden, and with sheetMode
 * 1 two more options are hidden; other layouts show all four. layout, sheetMode, clickListener and
 * the bar flags are read when the dialog is created, so they must be set first.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.data.Reading;

import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.binding.TextViewsBinding;
import app.support.ReaderUtils;

public final class LayoutOptionsDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public TextViewsBinding binding;
    /**
     * Kept after creation; the callback added to it in onCreateDialog receives the sheet's state
     * changes.
     */
    public BottomSheetBehavior behavior;
    public View.OnClickListener clickListener;
    public boolean navBarLight;
    public RelativeLayout root;
    /**
     * Only the value 1 changes anything, and only for a Reflowable layout.
     */
    public int sheetMode;
    public boolean statusBarLight;
    /**
     * Switched on without a null check, so a null layout makes onCreateDialog throw.
     */
    public Reading.Layout layout;

    @Override
    public final void onClick(View view) {
        // Forwarded before the binding is cleared, so the caller still sees attached views.
        this.clickListener.onClick(view);
        this.binding = null;
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AppCompatDialog baseDialog = (AppCompatDialog) super.onCreateDialog(bundle);
        // Inflated with the dialog's own inflater and without a parent; setContentView attaches it
        // below.
        View inflate = baseDialog.getLayoutInflater().inflate(R.layout.readerui_layout_options_dialog_15b, null, false);
        // i names the view being looked up, so the exception reports the first one that is
        // missing.
        int i = R.id.readerui_layout_options_dialog_15b_text_view;
        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_layout_options_dialog_15b_text_view);
        if (textView != null) {
            i = R.id.readerui_layout_options_dialog_15b_text_view2;
            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_layout_options_dialog_15b_text_view2);
            if (textView2 != null) {
                i = R.id.readerui_layout_options_dialog_15b_text_view3;
                TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_layout_options_dialog_15b_text_view3);
                if (textView3 != null) {
                    i = R.id.readerui_layout_options_dialog_15b_text_view4;
                    TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_layout_options_dialog_15b_text_view4);
                    if (textView4 != null) {
                        this.binding = new TextViewsBinding((RelativeLayout) inflate, textView, textView2, textView3, textView4);
                        this.root = (RelativeLayout) inflate;
                        baseDialog.setContentView(inflate);
                        // Looked up after setContentView, because the sheet behaviour lives on the
                        // root's new parent.
                        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) this.root.getParent());
                        this.behavior = sheetBehavior;
                        sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 4));
                        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        this.binding.subtitleView.setOnClickListener(this);
                        this.binding.detailView.setOnClickListener(this);
                        this.binding.footerText.setOnClickListener(this);
                        this.binding.titleView.setOnClickListener(this);
                        switch (this.layout) {
                            case Reflowable:
                                // Example: Reflowable with sheetMode 1 leaves only subtitleView.
                                // Reflowable with any other mode keeps subtitleView, detailView
                                // and footerText.
                                if (this.sheetMode == 1) {
                                    this.binding.detailView.setVisibility(View.GONE);
                                    this.binding.footerText.setVisibility(View.GONE);
                                }
                                this.binding.titleView.setVisibility(View.GONE);
                                break;
                            // Fixed, and any other layout, keeps all four options.
                            default:
                                break;
                        }
                        // Styles the window's bars with the caller's flags once the content is in
                        // place.
                        app.remote.ReaderUtils.setupWindowFlags(baseDialog.getWindow(), this.statusBarLight, this.navBarLight, true);
                        return baseDialog;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
