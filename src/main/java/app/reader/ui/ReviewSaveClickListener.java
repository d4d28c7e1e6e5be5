/*
 * Click handler for the two buttons of a SearchFragment review editor. Both modes first read the
 * title and content edit fields, with null text as "" and surrounding whitespace trimmed. Mode 0
 * handles empty content in one of two ways: for an existing review, it asks to confirm deletion
 * through ConfirmClickListener mode 0, which passes the empty content to onHighlightCreated. With
 * no existing review, it only shows a prompt. Non-empty content closes the editor and passes title
 * and content to the listener. Other modes decide whether leaving the editor needs a confirmation.
 */
package app.reader.ui;

import android.view.View;
import android.widget.EditText;

import app.background.ActionClickListener;
import logging.Logger2;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class ReviewSaveClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchFragment dialog;

    public ReviewSaveClickListener(SearchFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment installDetailFragment = dialog;
        String title, content;
        switch(mode) {
            case 0: {
                // getText is called twice: once for the null check and once to read the value.
                title = ((EditText) installDetailFragment.binding.screenMatrixHolder).getText() == null ? "" : ((EditText) installDetailFragment.binding.screenMatrixHolder).getText().toString().trim();
                content = ((EditText) installDetailFragment.binding.inverseMatrix).getText() == null ? "" : ((EditText) installDetailFragment.binding.inverseMatrix).getText().toString().trim();
                Logger2.logAction();
                // Whitespace-only input counts as empty; for example "   " trims to "".
                if (content.trim().equals("")) {
                    // hasText decides between confirming a deletion and telling the user that
                    // nothing was entered.
                    if (installDetailFragment.hasText) {
                        ((LibraryBaseActivity) installDetailFragment
                                .getContext())
                                .showDialogWithButtons(
                                        "刪除書評", "確定刪除書評？", "確認",
                                        new ConfirmClickListener(installDetailFragment, title, content, 0),
                                        "取消", null, true);
                    } else {
                        ((LibraryBaseActivity) installDetailFragment
                                .getContext())
                                .showDialog(
                                        installDetailFragment.getString(R.string.common_prompt_title),
                                        "尚未輸入書評內容",
                                        installDetailFragment.getString(R.string.dialog_ok),
                                        null, true);
                    }
                } else {
                    // Here the fragment closes before the callback, and a null listener skips it.
                    // The confirmed-deletion path in ConfirmClickListener calls the listener first
                    // and does not check it for null.
                    installDetailFragment.hideKeyboardAndPop();
                    ReaderEventListener installmentDetailListener = installDetailFragment.listener;
                    if (installmentDetailListener != null) {
                        installmentDetailListener.onHighlightCreated(title, content);
                    }
                }
                return;
            }
            default: {
                // Read the same way as in mode 0, then compared with the book's stored
                // lastReadDate and note.
                title = ((EditText) installDetailFragment.binding.screenMatrixHolder).getText() == null ? "" : ((EditText) installDetailFragment.binding.screenMatrixHolder).getText().toString().trim();
                content = ((EditText) installDetailFragment.binding.inverseMatrix).getText() == null ? "" : ((EditText) installDetailFragment.binding.inverseMatrix).getText().toString().trim();
                // Only changes to an existing review prompt before leaving; a new review is
                // dropped without asking. book.lastReadDate and book.note must be non-null here.
                if (installDetailFragment.hasText && (!installDetailFragment.book.lastReadDate.equals(title) || !installDetailFragment.book.note.equals(content))) {
                    ((LibraryBaseActivity) installDetailFragment
                            .getContext())
                            .showDialogWithButtons(
                                    installDetailFragment.getString(R.string.common_prompt_title),
                                    "取消後將離開此頁，無法保存此次編輯內容",
                                    "確認離開",
                                    new ActionClickListener(installDetailFragment, 3),
                                    "停留此頁", null, true);
                } else {
                    // Also reached when both trimmed texts equal the stored values, so an
                    // unchanged review closes without a prompt.
                    installDetailFragment.hideKeyboardAndPop();
                }
            }
        }
    }
}
