package app.library.popup;

import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

/**
 * Callbacks a library screen implements for tag rename and edit results and for system menu
 * events: the system menu's MenuActionListener (SystemMenuPopupWindow takes LibraryActivity as
 * one) and onMenuShown.
 */
public interface LibraryCallbacks extends MenuActionListener {

    void onRename(String tagName, String tagRenameCheck);

    void onTagEdited(String tagId, String tagName);

    void onMenuShown(SystemMenuPopupWindow menu);

    void onDismissMenu();

    void onCancelMenu();
}
