/*
 * Builds a full-screen reader dialog in one of two layouts, chosen by constructor. The
 * LocatorListener constructor shows a feedback form bound through ContentBinding, with cancel and
 * submit wired to FeedbackClickListener actions 0 and 1. The ItemActionCallback constructor shows
 * a sync and restore panel bound through AuthManager. Its toolbar navigation, both panels and the
 * footer are wired to PopupActionClickListener actions 0 to 3. The four public methods toggle
 * text, icons and visibility on that AuthManager binding, so they only work on dialogs built with
 * the second constructor. Either constructor throws a NullPointerException naming the first
 * required view it cannot find.
 */
package app.library.popup;

import android.view.WindowManager;
import androidx.viewbinding.ViewBindings;

import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import app.oblanex.AuthManager;
import app.binding.ProgressBarBinding;
import app.dialog.DismissHandler;
import app.binding.ContentBinding;

public final class ReaderPopupDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * Holds the LocatorListener, or the callback cast to LibraryBaseActivity.
     * FeedbackClickListener casts it to ReaderActivity.
     */
    public final Object activity;
    /**
     * A ContentBinding or an AuthManager, depending on the constructor. Every method below casts
     * it to AuthManager, which throws ClassCastException on a dialog of the first kind.
     */
    public Object binding;

    public ReaderPopupDialog(LibraryBaseActivity activity2, LocatorListener activity) {
        super(activity2, 0);
        // With no parent given, inflate returns the layout's own root view, which is cast to
        // RelativeLayout below.
        View viewHolder = this.getLayoutInflater().inflate(2131493362, null, false);

        // Id of the first required view that is missing, reported if inflation fails
        int missingViewId = 2131297789;
        // Each lookup first stores its id in missingViewId, so the failure path names the view
        // that was absent.
        TextView textView = (TextView)ViewBindings.findChildViewById(viewHolder, 2131297789);
        if (textView != null) {
            missingViewId = 2131297790;
            EditText editText = (EditText)ViewBindings.findChildViewById(viewHolder, 2131297790);
            if (editText != null) {
                missingViewId = 2131298457;
                TextView CancelButtonView = (TextView)ViewBindings.findChildViewById(viewHolder, 2131298457);
                if (CancelButtonView != null) {
                    missingViewId = 2131298676;
                    TextView submitButtonView = (TextView)ViewBindings.findChildViewById(viewHolder, 2131298676);
                    if (submitButtonView != null) {
                        RelativeLayout rootLayout = (RelativeLayout) viewHolder;
                        // The highlighted text shows in titleText and the note is typed into input; this
                        // layout has no title field.
                        this.binding = new ContentBinding(rootLayout, editText, null, submitButtonView, CancelButtonView, textView);
                        // Assigned only once all four views are found; when any view is missing,
                        // the constructor throws instead.
                        this.activity = activity;
                        this.setContentView(rootLayout);
                        ScrollingMovementMethod scrollingMovementMethod = new ScrollingMovementMethod();
                        // Lets long text in this TextView scroll within its own bounds.
                        textView.setMovementMethod(scrollingMovementMethod);

                        setOnDismissListener(new DismissHandler(this, 1));

                        // Colour 0 is fully transparent, so only the inflated layout's own
                        // background shows.
                        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        // -1 is MATCH_PARENT, which makes the window fill the screen in both
                        // directions.
                        int fullScreen = -1;
                        this.getWindow().setLayout(fullScreen, fullScreen);
                        // The window shrinks when the keyboard opens, so the input stays visible.
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // Action 0 is FeedbackClickListener's cancel path, and action 1 is its
                        // submit path.
                        CancelButtonView.setOnClickListener(new FeedbackClickListener(this, 0));
                        submitButtonView.setOnClickListener(new FeedbackClickListener(this, 1));
                        return;
                    }
                }
            }
        }

        // Reached only when a lookup returned null, and missingViewId holds that view's id.
        String string2 = viewHolder.getResources().getResourceName(missingViewId);
        String stringbuilder = "Missing required view with ID: ";
        String string3 = stringbuilder.concat(string2);
        NullPointerException nullPointerException = new NullPointerException(string3);
        throw nullPointerException;
    }

    /**
     * Uses the same lookup pattern as the other constructor, for the sync layout. The callback
     * must be a LibraryBaseActivity, or the cast throws ClassCastException.
     */
    public ReaderPopupDialog(LibraryBaseActivity activity, ItemActionCallback viewHolder) {
        super(activity, 0);
        // Set before inflation, unlike in the other constructor.
        this.activity = (LibraryBaseActivity) viewHolder;
        View activityView = this.getLayoutInflater().inflate(2131493244, null, false);
        // Id of the first required view that is missing, reported if inflation fails
        int missingViewId = 2131297146;
        // Some views are only checked for presence and are not kept in the binding.
        if ((ImageView)ViewBindings.findChildViewById(activityView, 2131297146) != null) {
            missingViewId = 2131297024;
            if ((ImageView)ViewBindings.findChildViewById(activityView, 2131297024) != null) {
                missingViewId = 2131297211;
                ImageView firstImageView = (ImageView)ViewBindings.findChildViewById(activityView, 2131297211);
                if (firstImageView != null) {
                    missingViewId = 2131297548;
                    LinearLayout syncLayout = (LinearLayout)ViewBindings.findChildViewById(activityView, 2131297548);
                    if (syncLayout != null) {
                        missingViewId = 2131297549;
                        LinearLayout restoreLayout = (LinearLayout)ViewBindings.findChildViewById(activityView, 2131297549);
                        if (restoreLayout != null) {
                            missingViewId = 2131297773;
                            View progressView = ViewBindings.findChildViewById(activityView, 2131297773);
                            if (progressView != null) {
                                // Wraps the included progress view in its own binding, and
                                // setProgressVisible toggles that binding's root layout.
                                ProgressBarBinding progressBarBinding = ProgressBarBinding.bind(progressView);
                                missingViewId = 2131298436;
                                TextView actionTextView = (TextView)ViewBindings.findChildViewById(activityView, 2131298436);
                                if (actionTextView != null) {
                                    missingViewId = 2131298466;
                                    TextView syncTextView = (TextView)ViewBindings.findChildViewById(activityView, 2131298466);
                                    if (syncTextView != null) {
                                        missingViewId = 2131298523;
                                        if ((TextView)ViewBindings.findChildViewById(activityView, 2131298523) != null) {
                                            missingViewId = 2131298710;
                                            TextView statusTextView = (TextView)ViewBindings.findChildViewById(activityView, 2131298710);
                                            if (statusTextView != null) {
                                                missingViewId = 2131298739;
                                                TextView toolBar = (TextView)ViewBindings.findChildViewById(activityView, 2131298739);
                                                if (toolBar != null) {
                                                    missingViewId = 2131298784;
                                                    MooToolbar popupLayout = (MooToolbar)ViewBindings.findChildViewById(activityView, 2131298784);
                                                    if (popupLayout != null) {
                                                        RelativeLayout rootLayout = (RelativeLayout) activityView;
                                                        // The methods below reach every view through this
                                                        // object.
                                                        this.binding = new AuthManager(rootLayout, firstImageView, syncLayout, restoreLayout, progressBarBinding, actionTextView, syncTextView, statusTextView, toolBar, popupLayout, 11);

                                                        this.setContentView(rootLayout);
                                                        ((MooToolbar) ((AuthManager) binding).toolbar)
                                                                .setNavigationOnClickListener(new PopupActionClickListener(this, 0));
                                                        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                                        final int LAYOUT_PARAM_DIMENSION = -1;
                                                        this.getWindow().setLayout(LAYOUT_PARAM_DIMENSION, LAYOUT_PARAM_DIMENSION);
                                                        // 16 is SOFT_INPUT_ADJUST_RESIZE, the same mode the
                                                        // other constructor sets by name.
                                                        final int softInputMode = 16;
                                                        this.getWindow().setSoftInputMode(softInputMode);
                                                        // Dismiss handling uses DismissHandler code 2 here
                                                        // and code 1 in the other layout.
                                                        setOnDismissListener(new DismissHandler(this, 2));
                                                        ((LinearLayout) ((AuthManager) binding).firstPanel)
                                                                .setOnClickListener(new PopupActionClickListener(this, 1));
                                                        ((LinearLayout) ((AuthManager) binding).secondPanel)
                                                                .setOnClickListener(new PopupActionClickListener(this, 2));
                                                        ((TextView) ((AuthManager) binding).footerView)
                                                                .setOnClickListener(new PopupActionClickListener(this, 3));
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
                }
            }
        }
        // Same missing-view report as in the other constructor.
        String var11_9 = activityView.getResources().getResourceName(missingViewId);
        String var12_10 = "Missing required view with ID: ";
        String var13_11 = var12_10.concat(var11_9);
        NullPointerException var14_12 = new NullPointerException(var13_11);
        throw var14_12;
    }

    /**
     * true shows one string and icon pair and false shows the other. Each call replaces both the
     * status text and the icon.
     */
    public void updateSyncStatus(boolean boolean0) {
        String string0;
        ImageView imageView;
        TextView textView;
        int image;
        if (boolean0) {
            textView = (TextView)((AuthManager)this.binding).statusText;
            string0 = this.getContext().getString(2131820602);
            textView.setText(string0);
            imageView = (ImageView)((AuthManager)this.binding).statusIcon;
            image = 2131231408;
            imageView.setImageResource(image);
        } else {
            textView = (TextView)((AuthManager)this.binding).statusText;
            string0 = this.getContext().getString(2131820590);
            textView.setText(string0);
            imageView = (ImageView)((AuthManager)this.binding).statusIcon;
            image = 2131231407;
            imageView.setImageResource(image);
        }
    }

    /**
     * Swaps the action text and shows exactly one panel: true hides the first panel and shows the
     * second, and false does the reverse.
     */
    public void setLayoutState(boolean boolean0) {
        LinearLayout linearLayout;
        TextView textView;
        int restoreLayoutId;
        if (boolean0) {
            textView = (TextView)((AuthManager)this.binding).actionText;
            restoreLayoutId = 2131821579;
            textView.setText(restoreLayoutId);
            linearLayout = (LinearLayout)((AuthManager)this.binding).firstPanel;
            linearLayout.setVisibility(View.GONE);
            linearLayout = (LinearLayout)((AuthManager)this.binding).secondPanel;
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            textView = (TextView)((AuthManager)this.binding).actionText;
            restoreLayoutId = 2131820592;
            textView.setText(restoreLayoutId);
            linearLayout = (LinearLayout)((AuthManager)this.binding).secondPanel;
            linearLayout.setVisibility(View.GONE);
            linearLayout = (LinearLayout)((AuthManager)this.binding).firstPanel;
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the included progress bar's root between VISIBLE and GONE, and GONE also frees its
     * space in the layout.
     */
    public void setProgressVisible(boolean ProgressBarisTrue) {
        int value = View.VISIBLE;
        if (ProgressBarisTrue) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        ((ProgressBarBinding)((AuthManager)this.binding).progress).rootLayout.setVisibility(value);
    }

    /**
     * Shows or hides the action text, both panels and the footer together. Passing true makes both
     * panels visible, which undoes setLayoutState's one-panel state. Call setLayoutState
     * afterwards to restore it.
     */
    public void setContentVisible(boolean ProgressBarisTrue) {
        int value = View.VISIBLE;
        if (ProgressBarisTrue) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        ((TextView)((AuthManager)this.binding).actionText).setVisibility(value);

        if (ProgressBarisTrue) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        ((LinearLayout)((AuthManager)this.binding).firstPanel).setVisibility(value);

        if (ProgressBarisTrue) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        ((LinearLayout)((AuthManager)this.binding).secondPanel).setVisibility(value);

        if (ProgressBarisTrue) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        ((TextView)((AuthManager)this.binding).footerView).setVisibility(value);
    }
}
