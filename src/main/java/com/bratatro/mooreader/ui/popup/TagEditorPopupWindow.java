/*
 * Shows a small popup for one tag. It inflates the tag editor layout, checks that the title and
 * the three buttons exist, and bundles them into a ReaderHelper. init() then writes the tag name
 * and gives each button a TagEditorClickListener that holds this window and a flag of its own. The
 * constructor must set item and binding before it calls init(), because init() reads both.
 */
package com.bratatro.mooreader.ui.popup;

import app.bookshelf3.DismissHandler;

import compat.ContextDrawableCompat;

import app.library.popup.TagEditorClickListener;

import app.book.model.TagItemViewModel;

import app.support.ReaderUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.library.popup.TagEditorTarget;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.BookSettingItemView;

import app.reader4.ReaderHelper;

public class TagEditorPopupWindow extends LifeCyclePopupWindow {

    /**
     * Base flag that init() adds 0, 1 or 2 to, so the edit button's listener gets 2.
     */
    public static final int DEFAULT_FLAG = 0;

    public final TagItemViewModel item;
    public ReaderHelper binding;
    public final TagEditorTarget listener;

    public TagEditorPopupWindow(LibraryBaseActivity parent, TagItemViewModel item, TagEditorTarget listener) {
        super(parent);
        this.item = item;
        this.listener = listener;

        // The layout is inflated with no parent, so the size attributes on its root are not
        // applied; width and height are set to WRAP_CONTENT below instead.
        View view = LayoutInflater.from(parent).inflate(R.layout.popup_window_tag_editor, null, false);

        int id = 0;
        // Each call first stores the id it looks up, so a missing view fails at once with that
        // resource name. For example, a layout without btn_remove throws here and names that id,
        // rather than failing later in init().
        TextView titleTextView = (TextView) ReaderUtils.findChildViewById(view, id = R.id.tag_title_text_view);
        if (titleTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        BookSettingItemView btnRename = (BookSettingItemView) ReaderUtils.findChildViewById(view, id = R.id.btn_rename);
        if (btnRename == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        BookSettingItemView btnEdit = (BookSettingItemView) ReaderUtils.findChildViewById(view, id = R.id.btn_edit);
        if (btnEdit == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        BookSettingItemView btnRemove = (BookSettingItemView) ReaderUtils.findChildViewById(view, id = R.id.btn_remove);
        if (btnRemove == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // init() casts binding.primary to TextView and secondary, tertiary and quaternary to
        // BookSettingItemView; the buttons go in their ids' order (edit, remove, rename), so that
        // rename gets flag 0 (the name dialog) and remove flag 1 (the delete prompt).
        ReaderHelper binding = new ReaderHelper((RelativeLayout) view, titleTextView, btnEdit, btnRemove, btnRename, 23);

        // This must be set before init() runs at the end of the constructor, since init() casts
        // fields of binding.
        this.binding = binding;

        setContentView(view);

        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(android.R.style.Animation);

        // A focusable PopupWindow takes key input and closes on back. Outside-touchable with a
        // background set lets a tap beyond its bounds dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // The transparent drawable keeps the layout's own look while still giving PopupWindow the
        // non-null background it uses for outside touches.
        setBackgroundDrawable(ContextDrawableCompat.getDrawable(parent, android.R.color.transparent));
        init();
    }


    /**
     * Runs once from the constructor; every listener receives this window together with its own
     * flag.
     */
    private void init() {
        ((TextView) binding.primary).setText(item.tagName);
        ((BookSettingItemView) binding.quaternary).setOnClickListener(new TagEditorClickListener(this, DEFAULT_FLAG));
        ((BookSettingItemView) binding.tertiary).setOnClickListener(new TagEditorClickListener(this, DEFAULT_FLAG + 1));
        ((BookSettingItemView) binding.secondary).setOnClickListener(new TagEditorClickListener(this, DEFAULT_FLAG + 2));
        // The dismiss handler is also built around this window, so it shares the same public
        // fields as the click listeners.
        setOnDismissListener(new DismissHandler(this, 11));
    }

}
