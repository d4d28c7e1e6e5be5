/*
 * One Dialog class serves several screens, chosen by mode. The intro constructor sets mode 0 and
 * fills a ViewPager2 from resource arrays. The callback constructor builds a reply layout for mode
 * 3, or a one-field input layout for other values. The context-only constructor sets mode 2.
 * binding holds whichever binding object was built, and host holds either the caller's object or
 * the pager adapter. Each method casts them to the type its mode expects, so binding and mode must
 * agree. onStart runs each time the dialog starts: it gives the window a transparent, full-screen
 * layout, then wires the pager or focuses the input.
 */
package app.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import app.background.DispatchClickListener;
import app.binding.FilterBarBinding;
import app.bookdetails.ActionLinkSpan;
import app.bookshelf4.ActionClickListener;
import app.dialog.DismissHandler;
import app.binding.ContentBinding;
import app.reader4.ReaderHelper;
import app.library.ViewClickListener;
import app.review.ActionCallback;
import app.review.CallbackClickListener;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;

public final class IntroDialog extends Dialog {
    /**
     * Holds the binding built by the constructor: a ContentBinding for mode 3 and a ReaderHelper
     * for the other layouts built here. Methods cast it by mode without checking.
     */
    public Object binding;
    /**
     * For the input layouts this is the caller's object, which is passed on to the click
     * listeners. For mode 0 it is the IntroPagerAdapter, which onStart installs on the pager.
     */
    public Object host;
    public final int mode;

    /**
     * binding is left unset here, yet onStart's mode-2 branch reads it as a FilterBarBinding, so
     * it must be assigned before the dialog starts.
     */
    public IntroDialog(Context context) {
        super(context);
        this.mode = 2;
    }

    /**
     * i becomes the mode. A value of 3 selects the two-field reply layout and any other value
     * selects the one-field layout. In both, the header shows actionCallback's title.
     */
    public IntroDialog(Context context, Object host, ActionCallback actionCallback, int i) {
        super(context);
        this.mode = i;
        switch (i) {
            case 3:
                View inflate = getLayoutInflater().inflate(R.layout.readerui_intro_dialog_07a, null, false);
                // missingId tracks the id being looked up, so the exception below names the first missing
                // view.
                int missingId = R.id.readerui_intro_dialog_079_edit_text3;
                EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_dialog_079_edit_text3);
                if (editText != null) {
                    missingId = R.id.readerui_intro_dialog_07a_edit_text2;
                    EditText editText2 = (EditText) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_dialog_07a_edit_text2);
                    if (editText2 != null) {
                        missingId = R.id.review_input_layout;
                        RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.review_input_layout);
                        if (relativeLayout != null) {
                            missingId = R.id.tag_back;
                            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tag_back);
                            if (textView != null) {
                                missingId = R.id.tag_done;
                                TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tag_done);
                                if (textView2 != null) {
                                    missingId = R.id.review_header;
                                    TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.review_header);
                                    if (textView3 != null) {
                                        this.binding = new ContentBinding((RelativeLayout) inflate, editText, editText2, textView, textView2, textView3);
                                        setContentView((RelativeLayout) inflate);
                                        this.host = host;
                                        // Back and done get different listeners: back goes through
                                        // DispatchClickListener together with this dialog, while
                                        // done calls straight into the callback with code 1.
                                        textView.setOnClickListener(new DispatchClickListener(this, actionCallback, host, 9));
                                        textView2.setOnClickListener(new CallbackClickListener(actionCallback, host, 1));
                                        textView3.setText(actionCallback.getTitle());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            default:
                // Built for every mode other than 3, including 0, 1 and 2.
                View inflate2 = getLayoutInflater().inflate(R.layout.readerui_intro_dialog_079, null, false);
                int missingViewId = R.id.readerui_intro_dialog_079_edit_text3;
                EditText editText3 = (EditText) ReaderUtils.findViewByIdRecursive(inflate2, R.id.readerui_intro_dialog_079_edit_text3);
                if (editText3 != null) {
                    missingViewId = R.id.review_input_layout;
                    RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate2, R.id.review_input_layout);
                    if (relativeLayout2 != null) {
                        missingViewId = R.id.tag_back;
                        TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.tag_back);
                        if (textView4 != null) {
                            missingViewId = R.id.tag_done;
                            TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.tag_done);
                            if (textView5 != null) {
                                missingViewId = R.id.review_header;
                                TextView textView6 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.review_header);
                                if (textView6 != null) {
                                    this.binding = new ReaderHelper((RelativeLayout) inflate2, editText3, textView4, textView5, textView6, 16);
                                    setContentView((RelativeLayout) inflate2);
                                    this.host = host;
                                    ((TextView) ((ReaderHelper) this.binding).secondary).setOnClickListener(new ActionClickListener(this, 22));
                                    ((TextView) ((ReaderHelper) this.binding).tertiary).setOnClickListener(new CallbackClickListener(actionCallback, host, 0));
                                    ((TextView) ((ReaderHelper) this.binding).quaternary).setText(actionCallback.getTitle());
                                    // Only this layout registers a dismiss listener; the mode-3
                                    // layout sets none.
                                    setOnDismissListener(new DismissHandler(this, 9));
                                    return;
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(missingViewId)));
        }
    }

    public IntroDialog(Context context, androidx.fragment.app.FragmentActivity activity, int i, boolean z) {
        super(context);
        this.mode = 0;
        // The cast requires context to be an Activity. The inflated ReaderHelper's primary view is
        // the root that is set as content.
        ReaderHelper inflateBinding = ReaderHelper.inflateBinding(((Activity) context).getLayoutInflater());
        this.binding = inflateBinding;
        setContentView((RelativeLayout) inflateBinding.primary);
        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(activity);
        introPagerAdapter.introType = i;
        // introType picks the page set: 0 gives reader pages without titles, 1 gives app pages
        // with titles, and 2 gives family pages without titles. Only these three values are
        // accepted, because any other value leaves iconIds null for the length call below.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    introPagerAdapter.iconIds = activity.getResources().obtainTypedArray(R.array.intro_family_icons);
                    introPagerAdapter.texts = activity.getResources().getStringArray(R.array.intro_family_texts);
                    introPagerAdapter.titles = null;
                }
            } else {
                introPagerAdapter.iconIds = activity.getResources().obtainTypedArray(R.array.intro_app_icons);
                introPagerAdapter.texts = activity.getResources().getStringArray(R.array.intro_app_texts);
                introPagerAdapter.titles = activity.getResources().getStringArray(R.array.intro_app_titles);
            }
        } else {
            introPagerAdapter.iconIds = activity.getResources().obtainTypedArray(R.array.intro_reader_icons);
            introPagerAdapter.texts = activity.getResources().getStringArray(R.array.intro_reader_texts);
            introPagerAdapter.titles = null;
        }
        // host keeps the adapter until onStart attaches it to the pager. The back-reference lets
        // each page fragment reach this dialog.
        this.host = introPagerAdapter;
        introPagerAdapter.dialog = this;
        ((ProgressBar) ((ReaderHelper) this.binding).quaternary).setMax(introPagerAdapter.iconIds.length());
        ((ProgressBar) ((ReaderHelper) this.binding).quaternary).setProgressDrawable(context.getResources().getDrawable(R.drawable.intro_progress));
        // z requests a full-screen window, which hides the status bar while the intro shows.
        if (z) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the keyboard from whichever view has focus; when no view is focused the call is
     * skipped.
     */
    public void dismissKeyboard() {
        if (getCurrentFocus() != null) {
            ViewClickListener.hideKeyboard(getCurrentFocus());
        }
    }

    /**
     * The text is trimmed before the check, so input of only spaces counts as empty. This is valid
     * only while binding is a ContentBinding, which is mode 3.
     */
    public boolean isInputEmpty() {
        return ((EditText) ((ContentBinding) this.binding).input).getText().toString().trim().isEmpty();
    }

    /**
     * Mode 3 (the review reply): while the reply is being sent, its send button is disabled; the
     * dialog is dismissed when the request ends.
     */
    public final void showProgress() {
        ((TextView) ((ContentBinding) this.binding).confirmText).setEnabled(false);
    }

    @Override
    public final void onStart() {
        switch (this.mode) {
            case 0:
                super.onStart();
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                ((ViewPager2) ((ReaderHelper) this.binding).tertiary).setAdapter((IntroPagerAdapter) this.host);
                // The adapter kept in host is attached here, and page changes are reported to a
                // PageChangeDispatcher that holds this dialog.
                ViewPager2 viewPager2 = (ViewPager2) ((ReaderHelper) this.binding).tertiary;
                PageChangeDispatcher pageChangeDispatcher = new PageChangeDispatcher(this, 0);
                viewPager2.registerOnPageChangeCallback(pageChangeDispatcher);
                setOnDismissListener(new DismissHandler(this, 3));
                ((Button) ((ReaderHelper) this.binding).secondary).setOnClickListener(new ActionClickListener(this, 15));
                return;
            case 1:
                super.onStart();
                // The window null check guards the setup. A dim amount of zero leaves the screen
                // behind at full brightness, and the soft-input mode pans the window and opens the
                // keyboard so the field focused below can be used at once.
                if (getWindow() != null) {
                    getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    getWindow().setDimAmount(0.0f);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                ((EditText) ((ReaderHelper) this.binding).primary).requestFocus();
                return;
            case 2:
                super.onStart();
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                ((TextView) ((FilterBarBinding) this.binding).hint).setText(Html.fromHtml(getContext().getResources().getString(R.string.readerui_intro_terms)));
                SpannableString spannableString = new SpannableString(getContext().getResources().getString(R.string.readerui_intro_terms));
                // The span covers characters 100 to 107 of the raw string (the end is exclusive),
                // so the string must be at least 108 characters long or setSpan throws
                // IndexOutOfBoundsException. The exclusive flags keep the span from spreading to
                // text inserted at either edge.
                spannableString.setSpan(new ActionLinkSpan(this, 3), 100, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ((FilterBarBinding) this.binding).hint).setText(spannableString);
                ((TextView) ((FilterBarBinding) this.binding).hint).setMovementMethod(LinkMovementMethod.getInstance());
                ((TextView) ((FilterBarBinding) this.binding).hint).setHighlightColor(0);
                return;
            // Reached for mode 3 and any other unlisted mode; it reads binding as a ContentBinding
            // and focuses its input field.
            default:
                super.onStart();
                if (getWindow() != null) {
                    getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    getWindow().setDimAmount(0.0f);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                ((EditText) ((ContentBinding) this.binding).input).requestFocus();
                return;
        }
    }
}
