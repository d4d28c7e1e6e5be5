/*
 * View contract that a presenter drives for the bookshelf screen. It covers progress and messages,
 * edit mode with a selection count and select-all state, batch enablement, filter and settings,
 * per-book dialogs for delete, remove, detail and document actions, and a family-member list with
 * the current member.
 */
package app.bookshelf6;

import app.bookshelf7.BookshelfAdapter2;
import app.book.model.BookItemViewModel;
import app.reader.BookFileManager;

import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooservice.model.MooFamilyMember;

import java.util.ArrayList;

public interface BookshelfScreen {
    void showProgress(int position);

    void showToast(String message);

    void setEditable(boolean isEditable);

    void setSelectedCount(int count);

    void resetSelection();

    void setSelectAllState(boolean isAllDownloaded);

    void setFilter(BookshelfAdapter2 adapter2);

    void setBatchEnabled(boolean isEnabled);

    void exitEditMode();

    void applySettings(BookshelfSetting setting);

    void showDeleteConfirm(BookItemViewModel item);

    void showRemoveDialog(BookItemViewModel item);

    void showBookDetail(BookItemViewModel item);

    void showDocumentAction(BookFileManager nativeFragment, BookItemViewModel item);

    void clearBatchState();

    void showMessage(int resId, String msg);

    void showFamilyMembers(ArrayList<MooFamilyMember> result, MooFamilyMember familyMember);
}
