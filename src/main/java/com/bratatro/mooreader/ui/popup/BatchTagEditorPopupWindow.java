/*
 * Popup subclass whose protected constructor passes a null activity upward.
 */
package com.bratatro.mooreader.ui.popup;

public class BatchTagEditorPopupWindow extends LifeCyclePopupWindow {

    protected BatchTagEditorPopupWindow() {
        super(null);
    }
}
