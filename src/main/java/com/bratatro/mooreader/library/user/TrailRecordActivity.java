/*
 * Lists trail records in a RecyclerView and handles the actions on each row.
 * presenter.loadTrailRecords fills the list using the sort order stored under "trail-record-sort"
 * in the "bookshelf" preferences. onChangeSorting rewrites that value and reloads the list.
 * onClick does one of four things by view: opens the book's details, stamps READ_AT and opens the
 * preview in the reader or audiobook player, deletes the record and its preview file, or posts or
 * deletes a wishlist entry. A connectivity subscription and the presenter's CompositeDisposable
 * live until onDestroy disposes them.
 */
package com.bratatro.mooreader.library.user;

import app.oblanex.TrailRecordBinding;

import dao.BaseDao;

import app.bookshelf2.BookshelfCallback;

import app.library.popup.SortingChangeListener;

import app.sync.DownloadManager;
import app.sync.ImageStore;

import app.reader.BookFileManager;
import app.reader.NetworkMonitor;

import app.library2.ServiceRegistry;

import app.db.BookDataStore;

import app.bookshelf.db.BookshelfDao;

import app.background.MultiTypeAdapter;

import app.book.model.BookItemViewModel;

import app.di.AppComponent;

import app.data.UserDataDao;

import app.profile.StringSet;
import app.profile.TrailRecordClickListener;
import app.profile.WishlistObserver;

import files.FileUtils;

import app.views.ViewFinder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class TrailRecordActivity extends LibraryBaseActivity implements View.OnClickListener, SortingChangeListener {
    /**
     * Holds the views; presenter, a second TrailRecordBinding, holds the data objects.
     */
    public TrailRecordBinding bindings;

    public MultiTypeAdapter adapter;
    /**
     * The same list object is given to adapter.items, so after changing its elements,
     * notifyDataSetChanged is enough to redraw them.
     */
    public ArrayList<BookItemViewModel> records;
    public StringSet wishlist;
    public BookDataStore bookRepository;

    public BookFileManager fileStore;
    public ServiceRegistry apiHolder;

    public NetworkMonitor syncManager;

    /**
     * Its fields hold unrelated objects under these names: pressedStates the CompositeDisposable,
     * recordsBinding the BookDataStore, accentStates this activity, contentBinding the
     * BookFileManager, footerBinding the ServiceRegistry and disabledStates the wishlist.
     */
    public TrailRecordBinding presenter;

    /**
     * Returned by getSortOrder while "trail-record-sort" has never been written.
     */
    public static final int defaultSort = 0;

    /**
     * Connectivity subscription from onCreate, disposed in onDestroy.
     */
    public Disposable subscription;

    public TrailRecordActivity() {

    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is cast to RelativeLayout below, so the layout's root element must be one.
        View rootView = getLayoutInflater().inflate(R.layout.activity_trail_record, null, false);
        Button button = (Button) requireView(rootView, R.id.btn_trail_sort);
        BasicIconImage image = (BasicIconImage) requireView(rootView, R.id.iv_trail_sort);
        BasicIconImage backImage = (BasicIconImage) requireView(rootView, R.id.readerui_text_input_dialog_190_icon_image);
        // Presence checks only; a missing view throws before setContentView.
        requireView(rootView, R.id.ll_private_lock_b);
        LinearLayout footerLayout = (LinearLayout) requireView(rootView, R.id.ll_trail_sort);
        RecyclerView listView = (RecyclerView) requireView(rootView, R.id.rv_trail);
        requireView(rootView, R.id.v_trail_a);
        TextView sortingText = (TextView) requireView(rootView, R.id.tv_trail_clear);
        requireView(rootView, R.id.tv_trail_b);
        requireView(rootView, R.id.review_header);
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        // The code below reads pressedStates as a TextView, contentBinding as an icon,
        // disabledStates as the RecyclerView and footerBinding as a LinearLayout.
        bindings = new TrailRecordBinding(rootLayout, button, image, backImage, footerLayout, listView, sortingText);
        setContentView(rootLayout);

        // The services must be fetched before the presenter, which stores them.
        AppComponent appComponent = getAppComponent();
        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        apiHolder = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        bookRepository = (BookDataStore) appComponent.bookDataStoreProvider.get();
        wishlist = (StringSet) appComponent.stringSetProvider.get();
        fileStore = (BookFileManager) appComponent.bookFileManagerProvider.get();
        syncManager = (NetworkMonitor) appComponent.networkMonitorProvider.get();


        ((TextView) bindings.pressedStates).setOnClickListener(new TrailRecordClickListener(this, 0));
        ((BasicIconImage) bindings.contentBinding).setOnClickListener(new TrailRecordClickListener(this, 1));

        records = new ArrayList<BookItemViewModel>();

        // The activity becomes the adapter's listener; onClick expects each clicked view to carry
        // its BookItemViewModel as its tag.
        adapter = new MultiTypeAdapter(4);
        adapter.items = records;
        adapter.listener = this;
        RecyclerView recyclerView = (RecyclerView) bindings.disabledStates;
        recyclerView.setLayoutManager(new LinearLayoutManager(TrailRecordActivity.this));
        recyclerView.setAdapter(adapter);

        TrailRecordBinding recordPresenter = new TrailRecordBinding();
        recordPresenter.pressedStates = new CompositeDisposable();
        recordPresenter.recordsBinding = bookRepository;
        recordPresenter.accentStates = this;
        recordPresenter.contentBinding = fileStore;
        recordPresenter.footerBinding = apiHolder;
        recordPresenter.disabledStates = wishlist;
        presenter = recordPresenter;

        // The first load uses the persisted sort order, or defaultSort when none is stored.
        presenter.loadTrailRecords(getSortOrder());

        // BookshelfCallback with index 14 receives the connectivity events; the Disposable is kept
        // so onDestroy can end it.
        subscription = syncManager.observeConnectivity(this).subscribe(
                new BookshelfCallback(this, 14));

        ((LinearLayout) bindings.footerBinding).setOnClickListener(new TrailRecordClickListener(this, 2));
    }

    // Looks up a child view the layout must contain; fails when it is missing.
    private static View requireView(View rootView, int id) {
        View child = ViewFinder.findChildViewById(rootView, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return child;
    }


    /**
     * Sets each row's flag by whether its bookId is in the wishlist items, then redraws the whole
     * list.
     */
    public final void refreshWishlistState() {
        for (BookItemViewModel book : records) {
            if (wishlist.items.contains(book.bookId)) {
                book.isPreOrder = true;
            } else {
                book.isPreOrder = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChangeSorting(View v) {


        // sort_last_modified stores 0. For sort_volume, a tag of 0 stores 1 and any other tag
        // stores 2, so tag 0 gives order 1. The (int) cast needs an Integer tag; a null tag
        // throws.
        switch (v.getId()){
            case R.id.sort_last_modified:
                setSortOrder(0);
                break;
            case R.id.sort_volume:
                int order = (int)v.getTag();
                if (order == 0) {
                    setSortOrder(1);
                } else {
                    setSortOrder(2);
                }
                break;
            default:

                break;
        }
        // Reloads for every view, including unmatched IDs, which keep the order already stored.
        presenter.loadTrailRecords(getSortOrder());


    }
    @Override
    public void onClick(View v) {
        // A row container opens BookDetailsActivity with the MooBookItem as the serializable
        // "book-tag" extra and request code 50010, then returns.
        if (v instanceof RelativeLayout) {
            BookItemViewModel item = (BookItemViewModel)v.getTag();
            MooBookItem bookItem = item.bookItem;
            Intent intent = new Intent(this, BookDetailsActivity.class);

            Bundle extras = new Bundle();
            extras.putSerializable("book-tag", bookItem);
            intent.putExtras(extras);

            startActivityForResult(intent, 50010);
            return;

        } else if (v.getId() == R.id.trailing_book_action) {
            BookItemViewModel item = (BookItemViewModel) v.getTag();
            BookFileManager fileManager = (BookFileManager) presenter.contentBinding;
            BookDataStore dataStore = (BookDataStore) presenter.recordsBinding;
            BaseDao dao = dataStore.tableD;
            Cursor cursor = dao.getDatabase().query((String) dao.tableName, null, "BOOK_ID =? ",
                    new String[]{item.bookId}, null, null, null);
            MooTrailRecord record;
            // Only the first row matching BOOK_ID is converted to a MooTrailRecord.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                record = UserDataDao.cursorToTrailRecord(cursor);
            } else {
                record = null;
            }
            // The cursor is closed before the update runs on the same database.
            cursor.close();
            // READ_AT is the current time from getNowGmtIso, written to every row whose ITEM_ID
            // equals record.id.
            String readAt = app.support.ReaderUtils.getNowGmtIso();
            ContentValues values = new ContentValues();
            values.put("READ_AT", readAt);
            dao.getDatabase().update((String) dao.tableName, values, "ITEM_ID =? ", new String[]{record.id});
            // Both paths sit under preview/ and are built from record.id; the epub path adds the
            // ".epub" suffix.
            File bookFile = fileManager.getBookFile(1, "preview/book/" + record.id);
            File epubFile = fileManager.getBookFile(1, "preview/epub/" + record.id + ".epub");
            Context context = (TrailRecordActivity) presenter.accentStates;
            Intent readIntent;
            // A productType of "audiobook" in any letter case opens AudiobookPlayerActivity; any
            // other type opens ReaderActivity.
            if (record.productType.equalsIgnoreCase("audiobook")) {
                readIntent = new Intent(context, AudiobookPlayerActivity.class);
            } else {
                readIntent = new Intent(context, ReaderActivity.class);
            }
            // Both activities get the same extras; IS_PREVIEW_BOOK is always true here and the
            // price is passed as a String.
            readIntent.putExtra("BOOK_BOOK_FILE_PATH", bookFile.getAbsolutePath());
            readIntent.putExtra("BOOK_EPUB_FILE_PATH", epubFile.getAbsolutePath());
            readIntent.putExtra("IS_PREVIEW_BOOK", true);
            readIntent.putExtra("BOOK_ID", record.id);
            readIntent.putExtra("BOOK_TITLE", record.title);
            readIntent.putExtra("BOOK_AUTHOR", record.author);
            readIntent.putExtra("BOOK_PUBLISHER", record.publisher);
            readIntent.putExtra("BOOK_COVER_URL", record.coverUrl);
            readIntent.putExtra("ALLOW_TTS", record.allowTTS);
            readIntent.putExtra("BOOK_PRICE", String.valueOf(record.showPrice));
            context.startActivity(readIntent);
        } else if (v.getId() == R.id.trailing_book_more) {
            // Removes the database row for this bookId, deletes its preview/book file, then
            // reloads the list with the stored order.
            BookItemViewModel item = (BookItemViewModel) v.getTag();
            String bookId = item.bookId;
            ((BookDataStore) presenter.recordsBinding).tableD.deleteByBookId(bookId);
            FileUtils.delete(((BookFileManager) presenter.contentBinding).getBookFile(1, "preview/book/" + bookId));
            presenter.loadTrailRecords(getSortOrder());
        }

        // A separate if rather than else-if, so it is tested after the branches above too; only
        // trailing_book_info matches it.
        if(v.getId() == R.id.trailing_book_info){
            // When offline, shows a short toast and returns without a request.
            if(ImageStore.isConnected(this) == false){
                Toast.makeText(this, getString(R.string.message_offline), Toast.LENGTH_SHORT).show();
                return;
            }
            BookItemViewModel item = (BookItemViewModel) v.getTag();
            String bookId = item.bookId;
            boolean contains = wishlist.items.contains(bookId);
            ServiceRegistry registry = (ServiceRegistry) presenter.footerBinding;
            // A book not in the wishlist is posted (mode 0), otherwise it is deleted (mode 1). The
            // request runs on the io scheduler and the result arrives on the main thread.
            // wishlist.items is not changed here.
            if (!contains) {
                ArrayList<BratatroBook> items = new ArrayList<>();
                items.add(new BratatroBook(bookId));
                registry.getMooService().getApi().postWishlistItems(items).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new WishlistObserver(presenter, v, bookId, 0));
                return;
            }
            ArrayList<BratatroBook> items = new ArrayList<>();
            items.add(new BratatroBook(bookId));
            registry.getMooService().getApi().deleteWishlistItems(items).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new WishlistObserver(presenter, v, bookId, 1));

        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes only a subscription that exists and is still active.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        ((CompositeDisposable) presenter.pressedStates).dispose();
        // Cleared after both disposals; any later access to the views through bindings would
        // throw.
        bindings = null;
    }

    /**
     * commit() writes before returning, so the getSortOrder call that onChangeSorting makes next
     * already sees the new value.
     */
    public final void setSortOrder(int order) {
        SharedPreferences prefs = getSharedPreferences("bookshelf", MODE_PRIVATE);
        prefs.edit().putInt("trail-record-sort", order).commit();
    }

    /**
     * Reads the same "bookshelf" file and key that setSortOrder writes.
     */
    public final int getSortOrder() {
        SharedPreferences prefs = getSharedPreferences("bookshelf", MODE_PRIVATE);
        return prefs.getInt("trail-record-sort", defaultSort);
    }
}
