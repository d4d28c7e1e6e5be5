/*
 * Shows one of four bottom-sheet layouts, chosen by kind, makes its text views tap targets, and
 * passes each tap to a listener the caller supplies before closing the sheet. onCreateView
 * inflates the layout for kind and stores a binding of the required text views. onViewCreated then
 * reads that binding back with the cast for the same kind, so both switches must agree on every
 * kind. Only kind 0 carries a highlight, which it tags onto both of its views so the listener can
 * read it from the tapped view.
 */
package app.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.MooHighlight;

import app.binding.TextPairBinding;
import app.binding.TextTripleBinding;
import app.binding.TextViewsBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import app.views.ViewFinder;

public final class HighlightSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Holds a TextPairBinding for kinds 0 and 1, a TextTripleBinding for kind 2, and a
     * TextViewsBinding for any other kind. It is set in onCreateView and cast back in
     * onViewCreated.
     */
    public Object binding;
    // the shared highlight for kind 0; the other kinds keep their BottomSheetBehavior here
    public Object highlight;
    /**
     * Passed to the window setup in onViewCreated. The kind-only constructor leaves both flags
     * false unless the caller assigns them.
     */
    public boolean nightMode;
    public boolean fullscreen;
    /**
     * Fixed at construction; it picks the layout, the binding type and the setup after creation in
     * every switch below.
     */
    public final int kind;
    /**
     * Must be assigned before the first tap, because onClick calls it for every kind with no null
     * check.
     */
    public View.OnClickListener listener;

    /**
     * Used for kinds other than 0. highlight stays null until onViewCreated stores the sheet
     * behavior in it.
     */
    public HighlightSheet(int kind) {
        this.kind = kind;
    }

    /**
     * Always kind 0: the sheet whose popup_share_btn and popup_copy_btn views both get this
     * highlight as their tag.
     */
    public HighlightSheet(MooHighlight highlight, boolean nightMode, boolean fullscreen) {
        this.kind = 0;
        this.highlight = highlight;
        this.nightMode = nightMode;
        this.fullscreen = fullscreen;
    }

    @Override
    public void onClick(View view) {
        // The listener runs first, while the view and its tag are still attached, and dismiss runs
        // last. Kind 2 keeps binding after a tap; every other kind clears it.
        switch (this.kind) {
            case 0:
                listener.onClick(view);
                binding = null;
                dismiss();
                break;
            case 1:
                listener.onClick(view);
                binding = null;
                dismiss();
                break;
            case 2:
                listener.onClick(view);
                dismiss();
                break;
            default:
                listener.onClick(view);
                binding = null;
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each case sets missingId to the ID it is about to look up, so when a lookup returns null
        // the exception names exactly that view. For example, if popup_share_btn is found but
        // popup_copy_btn is absent, missingId holds the copy button's ID when the throw is
        // reached.
        switch (this.kind) {
            case 0: {
                View view = inflater.inflate(R.layout.readerui_highlight_sheet_115, container, false);
                int missingId = R.id.popup_share_btn;
                TextView firstText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.popup_share_btn);
                if (firstText != null) {
                    missingId = R.id.popup_copy_btn;
                    TextView secondText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.popup_copy_btn);
                    if (secondText != null) {
                        // The layout's root must be a RelativeLayout; any other root type fails
                        // here with ClassCastException.
                        RelativeLayout root = (RelativeLayout) view;
                        binding = new TextPairBinding(root, firstText, secondText);
                        return root;
                    }
                }
                // Reached only when a lookup returned null. getResourceName turns the numeric ID
                // into its readable package:type/name form for the message.
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 1: {
                View view = inflater.inflate(R.layout.readerui_highlight_sheet_180, container, false);
                int missingId = R.id.readerui_highlight_sheet_115_first_text2;
                TextView firstText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_first_text2);
                if (firstText != null) {
                    missingId = R.id.readerui_highlight_sheet_115_second_text2;
                    TextView secondText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_second_text2);
                    if (secondText != null) {
                        RelativeLayout root = (RelativeLayout) view;
                        binding = new TextPairBinding(root, firstText, secondText);
                        return root;
                    }
                }
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 2: {
                // Kind 2 needs three text views, and onViewCreated wires all three as tap targets.
                View view = inflater.inflate(R.layout.readerui_highlight_sheet_182, container, false);
                int missingId = R.id.readerui_highlight_sheet_115_first_text3;
                TextView firstText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_first_text3);
                if (firstText != null) {
                    missingId = R.id.readerui_highlight_sheet_115_second_text3;
                    TextView secondText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_second_text3);
                    if (secondText != null) {
                        missingId = R.id.readerui_highlight_sheet_115_third_text;
                        TextView thirdText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_third_text);
                        if (thirdText != null) {
                            RelativeLayout root = (RelativeLayout) view;
                            binding = new TextTripleBinding(root, firstText, secondText, thirdText);
                            return root;
                        }
                    }
                }
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            default: {
                // Any kind other than 0, 1 or 2 lands here and needs four text views, all checked
                // in order before the binding is built.
                View view = inflater.inflate(R.layout.readerui_highlight_sheet_183, container, false);
                int missingId = R.id.readerui_highlight_sheet_115_title_view;
                TextView titleView = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_title_view);
                if (titleView != null) {
                    missingId = R.id.readerui_highlight_sheet_115_subtitle_view;
                    TextView subtitleView = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_subtitle_view);
                    if (subtitleView != null) {
                        missingId = R.id.readerui_highlight_sheet_115_detail_view;
                        TextView detailView = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_detail_view);
                        if (detailView != null) {
                            missingId = R.id.readerui_highlight_sheet_115_footer_text;
                            TextView footerText = (TextView) ViewFinder.findViewByIdRecursive(view, R.id.readerui_highlight_sheet_115_footer_text);
                            if (footerText != null) {
                                RelativeLayout root = (RelativeLayout) view;
                                binding = new TextViewsBinding(root, titleView, subtitleView, detailView, footerText);
                                return root;
                            }
                        }
                    }
                }
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Each cast below relies on onCreateView having stored the binding type that matches kind;
        // it runs before this method, so binding is already set.
        switch (this.kind) {
            // The same highlight is tagged onto both buttons, so the listener can recover it from
            // whichever view was tapped by calling getTag.
            case 0:
                ((TextPairBinding) binding).firstText.setTag(this.highlight);
                ((TextPairBinding) binding).firstText.setOnClickListener(this);
                ((TextPairBinding) binding).secondText.setTag(this.highlight);
                ((TextPairBinding) binding).secondText.setOnClickListener(this);

                // The inflated view's parent is the sheet container that holds the
                // BottomSheetBehavior. In this case the callback receives the behavior itself; the
                // other kinds give their callback the fragment.
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
                behavior.addBottomSheetCallback(new TaggedValue(behavior, 2));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Unlike the other kinds, kind 0 runs this setup with no catch, so an exception
                // here reaches the caller.
                app.remote.ReaderUtils.setupWindowFlags(getDialog().getWindow(), nightMode, fullscreen, true);

                // Logged once each time the view is created, before any button is tapped, not once
                // per tap.
                AppHelper.logEvent("highlightShare");
                break;
            case 1:
                ((TextPairBinding) binding).firstText.setOnClickListener(this);
                ((TextPairBinding) binding).secondText.setOnClickListener(this);

                // Any exception from the behavior lookup, the callback, the expansion or the
                // window setup is dropped. The sheet still shows, with its tap targets already
                // wired above.
                try {
                    // For kinds other than 0, the behavior is kept in the highlight field.
                    highlight = BottomSheetBehavior.from((View) view.getParent());
                    ((BottomSheetBehavior) highlight).addBottomSheetCallback(new TaggedValue(this, 6));
                    ((BottomSheetBehavior) highlight).setState(BottomSheetBehavior.STATE_EXPANDED);
                    app.remote.ReaderUtils.setupWindowFlags(getDialog().getWindow(), nightMode, fullscreen, true);
                } catch (Exception ignored) {
                }
                break;
            case 2:
                ((TextTripleBinding) binding).thirdText.setOnClickListener(this);
                ((TextTripleBinding) binding).secondText.setOnClickListener(this);
                ((TextTripleBinding) binding).firstText.setOnClickListener(this);

                // Same dropped-exception setup as kind 1, with callback tag 7.
                try {
                    highlight = BottomSheetBehavior.from((View) view.getParent());
                    ((BottomSheetBehavior) highlight).addBottomSheetCallback(new TaggedValue(this, 7));
                    ((BottomSheetBehavior) highlight).setState(BottomSheetBehavior.STATE_EXPANDED);
                    app.remote.ReaderUtils.setupWindowFlags(getDialog().getWindow(), nightMode, fullscreen, true);
                } catch (Exception ignored) {
                }
                break;

            default:
                ((TextViewsBinding) binding).titleView.setOnClickListener(this);
                ((TextViewsBinding) binding).subtitleView.setOnClickListener(this);
                ((TextViewsBinding) binding).detailView.setOnClickListener(this);
                ((TextViewsBinding) binding).footerText.setOnClickListener(this);

                // Same dropped-exception setup as kinds 1 and 2, with callback tag 8.
                try {
                    highlight = BottomSheetBehavior.from((View) view.getParent());
                    ((BottomSheetBehavior) highlight).addBottomSheetCallback(new TaggedValue(this, 8));
                    ((BottomSheetBehavior) highlight).setState(BottomSheetBehavior.STATE_EXPANDED);
                    app.remote.ReaderUtils.setupWindowFlags(getDialog().getWindow(), nightMode, fullscreen, true);
                } catch (Exception ignored) {
                }

                break;
        }
    }
}
