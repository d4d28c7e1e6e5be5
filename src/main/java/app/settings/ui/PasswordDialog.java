/*
 * Full-screen password dialog that inflates its layout, checks that each required view exists and
 * wires up a text field, two clickable labels and a row of PIN indicators. The constructor wraps
 * the found views in a TrailRecordBinding and adds a PinDigitsView into its content container.
 * Typing goes to an InputWatcher, and taps go to PasswordDialogClickListener, where id 0 closes
 * the dialog and id 1 opens a further dialog on the host activity. onStart then makes the window
 * transparent and stretches it to fill the screen.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.oblanex.TrailRecordBinding;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bridge.TaggedDelegate;
import app.dialog.DismissHandler;
import app.library.InputWatcher;
import app.support.ReaderUtils;

public final class PasswordDialog extends AlertDialog {
    public static final int DEFAULT_MODE;
    public final Context context;
    public final PinDigitsView digitsView;
    public final boolean enablePin;
    /**
     * Not final; assigned once in the constructor, after every lookup has succeeded.
     */
    public TrailRecordBinding binding;
    public final TaggedDelegate callback;
    public final BookshelfSettingStore userSettings;

    static {
        DEFAULT_MODE = 0;
    }

    public PasswordDialog(Context context, boolean z, TaggedDelegate taggedDelegate, BookshelfSettingStore bookshelfSettingStore) {
        super(context);
        this.context = context;
        this.enablePin = z;
        this.userSettings = bookshelfSettingStore;
        // Inflated without a parent and not attached; setView below gives the view to the dialog.
        View inflate = getLayoutInflater().inflate(2131493207, null, false);
        // i always holds the id currently being looked up, so when a lookup returns null the
        // exception at the end names exactly that missing view.
        int i = 2131297301;
        EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(inflate, 2131297301);
        if (editText != null) {
            i = 2131297412;
            // This LinearLayout is only checked for presence and is not kept in the binding.
            if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297412)) != null) {
                i = 2131297891;
                RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297891);
                if (relativeLayout != null) {
                    i = 2131298457;
                    TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298457);
                    if (textView != null) {
                        i = 2131298538;
                        TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298538);
                        if (textView2 != null) {
                            i = 2131298563;
                            TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298563);
                            if (textView3 != null) {
                                i = 2131298351;
                                TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298351);
                                if (textView4 != null) {
                                    this.binding = new TrailRecordBinding((RelativeLayout) inflate, editText, relativeLayout, textView, textView2, textView3);
                                    // The indicator row is created in code and added into the
                                    // binding's content container, so it is drawn inside the
                                    // inflated layout.
                                    PinDigitsView pinDigitsView = new PinDigitsView(context);
                                    this.digitsView = pinDigitsView;
                                    ((RelativeLayout) this.binding.contentBinding).addView(pinDigitsView);
                                    setView((RelativeLayout) this.binding.recordsBinding);
                                    // Asks for the soft keyboard to show when the window gets
                                    // focus, and the focus request on the text field sends typing
                                    // straight into it.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                    ((EditText) this.binding.accentStates).requestFocus();
                                    this.callback = taggedDelegate;
                                    // A Dialog keeps a single dismiss listener, so a later
                                    // setOnDismissListener call from the caller replaces this
                                    // DismissHandler.
                                    setOnDismissListener(new DismissHandler(this, 13));
                                    ((TextView) this.binding.footerBinding).setOnClickListener(new PasswordDialogClickListener(this, 0));
                                    ((TextView) this.binding.disabledStates).setOnClickListener(new PasswordDialogClickListener(this, 1));
                                    ((EditText) this.binding.accentStates).addTextChangedListener(new InputWatcher(this, 4));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup has failed. i names that view, and getResourceName turns its
        // id into the resource name used in the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // android.app.Dialog
    public final void onStart() {
        super.onStart();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout shows;
        // MATCH_PARENT in both directions makes the window fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
