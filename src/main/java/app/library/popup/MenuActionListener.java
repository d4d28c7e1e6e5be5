package app.library.popup;

/**
 * The system menu's actions that the activity hosting it carries out (SystemMenuPopupWindow calls,
 * LibraryActivity implements).
 */
public interface MenuActionListener {
    void onTagEdited(String userId, String userName);

    void onDismissMenu();

    void onRename(String userId, String userName);

    void onCancelMenu();
}
