/*
 * Shows a dialog for editing a note: it displays a content text, an optional timestamp, an
 * editable note field and five color rows. onCreateView inflates the layout, checks that each
 * required view exists, and packs the ones used later into a LibrarySyncController held in
 * binding; the other callbacks reach views only through binding until onDestroyView clears it.
 * onViewCreated wires the color rows and styles the dialog window. onResume then fills the views
 * from the arguments content, timestamp, note and color. The color field is the selection state
 * that updateColorMarks renders as a check mark and an icon tint.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.binding.LibrarySyncController;
import app.bookshelf3.ListenerAdapter;
import app.callback.CallbackEvent;
import app.support.ReaderUtils;
import compat.ColorResolver;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;


public class NoteEditFragment extends DialogFragment {
    /**
     * Slots hold the following: service is the root, titleView and subtitleView are the top two
     * texts with subtitleView showing the content, remoteSource is the tinted icon, recyclerView
     * is the note editor, countView is the timestamp and emptyView is the header. The five
     * remaining layout slots are the color rows. It is null before onCreateView and after
     * onDestroyView, and every later method dereferences it without a check.
     */
    public LibrarySyncController binding;
    public DialogListener dialogHelper;

    /**
     * Only purple, yellow, red, blue and green have a rendering in updateColorMarks. The initial
     * blue matters because onViewCreated renders the field before onResume replaces it with the
     * argument.
     */
    public String color = "blue";

    /**
     * The lookups run in a fixed order, each only after the previous one succeeded, so the binding
     * is built only when all twenty-three views are present; otherwise control falls out of the
     * nesting to the exception at the end.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Passing attachToRoot false makes inflate return the layout's own root rather than group,
        // and that root is what the dialog later shows.
        View inflate = inflater.inflate(R.layout.readerui_note_edit_fragment_099, group, false);
        // missingId always holds the id about to be looked up, so the exception at the end names the
        // first view that was missing. For example, if the third lookup returns null, the message
        // ends with that third id's resource name.
        int missingId = R.id.readerui_note_edit_fragment_099_image_view;
        ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view);
        // Most image views are checked only for presence. imageView7 to imageView11 are the check
        // marks that updateColorMarks finds again by id inside each color row, and imageView6 is
        // the only image kept in the binding.
        if (imageView != null) {
            missingId = R.id.readerui_note_edit_fragment_099_image_view2;
            ImageView imageView2 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view2);
            if (imageView2 != null) {
                missingId = R.id.readerui_note_edit_fragment_099_image_view3;
                ImageView imageView3 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view3);
                if (imageView3 != null) {
                    missingId = R.id.readerui_note_edit_fragment_099_image_view4;
                    ImageView imageView4 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view4);
                    if (imageView4 != null) {
                        missingId = R.id.readerui_note_edit_fragment_099_image_view5;
                        ImageView imageView5 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view5);
                        if (imageView5 != null) {
                            missingId = R.id.readerui_note_edit_fragment_099_text_view;
                            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_text_view);
                            if (textView != null) {
                                missingId = R.id.readerui_note_edit_fragment_099_text_view2;
                                TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_text_view2);
                                if (textView2 != null) {
                                    missingId = R.id.readerui_note_edit_fragment_099_image_view6;
                                    ImageView imageView6 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view6);
                                    if (imageView6 != null) {
                                        missingId = R.id.readerui_note_edit_fragment_099_image_view7;
                                        ImageView imageView7 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view7);
                                        if (imageView7 != null) {
                                            missingId = R.id.readerui_note_edit_fragment_099_image_view8;
                                            ImageView imageView8 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view8);
                                            if (imageView8 != null) {
                                                missingId = R.id.readerui_note_edit_fragment_099_image_view9;
                                                ImageView imageView9 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view9);
                                                if (imageView9 != null) {
                                                    missingId = R.id.readerui_note_edit_fragment_099_image_view10;
                                                    ImageView imageView10 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view10);
                                                    if (imageView10 != null) {
                                                        missingId = R.id.readerui_note_edit_fragment_099_image_view11;
                                                        ImageView imageView11 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_image_view11);
                                                        if (imageView11 != null) {
                                                            missingId = R.id.readerui_note_edit_fragment_099_relative_layout;
                                                            RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_relative_layout);
                                                            if (relativeLayout != null) {
                                                                missingId = R.id.readerui_note_edit_fragment_099_relative_layout2;
                                                                RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_relative_layout2);
                                                                if (relativeLayout2 != null) {
                                                                    missingId = R.id.readerui_note_edit_fragment_099_relative_layout3;
                                                                    RelativeLayout relativeLayout3 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_relative_layout3);
                                                                    if (relativeLayout3 != null) {
                                                                        missingId = R.id.readerui_note_edit_fragment_099_relative_layout4;
                                                                        RelativeLayout relativeLayout4 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_relative_layout4);
                                                                        if (relativeLayout4 != null) {
                                                                            missingId = R.id.readerui_note_edit_fragment_099_relative_layout5;
                                                                            RelativeLayout relativeLayout5 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_relative_layout5);
                                                                            if (relativeLayout5 != null) {
                                                                                missingId = R.id.readerui_note_edit_fragment_099_edit_text;
                                                                                EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_edit_text);
                                                                                if (editText != null) {
                                                                                    missingId = R.id.review_input_layout;
                                                                                    // This layout, like several views above, must exist
                                                                                    // but is not stored once the check passes.
                                                                                    RelativeLayout relativeLayout6 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.review_input_layout);
                                                                                    if (relativeLayout6 != null) {
                                                                                        missingId = R.id.readerui_note_edit_fragment_099_text_view3;
                                                                                        TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_text_view3);
                                                                                        if (textView3 != null) {
                                                                                            missingId = R.id.readerui_note_edit_fragment_099_text_view4;
                                                                                            TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_note_edit_fragment_099_text_view4);
                                                                                            if (textView4 != null) {
                                                                                                missingId = R.id.review_header;
                                                                                                TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.review_header);
                                                                                                if (textView5 != null) {
                                                                                                    // The root itself must be a RelativeLayout; any
                                                                                                    // other root type makes this cast throw
                                                                                                    // ClassCastException instead of the missing-view
                                                                                                    // exception.
                                                                                                    RelativeLayout relativeLayout7 = (RelativeLayout) inflate;
                                                                                                    // The color rows go into slots the same way
                                                                                                    // updateColorMarks reads them: localSource is blue,
                                                                                                    // database green, rootView purple, headerBinding red
                                                                                                    // and footerBinding yellow.
                                                                                                    LibrarySyncController AlbumItemBinding = new LibrarySyncController(0);
                                                                                                    AlbumItemBinding.service = relativeLayout7;
                                                                                                    AlbumItemBinding.titleView = textView;
                                                                                                    AlbumItemBinding.subtitleView = textView2;
                                                                                                    AlbumItemBinding.remoteSource = imageView6;
                                                                                                    AlbumItemBinding.localSource = relativeLayout;
                                                                                                    AlbumItemBinding.database = relativeLayout2;
                                                                                                    AlbumItemBinding.rootView = relativeLayout3;
                                                                                                    AlbumItemBinding.headerBinding = relativeLayout4;
                                                                                                    AlbumItemBinding.footerBinding = relativeLayout5;
                                                                                                    AlbumItemBinding.recyclerView = editText;
                                                                                                    AlbumItemBinding.countView = textView4;
                                                                                                    AlbumItemBinding.emptyView = textView5;
                                                                                                    this.binding = AlbumItemBinding;
                                                                                                    // textView3 and titleView get
                                                                                                    // ColorDialogClickListener codes 0 and 1 here; the
                                                                                                    // color rows get codes 2 to 6 in onViewCreated.
                                                                                                    textView3.setOnClickListener(new ColorDialogClickListener(this, 0));
                                                                                                    ((TextView) this.binding.titleView).setOnClickListener(new ColorDialogClickListener(this, 1));
                                                                                                    // The root is returned through the binding, so the
                                                                                                    // returned view and binding.service are the same
                                                                                                    // object.
                                                                                                    return (RelativeLayout) this.binding.service;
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
        // Reached only when a lookup returned null, since the path where every view is found
        // returns above; getResourceName turns missingId into its full resource name for the
        // message.
        String str = "Missing required view with ID: ";
        throw new NullPointerException(str.concat(inflate.getResources().getResourceName(missingId)));
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing binding lets the destroyed view hierarchy go. Anything that touches binding,
        // updateColorMarks included, must not run again until onCreateView sets it anew.
        this.binding = null;
    }

    /**
     * Runs on every resume, not only the first, so the content, note and color are set again from
     * the arguments each time the dialog returns to the foreground, replacing what the views
     * showed. getArguments() must be non-null, since each read dereferences it.
     */
    public final void onResume() {
        super.onResume();
        ((TextView) this.binding.subtitleView).setText(getArguments().getString("content"));
        // The timestamp row is only ever made visible here. With no timestamp it keeps the
        // visibility the layout gives it, and the icon keeps its layout image, because the pin
        // image below is also tied to the timestamp.
        if (getArguments().getString("timestamp") != null) {
            ((TextView) this.binding.countView).setVisibility(View.VISIBLE);
            ((TextView) this.binding.countView).setText(getArguments().getString("timestamp"));
        }
        String string = getArguments().getString("note");
        EditText editText = (EditText) this.binding.recyclerView;
        // A missing note and the literal text null both produce an empty editor, so a note saved
        // as the four letters null is never shown.
        if (string == null || string.equals("null")) {
            string = "";
        }
        editText.setText(string);
        // This is applied to the marks here. If the argument is absent the field becomes null, the
        // marks are left as they are, and the next updateColorMarks call throws.
        this.color = getArguments().getString("color");
        if (this.color != null) {
            updateColorMarks();
        }
        // Checked a second time so the pin icon appears only together with a visible timestamp.
        if (getArguments().getString("timestamp") != null) {
            ((ImageView) this.binding.remoteSource).setImageResource(R.drawable.ic_audiobook_pin);
        }
        getArguments().getBoolean("isCreate");
        ((TextView) this.binding.emptyView).setText("修改註記");
        // The root is made focusable in touch mode and given focus because a view receives key
        // events only while it has focus; without these two calls the key listener set next would
        // get no key presses.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The listener is handed the fragment itself, so it works against this instance and its
        // binding.
        getView().setOnKeyListener(new BackKeyListener2(this));
    }

    /**
     * Runs after onCreateView, so binding is set. On a new instance color is still blue here, so
     * the blue row is marked until onResume repaints with the argument.
     */
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        updateColorMarks();
        ((RelativeLayout) this.binding.localSource).setOnClickListener(new ColorDialogClickListener(this, 2));
        ((RelativeLayout) this.binding.headerBinding).setOnClickListener(new ColorDialogClickListener(this, 3));
        ((RelativeLayout) this.binding.database).setOnClickListener(new ColorDialogClickListener(this, 4));
        ((RelativeLayout) this.binding.rootView).setOnClickListener(new ColorDialogClickListener(this, 5));
        ((RelativeLayout) this.binding.footerBinding).setOnClickListener(new ColorDialogClickListener(this, 6));
        // Window styling is best effort: getDialog is null when the fragment is not shown as a
        // dialog, and any exception thrown here is swallowed so the insets setup below still runs.
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    CallbackEvent.prepareWindow(window);
                    window.getDecorView();
                    // A light status bar is requested when the app is not in dark mode, and turned
                    // off in dark mode.
                    WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(!LibraryBaseActivity.isDarkMode(getContext()));
                    // The decor background takes the window_background color, so the dialog window
                    // is painted with it.
                    window.getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
                }
            }
        } catch (Exception unused) {
        }
        // The insets listener goes on the fragment's own view and is attached whether or not the
        // window styling succeeded.
        ListenerAdapter listenerAdapter = new ListenerAdapter(21);
        ViewCompat.setOnApplyWindowInsetsListener(view, listenerAdapter);
    }

    // Shows the check mark of the selected color and tints the preview icon with it.
    public final void updateColorMarks() {
        ((RelativeLayout) this.binding.localSource).findViewById(R.id.readerui_note_edit_fragment_099_image_view7).setVisibility(View.GONE);
        ((RelativeLayout) this.binding.headerBinding).findViewById(R.id.readerui_note_edit_fragment_099_image_view10).setVisibility(View.GONE);
        ((RelativeLayout) this.binding.database).findViewById(R.id.readerui_note_edit_fragment_099_image_view8).setVisibility(View.GONE);
        ((RelativeLayout) this.binding.rootView).findViewById(R.id.readerui_note_edit_fragment_099_image_view9).setVisibility(View.GONE);
        ((RelativeLayout) this.binding.footerBinding).findViewById(R.id.readerui_note_edit_fragment_099_image_view11).setVisibility(View.GONE);
        // All five marks were hidden first, so at most one shows after the switch, and only a
        // listed color changes the tint. For example, red shows imageView10 inside the
        // headerBinding row and tints with highlight_red, while orange leaves every mark hidden
        // and the old tint in place.
        String str = this.color;
        // Matching is exact and case-sensitive, so Blue, or blue with a trailing space, selects
        // nothing.
        switch (str) {
            case "purple":
                ((RelativeLayout) this.binding.rootView).findViewById(R.id.readerui_note_edit_fragment_099_image_view9).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.remoteSource).setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_purple));
                return;
            case "yellow":
                ((RelativeLayout) this.binding.footerBinding).findViewById(R.id.readerui_note_edit_fragment_099_image_view11).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.remoteSource).setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_yellow));
                return;
            case "red":
                ((RelativeLayout) this.binding.headerBinding).findViewById(R.id.readerui_note_edit_fragment_099_image_view10).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.remoteSource).setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_red));
                return;
            case "blue":
                ((RelativeLayout) this.binding.localSource).findViewById(R.id.readerui_note_edit_fragment_099_image_view7).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.remoteSource).setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_blue));
                return;
            case "green":
                ((RelativeLayout) this.binding.database).findViewById(R.id.readerui_note_edit_fragment_099_image_view8).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.remoteSource).setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_green));
                return;
            default:
                return;
        }
    }
}
