/*
 * Shows the user's wishlist as a sortable list and opens a chosen book as a preview in the reader
 * or the audiobook player. onCreate gets its dependencies from the application component, binds
 * the layout, attaches observers to the view model's live data and asks for the first page. Later
 * resumes reload the list in full or refresh only item details, depending on whether the session
 * holds books the loaded page lacks. Sorting saves the "wishlist_sorter" code, reorders the items
 * field and hands that list to the adapter. The reader state callbacks work on the selectedItem
 * field, and all but onProgress clear it afterwards.
 */
package com.bratatro.mooreader.library.user.wishlist;

import E3.SearchQuery;

import app.library.TagListAdapter;

import app.library.popup.SorterChangeListener;

import files.FileUtils;

import app.sync.DownloadManager;

import app.book.model.BookDetails;

import app.support.ReaderUtils;

import Q4.WishlistSorter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooTrailRecord;

import app.bookshelf5.BookshelfViewModel;

import app.binding.BookListBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;

import app.profile.StringSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import logging.Logger2;

import app.wishlist.WishlistClickListener;
import app.wishlist.WishlistResultHandler;

import app.viewmodel.ViewModelFactory;

import app.account.ReaderStateListener;
import app.account.SessionManager;

import app.bookshelf.prefs.BookshelfSettingStore;

import helpers.FragmentTransactions;

public class WishlistActivity extends LibraryBaseActivity implements ReaderStateListener, SorterChangeListener {
    /**
     * Equals the code of SORT_DEFAULT, which is also the fallback when onCreate reads the saved
     * sort code.
     */
    public static final int DEFAULT_SORT = 0;
    public BookListBinding binding;
    public BookshelfViewModel wishlistViewModel;
    public ViewModelFactory viewModelFactory;
    /**
     * onCreate already calls loadWishlist, so onResume reloads only on later resumes; every
     * onResume sets this to false at its end.
     */
    public boolean firstResume = true;

    /**
     * Given to the adapter as its listener; the constructor starts it with empty text.
     */
    public final SearchQuery searchQuery = new SearchQuery();
    public TagListAdapter wishlistAdapter;

    /**
     * The list that applySort sorts in place and then gives to the adapter; onCreate sets it to a
     * new empty list.
     */
    public List items;

    public SessionManager bookStore2;
    public DownloadManager bookDownloader;
    public WishlistSorter sorter;

    /**
     * Both setting stores come from the same provider; this one holds the sort code,
     * trailPreferences holds the trail record limit.
     */
    public BookshelfSettingStore preferenceStore;
    public app.reader.BookFileManager fileResolver;
    public app.db.BookDataStore database;
    public BookshelfSettingStore trailPreferences;

    /**
     * pendingAction and selectedItem are cleared by onStateChanged, onMessage and onError; those
     * three and onProgress all read selectedItem, so it must be set before any of them runs.
     */
    public app.download.Cancellable pendingAction;
    public BookDetails selectedItem;
    public final HashMap itemCache = new HashMap<>();

    public WishlistActivity() {
        searchQuery.text = "";
    }

    @Override
    public void onCreate(Bundle sessionData) {
        super.onCreate(sessionData);

        // Every dependency is taken from the component before the layout is inflated; bookStore
        // and bookDownloader both come from downloadManagerProvider.
        app.di.AppComponent appComponent = ((MooApplication) this.getApplication()).components;
        this.bookStore = ((DownloadManager) appComponent.downloadManagerProvider.get());
        this.loanManager = ((app.bookshelf.db.BookshelfDao) appComponent.bookshelfDaoProvider.get());
        StringSet stringSet = (StringSet) appComponent.stringSetProvider.get();
        this.bookStore2 = ((SessionManager) appComponent.sessionManagerProvider.get());
        this.viewModelFactory = appComponent.createViewModelFactory();
        this.bookDownloader = ((DownloadManager) appComponent.downloadManagerProvider.get());
        this.preferenceStore = (BookshelfSettingStore) appComponent.settingStoreProvider.get();
        this.fileResolver = ((app.reader.BookFileManager) appComponent.bookFileManagerProvider.get());
        this.database = ((app.db.BookDataStore) appComponent.bookDataStoreProvider.get());
        this.trailPreferences = ((BookshelfSettingStore) appComponent.settingStoreProvider.get());

        // Inflated with no parent and checked view by view; temporaryId always holds the ID of the
        // latest lookup, so a failed check leaves the missing view's ID in it.
        View contentView = this.getLayoutInflater().inflate(R.layout.activity_wishlist, null, false);
        int temporaryId;
        temporaryId = R.id.shelf_header_layout;
        // Each required view must exist for the next check to run. A null at any step ends the
        // nesting and falls through to the exception below. The header layout and the toolbar are
        // only checked, not stored.
        if ((RelativeLayout) ReaderUtils.findChildViewById(contentView, temporaryId) != null) {
            temporaryId = R.id.sort_button;
            Button sortButton = ((Button) ReaderUtils.findChildViewById(contentView, temporaryId));
            if (sortButton != null) {
                temporaryId = R.id.load_fail_layout;
                View includedLayout = ReaderUtils.findChildViewById(contentView, temporaryId);
                if (includedLayout != null) {
                    // The included layouts are wrapped in their own sub-bindings instead of being
                    // passed as raw views.
                    RelativeButtonBinding filters = RelativeButtonBinding.bind(includedLayout);
                    temporaryId = R.id.sort_icon;
                    BasicIconImage sortIcon = (BasicIconImage) ReaderUtils.findChildViewById(contentView, temporaryId);
                    if (sortIcon != null) {
                        temporaryId = R.id.readerui_text_input_dialog_190_icon_image;
                        BasicIconImage sortIconDesc = (BasicIconImage) ReaderUtils.findChildViewById(contentView, temporaryId);
                        if (sortIconDesc != null) {
                            temporaryId = R.id.loading_row;
                            LinearLayout sortFilterLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, temporaryId);
                            if (sortFilterLayout != null) {
                                temporaryId = R.id.ll_private_lock_b;
                                LinearLayout downloadFilerLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, temporaryId);
                                if (downloadFilerLayout != null) {
                                    temporaryId = R.id.ll_trail_sort;
                                    LinearLayout priceDateLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, temporaryId);
                                    if (priceDateLayout != null) {
                                        temporaryId = R.id.sync_progress;
                                        View filterGroup = ReaderUtils.findChildViewById(contentView, temporaryId);
                                        if (filterGroup != null) {
                                            ProgressBarBinding progressBar = ProgressBarBinding.bindProgressBar(filterGroup);
                                            temporaryId = R.id.booklist_list;
                                            RecyclerView filterButton = (RecyclerView) ReaderUtils.findChildViewById(contentView, temporaryId);
                                            if (filterButton != null) {
                                                temporaryId = R.id.toolbar;
                                                if ((Toolbar) ReaderUtils.findChildViewById(contentView, temporaryId) != null) {
                                                    temporaryId = R.id.booklist_subtitle;
                                                    TextView emptyTitle = (TextView) ReaderUtils.findChildViewById(contentView, temporaryId);
                                                    if (emptyTitle != null) {
                                                        temporaryId = R.id.review_header;
                                                        TextView emptyMessage = (TextView) ReaderUtils.findChildViewById(contentView, temporaryId);
                                                        if (emptyMessage != null) {
                                                            // The inflated root itself becomes the binding root
                                                            // and the content view, and only after every check
                                                            // has passed.
                                                            RelativeLayout containerLayout = (RelativeLayout) contentView;
                                                            this.binding = new BookListBinding(containerLayout, sortButton, filters, sortIcon, sortIconDesc, sortFilterLayout, downloadFilerLayout, priceDateLayout, progressBar, filterButton, emptyTitle, emptyMessage);
                                                            this.setContentView(containerLayout);

                                                            // Scoped to this activity through the component's
                                                            // factory, so the same view model is returned after
                                                            // a configuration change.
                                                            this.wishlistViewModel = new ViewModelProvider(this, this.viewModelFactory).get(BookshelfViewModel.class);

                                                            // The back button sits inside the empty-state view;
                                                            // the number given to each listener selects its
                                                            // reaction.
                                                            this.binding.emptyView.rootLayout.findViewById(R.id.backButton)
                                                                    .setOnClickListener(new WishlistClickListener(WishlistActivity.this, 0));

                                                            // Each live data stream gets its own handler,
                                                            // numbered 1 to 7; number 0 is used below for list
                                                            // item clicks. Observers are bound to this
                                                            // activity's lifecycle.
                                                            this.wishlistViewModel.wishlistState.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 1));
                                                            this.wishlistViewModel.recommendationState.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 2));
                                                            this.wishlistViewModel.pageError.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 3));
                                                            this.wishlistViewModel.wishlistError.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 4));
                                                            this.wishlistViewModel.downloadError.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 5));
                                                            this.wishlistViewModel.searchResult.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 6));
                                                            this.wishlistViewModel.loadState.observe(WishlistActivity.this, new WishlistResultHandler(WishlistActivity.this, 7));

                                                            this.binding.titleText.setText(this.getString(R.string.wishlist_title));
                                                            this.binding.toolbarIcon.setOnClickListener(new WishlistClickListener(this, 1));

                                                            // The adapter starts on its own empty list, not on
                                                            // the items field; the items list reaches the
                                                            // adapter only when applySort runs.
                                                            List myItems = new ArrayList<>();
                                                            WishlistResultHandler clickHandler = new WishlistResultHandler(WishlistActivity.this, 0);
                                                            TagListAdapter adapter = new TagListAdapter(2);
                                                            adapter.items = myItems;
                                                            adapter.hasFooter = true;
                                                            adapter.listener = this.searchQuery;
                                                            adapter.context = clickHandler;
                                                            wishlistAdapter = adapter;

                                                            RecyclerView recyclerView = binding.recyclerView;
                                                            // Sets the layout manager the RecyclerView already
                                                            // has, which keeps the one declared in the layout.
                                                            recyclerView.setLayoutManager(recyclerView.getLayoutManager());

                                                            this.binding.recyclerView.setAdapter(this.wishlistAdapter);
                                                            this.binding.recyclerView.addItemDecoration(new app.wishlist.WishlistItemDecoration(WishlistActivity.this));

                                                            // Reads the key that applySort writes, with 0
                                                            // (SORT_DEFAULT) as the default. Only the button is
                                                            // updated here; nothing is sorted until applySort
                                                            // runs.
                                                            int sortTpeCode = ((SharedPreferences) this.preferenceStore.value).getInt("wishlist_sorter", 0);
                                                            WishlistSortingType type = WishlistSortingType.fromCode(sortTpeCode);
                                                            this.updateSortButton(type);

                                                            this.items = new ArrayList<>();
                                                            this.wishlistViewModel.loadWishlist();

                                                            // applySort sets the sort type on this sorter before
                                                            // each sort, so applySort can only run once onCreate
                                                            // has reached this point.
                                                            this.sorter = new WishlistSorter(this);

                                                            this.binding.sorterLayout.setOnClickListener(new WishlistClickListener(this, 2));
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the view whose check failed, using the ID left in temporaryId, and aborts
        // onCreate.
        String missingId1 = contentView.getResources().getResourceName(temporaryId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the binding and the views it holds, so later code that uses the binding needs an
        // activity that has not been destroyed.
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            List allIds = new ArrayList<>();
            BookshelfViewModel viewModel = wishlistViewModel;
            // Collects the IDs of the books already loaded into the view model's page.
            for (Object itemObj : viewModel.pageItems) {
                BookDetails item = (BookDetails) itemObj;
                allIds.add(item.bookId);
            }

            // Starts from a copy so the session's own list is left unchanged. Example: session IDs
            // A, B, C and page IDs A, B leave C, which forces a full reload.
            List sessionItems = new ArrayList<>(viewModel.userSession.items);
            // 找出差集：先拷貝大集合，再移除交集
            sessionItems.removeAll(allIds);

            // 判斷是否有多餘書籍
            if (sessionItems.size() > 0) {
                // Clears both item lists and sets lastPosition to 0 before loading, so
                // loadWishlist starts again from the first page instead of adding to what is
                // shown.
                viewModel = this.wishlistViewModel;
                viewModel.pendingItems.clear();
                viewModel.pageItems.clear();
                viewModel.lastPosition = 0;
                viewModel.loadWishlist();
            } else {
                // No session book is missing from the page, so only the details of the loaded
                // items are refreshed.
                this.wishlistViewModel.loadBookItems();
            }
        }
        firstResume = false;
    }

    @Override
    public void onActivityResult(int req, int rsp, Intent data) {
        super.onActivityResult(req, rsp, data);
        // With result 69211, both request codes pass 69211 on to this activity's caller and close
        // it; other codes or results do nothing here.
        if (req == 50010 && rsp == 69211) {
            this.setResult(69211);
            this.finish();
        } else if (req == 5929 && rsp == 69211) {
            this.setResult(69211);
            this.finish();
        }
    }

    /**
     * The clicked view's ID picks the sort field and its Integer tag picks the direction: tag 0
     * gives high-to-low price or newest-first date, any other tag the reverse. Example:
     * sort_volume with tag 1 gives SORT_PUBLISH_OTN, code 4. Any other view gives SORT_DEFAULT,
     * and a tag that is not an Integer throws ClassCastException.
     */
    public void sorterChanged(View clicked) {
        WishlistSortingType type = WishlistSortingType.SORT_DEFAULT;
        int viewId = clicked.getId();
        if (viewId == R.id.sort_second_option) {
            type = ((Integer) clicked.getTag()).intValue() == 0 ? WishlistSortingType.SORT_PRICE_HTL
                    : WishlistSortingType.SORT_PRICE_LTH;
        } else if (viewId == R.id.sort_volume) {
            type = ((Integer) clicked.getTag()).intValue() == 0 ? WishlistSortingType.SORT_PUBLISH_NTO
                    : WishlistSortingType.SORT_PUBLISH_OTN;
        }

        this.applySort(type);
    }

    public final void applySort(WishlistSortingType sortType) {
        // The code is saved before sorting, so the choice is restored on the next onCreate.
        FragmentTransactions.putInt((SharedPreferences) this.preferenceStore.value, "wishlist_sorter", sortType.code);
        this.sorter.sortingType = sortType;
        this.updateSortButton(sortType);
        // Sorts the shared items list in place, then passes that same list to the adapter and
        // redraws the whole list.
        Collections.sort(this.items, this.sorter);
        this.wishlistAdapter.items = this.items;
        this.wishlistAdapter.notifyDataSetChanged();
    }


    /**
     * Price and publish date share one label per field, and the icon shows the direction.
     * SORT_AUTHOR and SORT_TITLE hit the default branch and leave the button unchanged.
     */
    public final void updateSortButton(WishlistSortingType sortType) {
        switch (sortType) {
            case SORT_DEFAULT:
                this.binding.sortButton.setText(this.getString(R.string.sort_default));
                this.binding.sortIcon.setImageResource(R.drawable.ic_sort);
                break;
            case SORT_PRICE_HTL:
                this.binding.sortButton.setText(getString(R.string.sort_price));
                this.binding.sortIcon.setImageResource(R.drawable.ic_sort_desc);
                break;
            case SORT_PRICE_LTH:
                this.binding.sortButton.setText(getString(R.string.sort_price));
                this.binding.sortIcon.setImageResource(R.drawable.ic_sort_asc);
                break;
            case SORT_PUBLISH_NTO:
                this.binding.sortButton.setText(this.getString(R.string.sort_publish_date));
                this.binding.sortIcon.setImageResource(R.drawable.ic_sort_desc);
                break;
            case SORT_PUBLISH_OTN:
                this.binding.sortButton.setText(this.getString(R.string.sort_publish_date));
                this.binding.sortIcon.setImageResource(R.drawable.ic_sort_asc);
                break;
            default:
                return;
        }
    }

    /**
     * The page code sets which parts show: 0 shows only the empty view, 1 only the sort bar, 2
     * only the progress view, 3 the sort bar and progress view, 4 the sort bar and footer. Any
     * other value hides all four.
     */
    public final void updateFilterVisibility(int page) {
        this.binding.sortBarLayout.setVisibility(page == 1 || page == 3 || page == 4 ? View.VISIBLE : View.GONE);
        this.binding.emptyView.rootLayout.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        this.binding.progressView.rootLayout.setVisibility(page == 2 || page == 3 ? View.VISIBLE : View.GONE);
        this.binding.footerLayout.setVisibility(page == 4 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onStateChanged(BookDetails details) {
        Logger2.trace();
        // The preview opens first with the given details; then the flag is cleared, the list is
        // redrawn, and the pending action and selection are dropped.
        this.openPreview(details);
        details.isReadable = false;
        wishlistAdapter.notifyDataSetChanged();
        pendingAction = null;
        selectedItem = null;
    }

    /**
     * Unlike the other callbacks, this keeps selectedItem and pendingAction. The progress is stored in
     * sortOrder and the list is redrawn. selectedItem must be set when any of these callbacks
     * runs.
     */
    @Override
    public void onProgress(int progress) {
        Logger2.trace();
        selectedItem.sortOrder = progress;
        wishlistAdapter.notifyDataSetChanged();
    }

    /**
     * The message is not used; like onError, this clears the selected item's flag and the
     * selection without opening anything.
     */
    @Override
    public void onMessage(String message) {
        Logger2.trace();
        selectedItem.isReadable = false;
        wishlistAdapter.notifyDataSetChanged();
        pendingAction = null;
        selectedItem = null;
    }

    @Override
    public void onError(int code) {
        Logger2.trace();
        selectedItem.isReadable = false;
        wishlistAdapter.notifyDataSetChanged();
        pendingAction = null;
        selectedItem = null;
    }

    /**
     * Records the book in the trail table, trims the table to its limit, then starts the reader or
     * audiobook player on the preview files.
     */
    public final void openPreview(BookDetails selectedItem) {
        Objects.toString(this.trailPreferences);
        Logger2.trace();
        if (this.trailPreferences != null) {
            app.db.BookDataStore tab4Database;
            tab4Database = this.database;
            final String bookId = selectedItem.bookId;

            // The first open of a book inserts a trail record stamped with the current GMT time; a
            // later open only updates its read time.
            if (!tab4Database.tableD.hasBook(bookId)) {
                tab4Database.tableD.insertTrailRecord(selectedItem.toTrailRecord(ReaderUtils.getNowGmtIso()));
            } else {
                tab4Database.tableD.updateReadAt(bookId, ReaderUtils.getNowGmtIso());
            }

            // The limit defaults to 10. The count below already includes the record just written.
            int globalTrailLimit = ((SharedPreferences) this.trailPreferences.value).getInt("trail-record-limit", 10);
            tab4Database = this.database;
            long currentCount = DatabaseUtils.queryNumEntries(tab4Database.tableD.database(), (String) tab4Database.tableD.tableName);

            // Drop the oldest trail records above the limit together with their preview files
            if (currentCount > globalTrailLimit) {
                // Example: 13 records with the limit of 10 give an excess of 3, so three records
                // are fetched. For each one, its file under storage type 1 at "preview/book/" plus
                // its ID is deleted, and its row is removed.
                long excess = currentCount - globalTrailLimit;
                tab4Database = this.database;
                List oldestRecords = tab4Database.tableD.getTrailRecords(excess);
                for (Object ssb : oldestRecords) {
                    MooTrailRecord oldestRecord = (MooTrailRecord) ssb;
                    String path = "preview/book/" + oldestRecord.id();
                    File oldFile = this.fileResolver.getBookFile(1, path);
                    FileUtils.delete(oldFile);
                    this.database.tableD.deleteByBookId(oldestRecord.id());
                }
            }
        }

        // The preview paths are resolved with the same storage type 1 used for the trimmed files,
        // and passed as absolute paths.
        File bookFile = this.fileResolver.getBookFile(1, selectedItem.getPreviewBookPath());
        File epubFile = this.fileResolver.getBookFile(1, selectedItem.getPreviewEpubPath());
        String bookPath = bookFile.getAbsolutePath();
        String epubPath = epubFile.getAbsolutePath();
        MooBookItem_v3 meta = selectedItem.toMooBookItem();

        Intent readerIntent;
        // The item's metadata picks the player: audiobooks go to the audiobook player, every other
        // type to the reader.
        if (meta.isAudiobook()) {
            readerIntent = new Intent(this, AudiobookPlayerActivity.class);
        } else {
            readerIntent = new Intent(this, ReaderActivity.class);
        }

        readerIntent.putExtra("BOOK_BOOK_FILE_PATH", bookPath);
        readerIntent.putExtra("BOOK_EPUB_FILE_PATH", epubPath);
        readerIntent.putExtra("IS_PREVIEW_BOOK", true);

        readerIntent.putExtra("BOOK_ID", meta.id);
        readerIntent.putExtra("BOOK_TITLE", meta.title);
        readerIntent.putExtra("BOOK_AUTHOR", meta.author);
        readerIntent.putExtra("BOOK_PUBLISHER", meta.publisher);
        readerIntent.putExtra("BOOK_COVER_URL", meta.coverUrl);
        readerIntent.putExtra("ALLOW_TTS", meta.allowTts);
        // The price is sent as a string; the product type is sent as its toString form.
        readerIntent.putExtra("BOOK_PRICE", String.valueOf(selectedItem.price));
        readerIntent.putExtra("PRODUCT_TYPE", meta.productType.toString());

        // Started for a result with request code 59231.
        this.startActivityForResult(readerIntent, 59231);
    }
}
