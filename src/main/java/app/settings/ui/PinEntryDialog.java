/*
 * Full-screen PIN dialog built the same way as PasswordDialog, with an extra Button and more
 * labels among its required views. The constructor looks up every required view, wraps them in a
 * BookshelfNavigator and adds a PinDigitsView into the binding's container. The button and one
 * label go to DialogButtonListener, where id 0 resets the privacy lock through the callback and id
 * 1 only closes; the text field goes to an InputWatcher. onStart clears the window background and
 * makes the dialog fill the screen.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.oblanex.BookshelfNavigator;
import app.bridge.TaggedDelegate;
import app.dialog.DismissHandler;
import app.library.InputWatcher;
import app.support.ReaderUtils;

public final class PinEntryDialog extends AlertDialog {
    public final TaggedDelegate callback;
    public BookshelfNavigator binding;
    public final PinDigitsView digitsView;
    public String pinBuffer = "";

    public PinEntryDialog(Context context, TaggedDelegate taggedDelegate) {
        super(context);
        View inflate = getLayoutInflater().inflate(2131493206, null, false);
        // i tracks the id being looked up, so the exception at the end names the first view that
        // is missing.
        int i = 2131296637;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, 2131296637);
        if (button != null) {
            i = 2131297301;
            EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(inflate, 2131297301);
            if (editText != null) {
                i = 2131297412;
                // Checked for presence only; this view is not kept.
                if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297412)) != null) {
                    i = 2131297891;
                    RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297891);
                    if (relativeLayout != null) {
                        i = 2131298457;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298457);
                        if (textView != null) {
                            i = 2131298472;
                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298472);
                            if (textView2 != null) {
                                i = 2131298563;
                                TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298563);
                                if (textView3 != null) {
                                    i = 2131298337;
                                    TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298337);
                                    if (textView4 != null) {
                                        i = 2131298351;
                                        TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298351);
                                        if (textView5 != null) {
                                            this.binding = new BookshelfNavigator((RelativeLayout) inflate, button, editText, relativeLayout, textView, textView2, textView3);
                                            PinDigitsView pinDigitsView = new PinDigitsView(context);
                                            this.digitsView = pinDigitsView;
                                            ((RelativeLayout) this.binding.typeSource).addView(pinDigitsView);
                                            setView((RelativeLayout) this.binding.libraryHost);
                                            // 4 is
                                            // WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                                            // the same mode PasswordDialog uses, so the keyboard
                                            // opens together with the dialog.
                                            getWindow().setSoftInputMode(4);
                                            ((EditText) this.binding.contextProvider).requestFocus();
                                            this.callback = taggedDelegate;
                                            // A Dialog keeps a single dismiss listener, so a later
                                            // setOnDismissListener call from the caller replaces
                                            // this DismissHandler.
                                            setOnDismissListener(new DismissHandler(this, 12));
                                            ((Button) this.binding.mapStorage).setOnClickListener(new DialogButtonListener(this, 0));
                                            ((TextView) this.binding.valueKey).setOnClickListener(new DialogButtonListener(this, 1));
                                            ((EditText) this.binding.contextProvider).addTextChangedListener(new InputWatcher(this, 3));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; the message carries the resource name of the view
        // whose id is in i.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // android.app.Dialog
    public final void onStart() {
        super.onStart();
        // Color 0 is fully transparent, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);
    }
}
