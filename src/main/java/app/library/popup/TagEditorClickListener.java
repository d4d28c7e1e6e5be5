/*
 * Handles the tag editor popup buttons. Action 0 opens the library's input dialog with the tag's
 * id and name, action 1 passes them to the library's onRename, and every action dismisses the
 * popup.
 */
package app.library.popup;

import android.view.View;

import app.bookshelf3.TagFragment;
import app.book.model.TagItemViewModel;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.ui.popup.TagEditorPopupWindow;

public final class TagEditorClickListener implements View.OnClickListener {

    public final TagEditorPopupWindow window;
    public final int action;

    public TagEditorClickListener(TagEditorPopupWindow popup, int id) {
        action = id;
        window = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Case 0 reads the tag from window.item, while case 1 reads it from the listener's
                // item.
                TagFragment tag = window.listener.fragment;

                // When the fragment is detached or hosted by another activity type, nothing is
                // shown, but the popup still closes.
                if (tag.getActivity() != null) {
                    if (tag.getActivity() instanceof LibraryActivity) {
                        ((LibraryActivity) tag.getActivity())
                                .showInputDialog(1, window.item.tagId, window.item.tagName);
                    }
                }

                window.dismiss();
                break;
            case 1:
                TagEditorTarget listener = window.listener;

                TagFragment frag = listener.fragment;

                if (frag.getActivity() != null) {
                    if (frag.getActivity() instanceof LibraryActivity) {
                        LibraryActivity activity = (LibraryActivity) frag.getActivity();
                        TagItemViewModel item = listener.item;
                        // The tag id goes first and the name second, matching
                        // LibraryCallbacks.onRename's order of parameters.
                        activity.onRename(item.tagId, item.tagName);
                    }
                }

                window.dismiss();
                break;
            default:
                window.dismiss();
                break;
        }
    }
}
