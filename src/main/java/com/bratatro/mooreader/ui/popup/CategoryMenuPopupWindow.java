/*
 * Popup that keeps a public binding and listener, neither set by its constructor, which passes
 * only the activity upward.
 */
package com.bratatro.mooreader.ui.popup;

import popup.CategoryMenuListener;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.binding.ContentBinding;

public class CategoryMenuPopupWindow extends LifeCyclePopupWindow {

    public ContentBinding binding;
    public CategoryMenuListener listener;

    public CategoryMenuPopupWindow(LibraryBaseActivity activity) {
        super(activity);
    }
}
