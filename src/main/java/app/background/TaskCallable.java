/*
 * Runs one of several background jobs, chosen by an integer code, and returns that job's result as
 * a plain Object. The constructor only stores the code, target and argument. call() reads them
 * once, switches on the code, and casts target and argument to the types that branch expects, so a
 * mismatched pair fails with ClassCastException. The jobs are local bookshelf SQL searches,
 * inserts of bookmarks, highlights, audiobook pins and readings, daily-goal replacement from a
 * dashboard, book import from an Intent, building a font picker dialog, and deleting a book's
 * files. Failed local inserts and updates are thrown from call() as exceptions.
 */
package app.background;

import app.bookshelf4.DashboardRepository;

import app.sync.AnnotationRepository;

import app.borrow.MuseumBorrowViewModel;

import app.reader.ui.ScribbleSyncManager;

import app.bookdetails.BookDetailsViewModel;

import app.binding.LibrarySyncController;

import app.bookshelf6.UnlimitedsBookshelfSearchFragment;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.query.BookshelfQueries;

import app.account.SessionManager;

import app.db.BookDataStore;

import app.profile.DialogClickListener;

import app.book.model.BookItemViewModel;

import download.DownloadUtils;

import files.FileUtils;

import androidx.appcompat.app.AlertDialog;

import errors.ErrorReporter;

import logging.Logger2;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroDashboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Response;

public final class TaskCallable implements Callable {
    /**
     * Picks the branch in call(). Any code without its own case label runs the default branch.
     */
    public final int taskType;
    /**
     * The object the job acts on, such as a presenter, repository, activity, fragment or view
     * model. Its runtime class must match the cast in the branch for taskType.
     */
    public final Object target;
    /**
     * Input for the job, such as a filter, model, keyword, File, Intent or View. Only the Intent
     * branch checks it for null.
     */
    public final Object argument;

    /**
     * Stores the values without any checks. Whether they fit together is only found out by the
     * casts inside call().
     */
    public TaskCallable(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        int kind = taskType;
        // Loaded once here because the first branch and the document and regular shelf searches of
        // the keyword search all select these columns.
        String[] projection = BookshelfQueries.BOOK_PROJECTION;
        Object arg = argument;
        Object owner = target;
        switch (kind) {
            case 0: {
                // Lists the bookshelf books that have no tag. It joins user books, reading rows
                // and contributors, applies each filter held in the presenter's bookshelf settings
                // plus the category filter, and drops any item whose id appears in
                // TAGGED_LIBRARY_ITEM.
                BaseBookshelfPresenter presenter = (TaggedBooksPresenter) owner;
                CategoryFilter filter = (CategoryFilter) arg;
                int defaultFilterMode = TaggedBooksPresenter.DEFAULT_FILTER_MODE;
                BookshelfDao dao = presenter.apiRepository;
                BookshelfSetting setting = presenter.bookshelfSettings;
                dao.getClass();
                // SMART_TIME is the later of CREATED_AT and POSITION_UPDATED_AT, and falls back to
                // CREATED_AT when the position is null. For example, created 100 and updated 250
                // gives 250, created 300 and updated 250 gives 300, and created 100 with no update
                // gives 100.
                String query = " select distinct " + TextUtils.join(", ", projection) +
                        ",  (CASE WHEN POSITION_UPDATED_AT  IS NULL OR CREATED_AT > POSITION_UPDATED_AT  THEN CREATED_AT ELSE POSITION_UPDATED_AT END) AS SMART_TIME " +
                        " from  USER_BOOKS BookshelfTable, USER_READING R,  BOOK_TO_CONTRIBUTORS JoinTable , CONTRIBUTORS ContributorTable " +
                        " where BookshelfTable.BOOK_ID=R.BOOK_ID  AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID       " +
                        BookshelfQueries.progressClause(setting, null) + "      " + BookshelfQueries.layoutClause(setting.layoutFilter) + "      " + BookshelfQueries.titleSearchClause(setting, false) + "      " + BookshelfQueries.privacyClause(setting.privacyFilter, setting.checked) + "      " + BookshelfQueries.reviewClause(setting.reviewFilter) + "      " + BookshelfQueries.archiveClause(setting.archiveFilter) + "      " + BookshelfQueries.familyClause(setting.familyFilter) + "      " + BookshelfQueries.ttsClause(setting.ttsFilter) + "     " + BookshelfQueries.categoryClause(filter) +
                        " AND ITEM_ID not in ( select distinct(LIBRARY_ITEM_ID) from TAGGED_LIBRARY_ITEM ) " +
                        " ORDER BY " + BookshelfQueries.sortClause(setting);
                Logger2.debug();
                ArrayList items;
                try {
                    // Any exception from opening the database, running the query or parsing is
                    // logged and replaced by an empty list. Callers of this code therefore get no
                    // rows rather than an error.
                    Cursor cursor = dao.db.dbHelper.getReadableDatabase().rawQuery(query, null);
                    try {
                        // If parsing throws, the cursor is closed before the error is rethrown. An
                        // error from close is attached as suppressed, so the parse error stays the
                        // primary one that the outer catch sees.
                        items = BookshelfDao.parseItems(cursor);
                    } catch (Throwable e) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                        }
                        throw e;
                    }
                    // On success the cursor is closed only after parseItems has built the list
                    // from it.
                    cursor.close();
                } catch (Exception e) {
                    Logger2.error();
                    items = new ArrayList<>();
                }
                return items;
            }
            case 1: {
                DashboardRepository dashboardRepo = (DashboardRepository) owner;
                BratatroDashboard dashboard = (BratatroDashboard) arg;
                // Builds a new daily reading goal from the dashboard's habit data and replaces the
                // stored goal with it. The goal gets the target value, today's recorded value and
                // that record's period. A missing part of the chain throws before anything is
                // replaced.
                dashboardRepo.dataManager.goals.replaceDailyGoal(new MooDailyReadingGoal(Integer.valueOf(dashboard.habits().dailyReading().goal().value()), Integer.valueOf(dashboard.habits().dailyReading().todayRecord().value()), dashboard.habits().dailyReading().todayRecord().period()));
                return Boolean.TRUE;
            }
            case 2: {
                AnnotationRepository repository = (AnnotationRepository) owner;
                MooBookmark bookmark = (MooBookmark) arg;
                // The insert reports a row id. Zero or below counts as a failure and is thrown
                // with the bookmark id. Otherwise the same bookmark instance is returned to the
                // caller.
                long rowId = repository.database.bookmarks.insertBookmark(bookmark);
                Logger2.info();
                if (rowId <= 0L) {
                    throw new Exception("insert local bookmark error: " + bookmark.id);
                }
                return bookmark;
            }
            case 3: {
                AnnotationRepository repository = (AnnotationRepository) owner;
                MooHighlight highlight = (MooHighlight) arg;
                // Follows the same pattern as the bookmark branch: a row id at or below zero
                // throws with the highlight id, and a good insert returns the highlight itself.
                long rowId = repository.database.highlights.insertHighlight(highlight);
                Logger2.info();
                if (rowId <= 0L) {
                    throw new Exception("insert local highlight error: " + highlight.id);
                }
                return highlight;
            }
            case 4: {
                AnnotationRepository repository = (AnnotationRepository) owner;
                MooAudiobookPin pin = (MooAudiobookPin) arg;
                repository.getClass();
                // dataState is set on the caller's pin object before the insert, so the stored row
                // and the returned pin both carry state 1, even when the insert then fails.
                pin.dataState = 1;
                long rowId = repository.database.contributors.insertAudiobookPin(pin);
                Logger2.info();
                if (rowId <= 0L) {
                    throw new Exception("insert local bookmark error: " + pin.id);
                }
                return pin;
            }
            case 5: {
                MuseumBorrowViewModel viewModel = (MuseumBorrowViewModel) owner;
                String keyword = (String) arg;
                // Passes 1 as the first argument with the keyword and returns the service's result
                // unchanged, without touching the view model's state.
                return viewModel.api.getLibraryService().searchLibraryBooks(1, keyword);
            }
            case 6: {
                HighlightPictureShareV2Activity activity = (HighlightPictureShareV2Activity) owner;
                File file = (File) arg;
                // Fetches the activity's coverPath and streams the response body into the given
                // file, passing the reported content length along with it. Any error from the
                // download or the copy propagates out of call().
                Response response = DownloadUtils.fetchUrl(activity.coverPath);
                DownloadUtils.copyStreamToFile(response.body().byteStream(), response.body().contentLength(), file, null);
                return Boolean.TRUE;
            }
            case 7: {
                // Hands the string argument to runCallback on the reader's web interface and
                // returns whatever it gives back.
                return ReaderActivity.WebAppInterface.runCallback((ReaderActivity.WebAppInterface) owner, (String) arg);
            }
            case 8: {
                ScribbleSyncManager manager = (ScribbleSyncManager) owner;
                MooReading reading = (MooReading) arg;
                // updateReading must report at least one affected row. Zero or below throws with
                // the reading's id. On success, the id is returned instead of the reading.
                if (manager.store.bookStore.updateReading(reading) <= 0) {
                    throw new Exception("update local reading error: " + reading.id);
                }
                return reading.id();
            }
            case 9: {
                BookDetailsViewModel viewModel = (BookDetailsViewModel) owner;
                String id = (String) arg;
                // Returns a Pair in this order: whether the adapter holds the book id locally,
                // then whether the wishlist items contain it.
                Boolean collected = viewModel.adapter.hasLocalBook(id);
                Boolean wishlisted = viewModel.wishlist.items.contains(id);
                return new Pair<>(collected, wishlisted);
            }
            case 11: {
                LibraryActivity activity = (LibraryActivity) owner;
                Intent intent = (Intent) arg;
                int idx = LibraryActivity.DEFAULT_INDEX;
                activity.getClass();
                Boolean result;
                // A null Intent returns FALSE and leaves the activity's counters as they were. Any
                // non-null Intent returns TRUE and resets both counters, even when it carries no
                // data or nothing imports.
                if (intent == null) {
                    result = Boolean.FALSE;
                } else {
                    int errorCount = 0;
                    int successCount = 0;
                    // Multi-select results in ClipData take priority, and the single data Uri is
                    // used only when there is no ClipData. An import result of 1 counts as a
                    // success and -1 as an error; any other value counts as neither.
                    if (intent.getClipData() != null) {
                        ClipData clipData = intent.getClipData();
                        // For three picked files whose imports return 1, -1 and 0, the loop ends
                        // with successCount 1 and errorCount 1.
                        int count = clipData.getItemCount();
                        for (int i = 0; i < count; i++) {
                            int importResult = activity.importLocalBook(clipData.getItemAt(i).getUri());
                            if (importResult == 1) {
                                successCount++;
                            } else if (importResult == -1) {
                                errorCount++;
                            }
                        }
                    } else if (intent.getData() != null) {
                        int importResult = activity.importLocalBook(intent.getData());
                        if (importResult == 1) {
                            successCount = 1;
                        } else if (importResult == -1) {
                            errorCount = 1;
                        }
                    }
                    // The success count is written to retryCount and the error count to tabCount.
                    // Both are overwritten, not added to, so each import run replaces the previous
                    // numbers.
                    activity.retryCount = successCount;
                    activity.tabCount = errorCount;
                    result = Boolean.TRUE;
                }
                return result;
            }
            case 12: {
                CustomInitialSettingActivity activity = (CustomInitialSettingActivity) owner;
                View view = (View) arg;
                int defaultValue = CustomInitialSettingActivity.defaultValue;
                // Only prepares the dialog. The builder is returned to the caller, which decides
                // when to create and show it. Each font TextView gets its typeface loaded from the
                // activity's assets.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setView(view);
                dialogBuilder.setNegativeButton("取消", new DialogClickListener(2));
                ((TextView) view.findViewById(2131298648)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DFQingGothicTC1-W5.ttf"));
                ((TextView) view.findViewById(2131298598)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DFMingStd-W5.ttf"));
                ((TextView) view.findViewById(2131298572)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DFKaiShuStd-W5.ttf"));
                ((TextView) view.findViewById(2131298522)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DFFangSongStd-W6.otf"));
                ((TextView) view.findViewById(2131298613)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/SourceHanSerifTW-Medium.otf"));
                ((TextView) view.findViewById(2131298560)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Iansui/Iansui-Regular.ttf"));
                ((TextView) view.findViewById(2131298454)).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/BpmfIansui/BpmfIansui-Regular.ttf"));
                // Looks for the user's saved customFont among the activity's keys, and the first
                // equal key wins. When no key matches, the loop ends without touching any marker,
                // so the markers keep their layout visibility.
                String selected = activity.userSettings.customFont;
                int matchIndex = 0;
                while (true) {
                    String[] keys = activity.keys;
                    if (matchIndex >= keys.length) {
                        break;
                    }
                    if (keys[matchIndex].equals(selected)) {
                        // Hide every marker, then show only the one of the selected entry
                        view.findViewById(2131297120).setVisibility(View.GONE);
                        view.findViewById(2131297121).setVisibility(View.GONE);
                        view.findViewById(2131297104).setVisibility(View.GONE);
                        view.findViewById(2131297100).setVisibility(View.GONE);
                        view.findViewById(2131297091).setVisibility(View.GONE);
                        view.findViewById(2131297108).setVisibility(View.GONE);
                        view.findViewById(2131297097).setVisibility(View.GONE);
                        view.findViewById(2131297077).setVisibility(View.GONE);
                        // Only indexes 0 to 7 have a marker. A match at a higher index hides all
                        // eight and shows none.
                        switch (matchIndex) {
                            case 0:
                                view.findViewById(2131297120).setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                view.findViewById(2131297121).setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                view.findViewById(2131297104).setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                view.findViewById(2131297100).setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                view.findViewById(2131297091).setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                view.findViewById(2131297108).setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                view.findViewById(2131297097).setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                view.findViewById(2131297077).setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    }
                    matchIndex++;
                }
                // The same builder that received the view and the negative button. The view's
                // markers are already set before it is returned.
                return dialogBuilder;
            }
            case 13: {
                BaseBookshelfPresenter presenter = (BaseBookshelfPresenter) owner;
                BookItemViewModel item = (BookItemViewModel) arg;
                List progressFilters = BaseBookshelfPresenter.PROGRESS_FILTERS;
                try {
                    // The thumbnail path is the app files directory, then USER, the current user
                    // id, thumbnail, and finally the book id as the file name.
                    File file = new File(presenter.context.getFilesDir().getAbsolutePath() + "/USER/" + presenter.styleRepository.getUserId() + "/thumbnail", item.bookId);
                    FileUtils.removeFile(file);
                } catch (Exception e) {
                    // A failure to remove the thumbnail is only logged, so deleteBookFiles still
                    // runs for the book and the job still returns TRUE.
                    e.getMessage();
                    Logger2.debug();
                }
                FileUtils.deleteBookFiles(presenter.localBookStore, item.bookItem, presenter.libraryRepository);
                return Boolean.TRUE;
            }
            case 14: {
                UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) owner;
                String keyword = (String) arg;
                // While the private bookshelf is locked, private rows are filtered out of every
                // query below.
                boolean privateHidden = fragment.bookshelfSettingStore.isPrivateBookshelfLocked();
                String typeId = fragment.unlimitedTypeId;
                ArrayList items;
                // With no unlimited type id, the search runs over the table for bookshelfType2.
                // Otherwise it searches the unlimited shelf, limited to rows with that
                // UNLIMITED_TYPE_ID.
                if (typeId == null) {
                    BookshelfDao dao = fragment.bookshelfDao;
                    BookshelfType type = fragment.bookshelfType2;
                    dao.getClass();
                    String tableName = BookshelfQueries.shelfTableName(type);
                    StringBuilder sb = new StringBuilder(" SELECT ");
                    ErrorReporter.appendSql(sb, TextUtils.join(", ", projection), " FROM ", tableName, " BookshelfTable  LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = '");
                    SessionManager session = dao.session;
                    StringBuilder sb2 = sb.append(session.getUserId()).append("'  AND ").append(BookshelfQueries.keywordClause(keyword)).append(" AND ARCHIVE = 0 ");
                    // q1 covers non-audiobooks joined to USER_READING, and q2, built the same way,
                    // covers audiobooks joined to USER_PLAYBACK. Both drop archived rows and, when
                    // locked, rows with PRIVATE other than 0.
                    String q1 = ErrorReporter.buildSql(sb2, privateHidden ? " AND PRIVATE = 0 " : "", " AND PRODUCT_TYPE != 'audiobook' ");
                    StringBuilder sb3 = new StringBuilder(" SELECT ");
                    ErrorReporter.appendSql(sb3, TextUtils.join(", ", projection), " FROM ", tableName, " BookshelfTable  LEFT JOIN USER_PLAYBACK ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = '");
                    String q2 = ErrorReporter.buildSql(sb3.append(session.getUserId()).append("'  AND ").append(BookshelfQueries.keywordClause(keyword)).append(" AND ARCHIVE = 0 "), privateHidden ? " AND PRIVATE = 0 " : "", " AND PRODUCT_TYPE = 'audiobook' ");
                    StringBuilder sb4 = new StringBuilder(" SELECT ");
                    ErrorReporter.appendSql(sb4, TextUtils.join(", ", BookshelfQueries.EXTENDED_PROJECTION), " FROM ", tableName, " BookshelfTable  LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = '");
                    String q3 = sb4.append(session.getUserId()).append("'      AND ").append(BookshelfQueries.keywordClause(keyword)).toString();
                    // Document shelves use only q3, which selects the extended projection and
                    // applies neither the archive, privacy nor audiobook filters. Other shelves
                    // combine q1 and q2 with UNION. The chosen query is sorted by SMART_TIME,
                    // newest first.
                    boolean isDocument = type == BookshelfType.DOCUMENT;
                    StringBuilder sb5 = new StringBuilder();
                    String query = ErrorReporter.buildSql(sb5, isDocument ? q3 : ErrorReporter.joinQuery(q1, " UNION ", q2), " ORDER BY SMART_TIME DESC");
                    // The cursor is closed in finally, so it is released even if parsing throws.
                    // Unlike the first branch, errors here reach the caller instead of becoming an
                    // empty list.
                    Cursor cursor = dao.db.dbHelper.getReadableDatabase().rawQuery(query, null);
                    try {
                        items = BookshelfDao.parseItems(cursor);
                    } finally {
                        cursor.close();
                    }
                } else {
                    BookshelfDao dao = fragment.bookshelfDao;
                    String experienceType = fragment.experienceType;
                    dao.getClass();
                    String tableName = BookshelfQueries.shelfTableName(BookshelfType.UNLIMITEDS);
                    StringBuilder sb = new StringBuilder("SELECT ");
                    ErrorReporter.appendSql(sb, TextUtils.join(", ", BookshelfQueries.UNLIMITED_PROJECTION), " FROM ", tableName, " BookshelfTable  LEFT JOIN ");
                    // A playback experience joins USER_PLAYBACK. Any other value, including null,
                    // joins USER_READING, because equals is called on the literal.
                    String readingTable = "playback".equals(experienceType) ? "USER_PLAYBACK" : "USER_READING";
                    // Here the privacy filter also keeps rows whose PRIVATE is NULL. Ordering
                    // comes from the legacy sort clause of a new default BookshelfSetting, not
                    // from the user's saved settings.
                    String query = sb.append(readingTable).append(" ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = '").append(dao.session.getUserId()).append("'  AND BookshelfTable.UNLIMITED_TYPE_ID = '").append(typeId).append("'      AND ").append(BookshelfQueries.keywordClause(keyword)).append(privateHidden ? " AND ( PRIVATE = 0 OR PRIVATE IS NULL ) " : "").append(" ORDER BY ").append(BookshelfQueries.legacySortClause(new BookshelfSetting())).toString();
                    Cursor cursor = dao.db.dbHelper.getReadableDatabase().rawQuery(query, null);
                    try {
                        items = BookshelfDao.parseItems(cursor);
                    } finally {
                        cursor.close();
                    }
                }
                return items;
            }
            default: {
                // Used by every code without its own case. It unwraps the Retrofit body as a
                // JSON:API document, replaces the daily goal from the dashboard as the dashboard
                // branch does, but through the controller's data store cast to BookDataStore, and
                // returns the Integer 97.
                LibrarySyncController controller = (LibrarySyncController) owner;
                BratatroDashboard dashboard = (BratatroDashboard) ((JSONAPIDocument) ((retrofit2.Response) arg).body()).get();
                ((BookDataStore) controller.dataStore).goals.replaceDailyGoal(new MooDailyReadingGoal(Integer.valueOf(dashboard.habits().dailyReading().goal().value()), Integer.valueOf(dashboard.habits().dailyReading().todayRecord().value()), dashboard.habits().dailyReading().todayRecord().period()));
                return 97;
            }
        }
    }
}
