/*
 * Shows a bottom-sheet menu for one book. onCreateDialog inflates the menu layout, checks that the
 * five option rows and the title exist, and sends every row's clicks to this fragment. onClick
 * then hands the tapped view on to the caller's clickListener and dismisses the sheet. Which rows
 * appear depends on the book: documents and hidden books lose four rows, and selected books lose
 * two. The caller must fill book, clickListener and both bar-style flags before the dialog is
 * created.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.MooDocument;

import app.oblanex.TrailRecordBinding;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.ReaderUtils;

public class BookInfoDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Read without a null check when the dialog is created, so it must be assigned beforehand.
     */
    public MooBookItem book;
    public TrailRecordBinding binding;
    /**
     * Receives every row click before the sheet is dismissed; if it is null, onClick throws.
     */
    public View.OnClickListener clickListener;
    /**
     * Passed with statusBarLight to the window setup at the end of onCreateDialog, so both must be
     * set before that runs.
     */
    public boolean navBarLight;
    public RelativeLayout root;
    public boolean statusBarLight;

    public BookInfoDialog() {
    }

    @Override
    public final void onClick(View view) {
        // The caller's listener runs first, while the views are still attached; only after it
        // returns is the binding dropped and the sheet closed.
        this.clickListener.onClick(view);
        this.binding = null;
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        MooBookItem mooBookItem = this.book;
        // The base bottom-sheet dialog is reused; only its content and its window are changed
        // below.
        AppCompatDialog baseDialog = (AppCompatDialog) super.onCreateDialog(bundle);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_book_menu, null, false);
        // i always holds the id being looked up, so the exception at the end names the first view
        // that was missing. Each lookup runs only if the one before it succeeded.
        int i = R.id.ll_feedback;
        LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_feedback);
        if (linearLayout != null) {
            i = R.id.ll_go_detail;
            LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_go_detail);
            if (linearLayout2 != null) {
                i = R.id.ll_intro;
                LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_intro);
                if (linearLayout3 != null) {
                    i = R.id.ll_manage;
                    LinearLayout linearLayout4 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_manage);
                    if (linearLayout4 != null) {
                        i = R.id.ll_restart;
                        LinearLayout linearLayout5 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_restart);
                        if (linearLayout5 != null) {
                            i = R.id.tv_book_menu_title;
                            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tv_book_menu_title);
                            if (textView != null) {
                                this.binding = new TrailRecordBinding((RelativeLayout) inflate, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, textView);
                                this.root = (RelativeLayout) inflate;
                                baseDialog.setContentView(inflate);
                                // This must follow setContentView, because the behaviour is taken
                                // from the root's parent, which exists only once the layout is
                                // attached. Expanding opens the sheet fully instead of at its peek
                                // height.
                                BottomSheetBehavior.from((View) this.root.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
                                ((LinearLayout) this.binding.accentStates).setOnClickListener(this);
                                ((LinearLayout) this.binding.footerBinding).setOnClickListener(this);
                                ((LinearLayout) this.binding.disabledStates).setOnClickListener(this);
                                ((LinearLayout) this.binding.recordsBinding).setOnClickListener(this);
                                ((LinearLayout) this.binding.contentBinding).setOnClickListener(this);
                                // Example: a selected book that is neither a document nor hidden
                                // loses only these two rows and keeps the two that the next check
                                // hides.
                                if (MooDocument.isDocument(mooBookItem.bookId) || mooBookItem.selected || mooBookItem.hidden) {
                                    ((LinearLayout) this.binding.footerBinding).setVisibility(View.GONE);
                                    ((LinearLayout) this.binding.disabledStates).setVisibility(View.GONE);
                                }
                                // Documents and hidden books pass both checks, so these two rows
                                // also go and only the fifth row remains.
                                if (MooDocument.isDocument(mooBookItem.bookId) || mooBookItem.hidden) {
                                    ((LinearLayout) this.binding.accentStates).setVisibility(View.GONE);
                                    ((LinearLayout) this.binding.recordsBinding).setVisibility(View.GONE);
                                }
                                // If setting the title throws, the title view is hidden and the
                                // dialog still opens.
                                try {
                                    ((TextView) this.binding.pressedStates).setText(mooBookItem.bookTitle);
                                } catch (Exception unused) {
                                    ((TextView) this.binding.pressedStates).setVisibility(View.GONE);
                                }
                                Window window = baseDialog.getWindow();
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                // A dim amount of zero leaves the screen behind the sheet
                                // undarkened. Flag value 2 is ORed in, so the other window flags
                                // stay as they were.
                                attributes.dimAmount = 0.0f;
                                attributes.flags |= 2;
                                window.setAttributes(attributes);
                                // Applied after the attributes are written back, using the
                                // light-bar flags supplied by the caller.
                                app.remote.ReaderUtils.setupWindowFlags(window, this.statusBarLight, this.navBarLight, true);
                                return baseDialog;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null; getResourceName turns the
        // tracked id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Ignores its argument and builds the same empty fragment as the no-argument constructor.
     */
    public BookInfoDialog(int i) {
    }
}
