/*
 * Produces tag-screen data as a Callable, with the work chosen by kind. Kind 0 asks the
 * presenter's apiRepository for tags using the bookshelf settings. Any other kind reads untagged
 * books straight from the local SQLite database. Both branches read the presenter's apiRepository
 * and bookshelfSettings when call() runs, not when the task is built.
 */
package app.bookshelf3;

import app.book.model.BookItemViewModel;
import app.bookshelf.db.BookshelfDao;
import logging.Logger;
import app.support.ReaderUtils;
import errors.ErrorReporter;

import android.database.Cursor;

import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class TagLoadTask implements Callable {
    public final int kind;
    public final TagPresenter presenter;

    public TagLoadTask(TagPresenter presenter2, int kind) {
        this.kind = kind;
        this.presenter = presenter2;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        TagPresenter tagPresenter = this.presenter;
        switch (i) {
            case 0:
                int i2 = TagPresenter.DEFAULT_INDEX;
                return tagPresenter.apiRepository.queryTags(tagPresenter.bookshelfSettings, "");
            default:
                int i3 = TagPresenter.DEFAULT_INDEX;
                BookshelfDao bookshelfDao = tagPresenter.apiRepository;
                BookshelfSetting bookshelfSetting = tagPresenter.bookshelfSettings;
                // Books of the current user that carry no tag; the user id is bound as a query argument
                String userId = String.valueOf(bookshelfDao.session.getUserId());
                // The middle fragment depends on bookshelfSetting.checked: when true it adds a
                // filter keeping only rows with R.PRIVATE = 0; otherwise a single space keeps the
                // surrounding clauses apart. Loaned rentals and archived readings are always
                // excluded.
                String query = ErrorReporter.concat(new StringBuilder("select * from ( select * from USER_BOOKS B, USER_READING R where B.USER_ID = ? and B.BOOK_ID=R.BOOK_ID and B.RENTAL_STATUS is not 'loaned' and R.ARCHIVE='0' "),
                        bookshelfSetting.checked ? "and R.PRIVATE = 0 " : " ",
                        ") where ITEM_ID not in ( select distinct(LIBRARY_ITEM_ID) from TAGGED_LIBRARY_ITEM ) ");
                ArrayList arrayList = new ArrayList();
                // Try-with-resources closes the cursor even when reading a row fails.
                try (Cursor rawQuery = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(query, new String[]{userId})) {
                    while (rawQuery.moveToNext()) {
                        // Each row yields a view model with fixed flags and zero progress; only
                        // BOOK_ID and the COVER_URL column, stored in bookPublisher, come from the
                        // row.
                        BookItemViewModel bookItemViewModel = new BookItemViewModel();
                        bookItemViewModel.showReadingProgress = true;
                        bookItemViewModel.isReturned = false;
                        bookItemViewModel.isLocked = false;
                        bookItemViewModel.isHidden = false;
                        bookItemViewModel.progress = 0.0f;
                        bookItemViewModel.bookId = ReaderUtils.getStringColumn(rawQuery, "BOOK_ID");
                        bookItemViewModel.bookPublisher = ReaderUtils.getStringColumn(rawQuery, "COVER_URL");
                        arrayList.add(bookItemViewModel);
                    }
                } catch (Exception unused) {
                    // A failure is only logged, and the list built so far is returned, so a query
                    // error shows up as empty or partial results rather than an exception.
                    Logger.d();
                }
                return arrayList;
        }
    }
}
