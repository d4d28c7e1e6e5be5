/*
 * Plays two roles through one set of Object fields: a sync controller built from services and
 * stores, or a view holder filled by static inflate methods through the int constructor. In the
 * sync role, syncBooks and syncAudiobooks diff a remote id list against the USER_BOOKS table using
 * a temporary table. They then delete local entries missing remotely, removing their files through
 * notifyItem, and return the remote ids not yet stored. The observe methods wrap this instance in
 * SyncTask or PagedSyncSource sources, each with a mode number, for callers to subscribe to. The
 * inflate methods throw NullPointerException naming the first required view missing from a layout.
 */
package app.binding;

import app.account.SessionManager;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.borrow.MuseumUserState;
import app.context.ActionDispatcher;
import dao.BaseDao;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.library2.LibraryService;
import logging.Logger2;
import app.reader.BookFileManager;
import app.support.ReaderUtils;
import app.sync3.PagedSyncSource;
import app.sync3.SyncTask;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;
import com.bratatro.mooservice.repository.network.MooService3;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fields are typed Object because each constructor stores different kinds in them. They can hold
 * inflated views or sync services. Each method casts the fields to what it
 * expects, so use only methods that match how the instance was built.
 */
public final class LibrarySyncController {
    /**
     * Holds the MooService3 in the sync role; the inflate methods store the display icon or back
     * icon here instead.
     */
    public Object service;
    // The lending service of the sync (the lending account's profile at its end).
    public Object libraryService;
    /**
     * Cast to BookFileManager by notifyItem; inflate stores the layoutRoot LinearLayout here, so
     * notifyItem needs the sync role.
     */
    public Object fileManager;
    public Object settingStore;
    /**
     * Cast to BookDataStore by both sync methods; inflate stores the list view LinearLayout here.
     */
    public Object dataStore;
    /**
     * A SessionManager in the sync role; inflate stores the root RelativeLayout here as well as in
     * root.
     */
    public Object sessionManager;
    /**
     * listProgress and bottomProgress hold ProgressBarBinding wrappers after inflate and stay null
     * in the sync role.
     */
    public Object listProgress;
    public Object bottomProgress;
    /**
     * The sync constructor sets this to an empty HashMap; both inflate methods replace it with the
     * RecyclerView.
     */
    public Object recyclerView;
    public Object dispatcher;
    public Object preferenceStore;
    /**
     * totalCountText and emptyInfoText start as empty strings in the sync role and become
     * TextViews after inflate.
     */
    public Object totalCountText;
    public Object emptyInfoText;
    /**
     * headerBinding and countView are set only by inflateRecords.
     */
    public Object headerBinding;
    public Object countView;
    // View slots that the screens building this holder with new LibrarySyncController(0) fill
    // and read under their own names.
    public Object root;
    public Object database;
    public Object rootView;
    public Object titleView;
    public Object subtitleView;
    public Object emptyView;
    public Object labelView;
    public Object localSource;
    public Object remoteSource;
    public Object footerBinding;
    // The open-records screens' empty-state row.
    public Object emptyStateLayout;

    /**
     * Leaves every field null; the static inflate methods call it and then fill the fields they
     * need.
     */
    public LibrarySyncController(int x) {
    }

    /**
     * Stores the services and stores passed in; museumUserState is not kept, and listProgress,
     * bottomProgress and the view slots stay null.
     */
    public LibrarySyncController(MooService3 mooService3, LibraryService libraryService, BookFileManager bookFileManager, BookDataStore bookDataStore, BookshelfSettingStore bookshelfSettingStore, SessionManager sessionManager, UserPreferenceStore userPreferenceStore, ActionDispatcher actionDispatcher, MuseumUserState museumUserState) {
        this.recyclerView = new HashMap<>();
        this.totalCountText = "";
        this.emptyInfoText = "";
        this.service = mooService3;
        this.libraryService = libraryService;
        this.fileManager = bookFileManager;
        this.settingStore = bookshelfSettingStore;
        this.dataStore = bookDataStore;
        this.sessionManager = sessionManager;
        this.preferenceStore = userPreferenceStore;
        this.dispatcher = actionDispatcher;
    }

    /**
     * Joins the elements with commas and no spaces: [a, b, c] gives "a,b,c", and an empty list
     * gives an empty string. Each element is cast to String, so any other type throws
     * ClassCastException.
     */
    public static String append(ArrayList a) {
        StringBuffer stringBuffer = new StringBuffer();
        if (a.size() == 0) {
            return "";
        }
        int i = 0;
        while (i < a.size()) {
            stringBuffer.append(i == 0 ? "" : ",");
            stringBuffer.append((String) a.get(i));
            i++;
        }
        return stringBuffer.toString();
    }

    /**
     * Inflates favorite_activity and checks its views in order, moving id ahead of each check so
     * the exception names the first missing view. Results go into fields whatever those fields are
     * named, for example the title TextView into dispatcher and the contents TextView into
     * preferenceStore.
     */
    public static LibrarySyncController inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.favorite_activity, null, false);
        // id of the view checked last, reported when it is missing
        int id = R.id.display_icon;
        BasicIconImage displayIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.display_icon);
        if (displayIcon != null) {
            id = R.id.layoutRoot;
            LinearLayout layoutRoot = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.layoutRoot);
            if (layoutRoot != null) {
                id = R.id.listContainer;
                LinearLayout listContainer = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.listContainer);
                if (listContainer != null) {
                    id = R.id.listView;
                    LinearLayout listView = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.listView);
                    if (listView != null) {
                        id = R.id.listProgressBar;
                        View listProgressView = ReaderUtils.findViewByIdRecursive(view, R.id.listProgressBar);
                        if (listProgressView != null) {
                            // The list progress block is wrapped with bindLinearLayout and the
                            // bottom one with bindProgressBar before the remaining views are
                            // checked.
                            ProgressBarBinding listProgress = ProgressBarBinding.bindLinearLayout(listProgressView);
                            // The bottom progress bar is looked up without first moving id, so the
                            // else branch sets it to make a missing bottom bar be the one
                            // reported.
                            View bottomProgressView = ReaderUtils.findViewByIdRecursive(view, R.id.listViewBottomProgressBar);
                            if (bottomProgressView != null) {
                                ProgressBarBinding bottomProgress = ProgressBarBinding.bindProgressBar(bottomProgressView);
                                id = R.id.recyclerview_list;
                                RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(view, R.id.recyclerview_list);
                                if (recyclerView != null) {
                                    id = R.id.txtTitle;
                                    TextView titleText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.txtTitle);
                                    if (titleText != null) {
                                        id = 2131298575;
                                        TextView contentsText = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298575);
                                        if (contentsText != null) {
                                            id = R.id.txt_totalCount;
                                            TextView totalCountText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.txt_totalCount);
                                            if (totalCountText != null) {
                                                id = R.id.txt_emptyInfo;
                                                TextView emptyInfoText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.txt_emptyInfo);
                                                if (emptyInfoText != null) {
                                                    // The layout root is cast to RelativeLayout and
                                                    // stored both in sessionManager and in root.
                                                    RelativeLayout rootLayout = (RelativeLayout) view;
                                                    LibrarySyncController librarySyncController = new LibrarySyncController(0);
                                                    librarySyncController.sessionManager = rootLayout;
                                                    librarySyncController.root = rootLayout;
                                                    librarySyncController.service = displayIcon;
                                                    librarySyncController.fileManager = layoutRoot;
                                                    librarySyncController.settingStore = listContainer;
                                                    librarySyncController.dataStore = listView;
                                                    librarySyncController.listProgress = listProgress;
                                                    librarySyncController.bottomProgress = bottomProgress;
                                                    librarySyncController.recyclerView = recyclerView;
                                                    librarySyncController.dispatcher = titleText;
                                                    librarySyncController.preferenceStore = contentsText;
                                                    librarySyncController.totalCountText = totalCountText;
                                                    librarySyncController.emptyInfoText = emptyInfoText;
                                                    return librarySyncController;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                id = R.id.listViewBottomProgressBar;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    // Deletes local audiobooks missing from the remote list and returns the ids of remote items not stored locally.
    public ArrayList syncAudiobooks(List list) {
        // arrayList gathers the ITEM_IDs of removed entries, while localOnlyIds and remoteOnlyIds
        // receive the two sides of the diff.
        ArrayList arrayList = new ArrayList<>();
        BookDataStore bookDataStore = (BookDataStore) this.dataStore;
        ArrayList localOnlyIds = new ArrayList<>();
        ArrayList remoteOnlyIds = new ArrayList<>();
        SQLiteDatabase writableDatabase = bookDataStore.dbHelper.getWritableDatabase();
        int i = 0;
        List removedItems;
        try {
            removedItems = null;
            try {
                writableDatabase.beginTransaction();
                // A temporary table lasts for the database connection, so "if not exists" lets
                // repeated calls reuse it, and the following delete makes sure it starts empty.
                writableDatabase.execSQL("create temporary table if not exists tmp_remote_books (ITEM_ID varchar)");
                writableDatabase.execSQL("delete from tmp_remote_books");
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    // Each remote id is bound as a parameter; a duplicate id in the list adds a
                    // duplicate row and so appears twice in the returned remote-only ids.
                    writableDatabase.execSQL("insert into tmp_remote_books (ITEM_ID) values (?)",
                            new Object[]{((BratatroMediaItem) it.next()).id()});
                }
                // Selects local audiobook rows whose ITEM_ID is absent remotely. For example,
                // local {A, B} and remote {B, C} give localOnlyIds [A] and, from the next query,
                // remoteOnlyIds [C].
                Cursor rawQuery = writableDatabase.rawQuery("select ITEM_ID from USER_BOOKS where PRODUCT_TYPE = 'audiobook' and ITEM_ID not in (select ITEM_ID from tmp_remote_books)", null);
                while (rawQuery.moveToNext()) {
                    localOnlyIds.add(rawQuery.getString(0));
                }
                rawQuery.close();
                Cursor rawQuery1 = writableDatabase.rawQuery("select ITEM_ID from tmp_remote_books where ITEM_ID not in (select ITEM_ID from USER_BOOKS where PRODUCT_TYPE = 'audiobook')", null);
                while (rawQuery1.moveToNext()) {
                    remoteOnlyIds.add(rawQuery1.getString(0));
                }
                rawQuery1.close();
                // The table is emptied again before commit, so the next call finds no rows from
                // this pass.
                writableDatabase.execSQL("delete from tmp_remote_books");
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            writableDatabase.endTransaction();
        }
        // The pair only regroups the two lists: first holds the local-only ids to delete, second
        // the remote-only ids that are returned.
        Pair pair = new Pair<>(localOnlyIds, remoteOnlyIds);
        ArrayList first = (ArrayList) pair.first;
        ArrayList second = (ArrayList) pair.second;
        BaseDao libraryItems = bookDataStore.libraryItems;
        ArrayList mediaItems = new ArrayList<>();
        // When nothing is local-only, the query is skipped and the deletion loop runs over an
        // empty list.
        if (first != null && first.size() != 0) {
            String selection = "ITEM_ID IN " + UserDataDao.buildQuotedListFromList(first);
            Logger2.log();
            // Library item rows for the local-only ids are rebuilt into MooMediaItem objects, with
            // a MooBook filled column by column.
            Cursor query = libraryItems.readableDatabase().query((String) libraryItems.tableName, null, selection, null, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    MooMediaItem mooMediaItem = new MooMediaItem();
                    mooMediaItem.id = ReaderUtils.getStringColumn(query, "ITEM_ID");
                    mooMediaItem.setBook(new MooBook());
                    ((BaseResource) mooMediaItem.book()).id = ReaderUtils.getStringColumn(query, "BOOK_ID");
                    mooMediaItem.book().author = ReaderUtils.getStringColumn(query, "BOOK_AUTHOR");
                    mooMediaItem.book().title = ReaderUtils.getStringColumn(query, "BOOK_TITLE");
                    mooMediaItem.book().publisher = ReaderUtils.getStringColumn(query, "BOOK_PUBLISHER");
                    BratatroRendition bratatroRendition = new BratatroRendition();
                    // An IS_FIXED_LAYOUT value of 1 maps to Layout.Fixed and any other value to
                    // Reflowable; the IS_18X and IS_NEW flags likewise treat only 1 as true.
                    bratatroRendition.setLayout(ReaderUtils.getIntColumn(query, "IS_FIXED_LAYOUT") == 1 ? Layout.Fixed : Layout.Reflowable);
                    mooMediaItem.book().rendition = bratatroRendition;
                    mooMediaItem.book().coverUrl = ReaderUtils.getStringColumn(query, "COVER_URL");
                    mooMediaItem.book().permalink = ReaderUtils.getStringColumn(query, "PERMA_LINK_ID");
                    mooMediaItem.book().permalinkUrl = ReaderUtils.getStringColumn(query, "PERMA_LINK_URL");
                    mooMediaItem.book().fileSize = ReaderUtils.getLongColumn(query, "FILE_SIZE");
                    mooMediaItem.book().adultOnly = ReaderUtils.getIntColumn(query, "IS_18X") == 1;
                    mooMediaItem.book().productType = ReaderUtils.getStringColumn(query, "PRODUCT_TYPE");
                    mooMediaItem.book().subscriptionId = ReaderUtils.getStringColumn(query, "SUBSCRIPTION_ID");
                    mooMediaItem.book().subscriptionName = ReaderUtils.getStringColumn(query, "SUBSCRIPTION_NAME");
                    mooMediaItem.book().isNew = ReaderUtils.getIntColumn(query, "IS_NEW") == 1;
                    mooMediaItem.book().latestVersion = ReaderUtils.getStringColumn(query, "LATEST_VERSION");
                    mediaItems.add(mooMediaItem);
                }
                query.close();
                removedItems = mediaItems;
            }
        } else {
            removedItems = mediaItems;
        }
        removedItems.size();
        Logger2.logStart();
        // Each removed item is deleted in its own transaction keyed by book id. The playback is
        // read before its row is deleted because its id is needed to remove this user's
        // contributor rows and the series reading data.
        for (; i < removedItems.size(); i++) {
            MooMediaItem mooMediaItem = (MooMediaItem) removedItems.get(i);
            String str = ((BaseResource) mooMediaItem.book()).id;
            UserDataDao mediaPlaybacks = bookDataStore.mediaPlaybacks;
            SQLiteDatabase writableDatabase1 = bookDataStore.dbHelper.getWritableDatabase();
            try {
                writableDatabase1.beginTransaction();
                BaseResource resource = mediaPlaybacks.getPlaybackByBook(str);
                bookDataStore.libraryItems.deleteByBookId(str);
                mediaPlaybacks.deleteByBookAndUser(str);
                BaseDao contributors = bookDataStore.contributors;
                String resourceId = resource.id;
                // Contributor rows are matched on both the playback id and the store's userId, so
                // other users' rows for the same playback remain.
                contributors.writableDatabase().delete((String) contributors.tableName, "PLAYBACK_ID =? AND USER_ID =? ", new String[]{resourceId, bookDataStore.userId});
                bookDataStore.series.deleteReadingForUser(resource.id);
                writableDatabase1.setTransactionSuccessful();
            } catch (SQLException e) {
                throw e;
            } finally {
                writableDatabase1.endTransaction();
            }
            // Files are removed only after the item's database transaction has ended.
            notifyItem(str);
            arrayList.add(mooMediaItem.id());
            mooMediaItem.toString();
            Logger2.log();
        }
        append(arrayList);
        // Only the remote-only ids are returned; the removed items' ids collected in arrayList are
        // not.
        return second;
    }

    // Deletes local books missing from the remote list and returns the ids of remote items not stored locally.
    public ArrayList syncBooks(List list) {
        ArrayList arrayList = new ArrayList<>();
        BookDataStore bookDataStore = (BookDataStore) this.dataStore;
        Logger2.logStart();
        ArrayList localOnlyIds = new ArrayList<>();
        ArrayList remoteOnlyIds = new ArrayList<>();
        SQLiteDatabase writableDatabase = bookDataStore.dbHelper.getWritableDatabase();
        int i;
        try {
            i = 0;
            try {
                writableDatabase.beginTransaction();
                writableDatabase.execSQL("create temporary table if not exists tmp_remote_books (ITEM_ID varchar)");
                writableDatabase.execSQL("delete from tmp_remote_books");
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    writableDatabase.execSQL("insert into tmp_remote_books (ITEM_ID) values (?)",
                            new Object[]{((BratatroLibraryItem) it.next()).id()});
                }
                // Same diff as syncAudiobooks, but over every product type other than audiobook
                // and with remote ids taken from BratatroLibraryItem.
                Cursor rawQuery = writableDatabase.rawQuery("select ITEM_ID from USER_BOOKS where PRODUCT_TYPE != 'audiobook' and ITEM_ID not in (select ITEM_ID from tmp_remote_books)", null);
                while (rawQuery.moveToNext()) {
                    localOnlyIds.add(rawQuery.getString(0));
                }
                rawQuery.close();
                Cursor rawQuery1 = writableDatabase.rawQuery("select ITEM_ID from tmp_remote_books where ITEM_ID not in (select ITEM_ID from USER_BOOKS where PRODUCT_TYPE != 'audiobook')", null);
                while (rawQuery1.moveToNext()) {
                    remoteOnlyIds.add(rawQuery1.getString(0));
                }
                rawQuery1.close();
                writableDatabase.execSQL("delete from tmp_remote_books");
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            writableDatabase.endTransaction();
        }
        Pair pair = new Pair<>(localOnlyIds, remoteOnlyIds);
        ArrayList first = (ArrayList) pair.first;
        ArrayList second = (ArrayList) pair.second;
        // Lookup and deletion go through queryLibraryItems and deleteBookData instead of the
        // inline query and per-item transaction used for audiobooks.
        ArrayList queryLibraryItems = bookDataStore.libraryItems.queryLibraryItems(first);
        queryLibraryItems.size();
        Logger2.logStart();
        for (; i < queryLibraryItems.size(); i++) {
            MooLibraryItem mooLibraryItem = (MooLibraryItem) queryLibraryItems.get(i);
            String str = ((BaseResource) mooLibraryItem.book()).id;
            bookDataStore.deleteBookData(str);
            notifyItem(str);
            arrayList.add(mooLibraryItem.id);
            mooLibraryItem.toString();
            Logger2.log();
        }
        append(arrayList);
        return second;
    }

    /**
     * Deletes the book file, epub and cover for one book id, with each path derived from the id by
     * SessionManager.
     */
    public void notifyItem(String api) {
        BookFileManager bookFileManager = (BookFileManager) this.fileManager;
        bookFileManager.deleteBook(SessionManager.bookPath(api), SessionManager.epubPath(api), SessionManager.coverPath(api));
    }

    public Observable observeItems() {
        Logger2.logStart();
        // Nothing runs until subscription; SyncTask receives this controller and mode 4.
        return Observable.create(new SyncTask(this, 4));
    }

    public Observable observeBook(String isbn) {
        Logger2.logStart();
        // The three paged sources differ only in the string key and the mode number passed: 2
        // here, 1 for the shelf and 0 for the detail.
        return Observable.create(new PagedSyncSource(this, isbn, 2));
    }

    public Observable observeBookShelf(String tag) {
        Logger2.logStart();
        return Observable.create(new PagedSyncSource(this, tag, 1));
    }

    public Observable observeBookDetail(String id) {
        Logger2.logStart();
        return Observable.create(new PagedSyncSource(this, id, 0));
    }

    /**
     * The open-records screens (books and audiobooks): back icon, title, period row and its label,
     * the custom range row with its two dates, the list, the two loading blocks and the empty
     * state. The first missing view is named in the exception.
     */
    public static LibrarySyncController inflateRecords(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_open_records, null, false);
        int[] ids = {R.id.open_records_back, R.id.open_records_title, R.id.open_records_period,
                R.id.open_records_period_label, R.id.open_records_custom_period, R.id.open_records_start_date,
                R.id.open_records_end_date, R.id.open_records_list, R.id.open_records_loading_more,
                R.id.open_records_loading, R.id.open_records_empty};
        View[] views = new View[ids.length];
        // Lookups follow array order, so the loop stops at the first missing view.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ReaderUtils.findViewByIdRecursive(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Positions in views match ids, so views[5] is the start date and views[6] the end date,
        // stored in emptyView and countView.
        LibrarySyncController binding = new LibrarySyncController(0);
        binding.root = (RelativeLayout) view;
        binding.service = (BasicIconImage) views[0];
        binding.titleView = (TextView) views[1];
        binding.database = (LinearLayout) views[2];
        binding.subtitleView = (TextView) views[3];
        binding.remoteSource = (LinearLayout) views[4];
        binding.emptyView = (TextView) views[5];
        binding.countView = (TextView) views[6];
        binding.recyclerView = (RecyclerView) views[7];
        // Both loading blocks are wrapped with bindLoadingBar: the loading-more block goes to
        // headerBinding and the main loading block to footerBinding.
        binding.headerBinding = ProgressBarBinding.bindLoadingBar(views[8]);
        binding.footerBinding = ProgressBarBinding.bindLoadingBar(views[9]);
        binding.emptyStateLayout = (LinearLayout) views[10];
        return binding;
    }
}
