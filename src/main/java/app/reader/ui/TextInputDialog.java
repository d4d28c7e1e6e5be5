/*
 * Full-screen AlertDialog with a text field, two buttons, an icon and text views. The constructor
 * inflates the layout and checks that seven views exist. It then wraps five of them and the root
 * in a ViewTransformer binding and wires listeners, each of which receives this dialog.
 * FocusLabelListener reads binding and hasText to show or hide the label. onStart makes the window
 * transparent and full-size each time the dialog starts.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.oblanex.ViewTransformer;
import app.dialog.DismissHandler;
import app.support.ReaderUtils;
import app.library.DispatchClickListener;
import app.library.InputWatcher;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;

public final class TextInputDialog extends AlertDialog {

    public ViewTransformer binding;
    /**
     * Read by FocusLabelListener: while true, the label stays hidden when the field loses focus.
     */
    public boolean hasText;

    public TextInputDialog(final Context context) {
        super(context);

        View view = this.getLayoutInflater().inflate(R.layout.readerui_text_input_dialog_190, null, false);
        // id is updated before each lookup, so the exception at the end names the first view that
        // is missing.
        int id = R.id.readerui_text_input_dialog_190_button;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(view, id);
        if (button != null) {
            id = R.id.readerui_text_input_dialog_190_button1;
            Button button1 = (Button) ReaderUtils.findViewByIdRecursive(view, id);
            if (button1 != null) {
                id = R.id.readerui_text_input_dialog_190_screen_matrix_holder;
                EditText screenMatrixHolder = (EditText) ReaderUtils.findViewByIdRecursive(view, id);
                if (screenMatrixHolder != null) {
                    id = R.id.readerui_text_input_dialog_190_icon_image;
                    BasicIconImage iconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, id);
                    if (iconImage != null) {
                        id = R.id.readerui_text_input_dialog_190_text_view;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(view, id);
                        if (textView != null) {
                            id = R.id.readerui_text_input_dialog_190_text_view1;
                            TextView textView1 = (TextView) ReaderUtils.findViewByIdRecursive(view, id);
                            if (textView1 != null) {
                                id = R.id.review_header;
                                TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(view, id);
                                if (textView2 != null) {
                                    // textView1 and the review header are only checked for
                                    // presence and are not part of the binding.
                                    this.binding = new ViewTransformer((RelativeLayout) view, button, button1, screenMatrixHolder, iconImage, textView, 18);
                                    // The view has to be given to the dialog here, before
                                    // AlertDialog builds its content on first show.
                                    super.setView(view);

                                    ((Button) this.binding.inverseMatrix).setOnClickListener(new DispatchClickListener(7, this, context));
                                    ((Button) this.binding.origin).setOnClickListener(new DismissClickListener(this, 0));
                                    ((EditText) this.binding.screenMatrixHolder).addTextChangedListener(new InputWatcher(this, 2));
                                    ((EditText) this.binding.screenMatrixHolder).setOnFocusChangeListener(new FocusLabelListener(this, 0));
                                    // Every dismissal, from any source, reaches this single
                                    // DismissHandler with 6.
                                    this.setOnDismissListener(new DismissHandler(this, 6));
                                    ((BasicIconImage) this.binding.forwardMatrix).setOnClickListener(new DismissClickListener(this, 1));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID that was not found, and getResourceName gives its full name for
        // the message.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Done in onStart, after the window exists, so the transparent background and full-size
        // layout apply on each start.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
