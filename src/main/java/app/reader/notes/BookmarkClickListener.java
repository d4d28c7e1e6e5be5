/*
 * Handles a tap on a bookmark row in one of two ways, fixed at construction. It either asks the
 * user to confirm deleting the bookmark or opens a note editor dialog filled from it. Both paths
 * reach the popup by casting owner.listener.target to AnnotationPopup, so the adapter's listener
 * must point at that popup before any click. Deletion itself is left to ActionClickListener2.
 * Editing records the bookmark on the popup and gives the popup to the editor fragment as
 * dialogHelper.
 */
package app.reader.notes;

import app.background.DismissClickListener;
import app.bookshelf4.ActionClickListener2;
import app.reader.ui.NoteEditFragment;
import annotation.AnnotationPopup;
import app.search.SearchTextCallback;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.MooBookmark;

/**
 * 書籤的編輯（mode 0）與刪除確認（其他）
 */
public final class BookmarkClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 1 from the two-argument form and 0 from the three-argument
     * form. onClick treats 0 as edit and every other value as delete.
     */
    public final MooBookmark bookmark;
    public final BookmarkAdapter owner;
    public final int mode;

    public BookmarkClickListener(BookmarkAdapter owner, MooBookmark bookmark) {
        this.mode = 1;
        this.owner = owner;
        this.bookmark = bookmark;
    }

    public BookmarkClickListener(BookmarkAdapter owner, MooBookmark bookmark, int position) {
        this.mode = 0;
        this.owner = owner;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            default:
                AnnotationPopup
                dialogHelper = (AnnotationPopup) this.owner.listener.target;

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        dialogHelper.getContentView().getContext());
                builder.setTitle(dialogHelper.getContentView().getContext().
                        getString(R.string.common_prompt_title));
                MooBookmark bm = this.bookmark;
                String message;
                // A null note and an empty note both pick the plain message; only a non-empty note
                // selects the with-note message.
                if (bm.note != null && !bm.note.equals("")) {
                    message = dialogHelper.getContentView().getContext().
                            getString(R.string.readerui_delete_bookmark_with_note_message);
                } else {
                    message = dialogHelper.getContentView().getContext().
                            getString(R.string.readerui_delete_bookmark_message);
                }
                builder.setMessage(message);
                builder.setCancelable(true);
                // Confirming hands the popup and this bookmark to ActionClickListener2 with code
                // 8, and this class removes nothing itself; cancel only dismisses.
                builder.setPositiveButton(dialogHelper.getContentView().getContext().
                                getString(R.string.readerui_delete_button),
                        new ActionClickListener2(8, dialogHelper, bm));
                builder.setNegativeButton(dialogHelper.getContentView().getContext().
                                getString(R.string.dialog_cancel),
                        new DismissClickListener(15));
                // The dialog is created rather than shown from the builder so its window can be
                // set up first. setupWindowFlags gets whether showNotification and showNavigation
                // are 0, and show must come after it.
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                app.remote.ReaderUtils.setupWindowFlags(window,
                        dialogHelper.settings.showNotification == 0, dialogHelper.settings.showNavigation == 0, true);
                dialog.show();
                break;
            case 0:
                AnnotationPopup annotationPopup = (AnnotationPopup)
                        this.owner.listener.target;
                // The bookmark is stored on the popup first, and the fields below are read back
                // from that stored value.
                annotationPopup.selectedBookmark = this.bookmark;
                String simpleName = NoteEditFragment.class.getSimpleName();
                FragmentManager supportFragmentManager =
                        annotationPopup.hostActivity.getSupportFragmentManager();
                MooBookmark selectedBookmark = annotationPopup.selectedBookmark;
                String content = selectedBookmark.content;
                String note = selectedBookmark.note;
                String color = selectedBookmark.color;
                // A bookmark with no colour opens the editor with "blue", so the color argument is
                // never null.
                if (color == null) {
                    color = "blue";
                }

                NoteEditFragment newInstance = new NoteEditFragment();
                Bundle bundle2;
                // Each argument reuses the fragment's bundle if one exists or creates one. On this
                // fresh fragment the first step makes the bundle, and note and color are then
                // added to that same bundle.
                if (newInstance.getArguments() == null)
                    bundle2 = new Bundle();
                else
                    bundle2 = newInstance.getArguments();

                bundle2.putSerializable("content", content);
                newInstance.setArguments(bundle2);

                Bundle bundle3;
                if (newInstance.getArguments() == null)
                    bundle3 = new Bundle();
                else
                    bundle3 = newInstance.getArguments();

                bundle3.putSerializable("note", note);
                newInstance.setArguments(bundle3);

                newInstance.setStyle(1, R.style.ReaderuiNoteDialog);

                Bundle bundle5;
                if (newInstance.getArguments() == null)
                    bundle5 = new Bundle();
                else
                    bundle5 = newInstance.getArguments();

                bundle5.putSerializable("color", color);
                newInstance.setArguments(bundle5);
                // The popup is handed to the fragment before show, and the class's simple name
                // serves as the fragment tag.
                newInstance.dialogHelper = annotationPopup;
                newInstance.show(supportFragmentManager, simpleName);
                break;
        }
    }
}
