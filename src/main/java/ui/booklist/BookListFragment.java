/*
 * Shows the books matching a BookFilter taken from the fragment arguments and opens trial previews
 * of them. Android drives the order: onAttach keeps the context, onCreateView fetches dependencies
 * from the AppComponent and binds the layout, and onActivityCreated gets the BookshelfViewModel,
 * subscribes BookListObserver instances to its LiveData, reads the filter, builds the adapter and
 * requests the first page. Observers and listeners report back through setState, which turns a
 * state code into visibility for the footer, empty state, progress bar and loading row.
 * openPreview records and prunes trail records, then starts the reader or audiobook player on the
 * preview files.
 */
package ui.booklist;

import app.wishlist.WishlistItemDecoration;
import dao.BaseDao;

import app.sync.DownloadManager;

import app.support.ReaderUtils;

import store.search.results.BookListAdapter;

import files.FileUtils;

import app.account.ReaderStateListener;
import app.account.SessionManager;
import app.binding.BookListBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf5.BookshelfViewModel;
import app.book.model.BookDetails;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.reader.BookFileManager;
import app.viewmodel.ViewModelFactory;
import app.download.Cancellable;
import logging.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.v3.BaseResource;

import library.reviews.LoadMoreScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * BookListObserver passes this fragment to setListener on the preview Cancellable it starts, so
 * the download callbacks below advance or end that download.
 */
public class BookListFragment extends BaseLibraryFragment implements ReaderStateListener {
    public static final int DEFAULT_STATE = 0;
    public BookshelfViewModel viewModel;

    public DownloadManager readingStatusStore;
    public BookFileManager bookFileStorage;
    public BookDataStore appDatabase;
    public BookshelfSettingStore preferences;

    /**
     * Book whose preview download is being tracked. BookListObserver sets it only when no
     * downloadTask exists, and the callbacks below and the cancel action clear it.
     */
    public BookDetails currentBook;

    public ViewModelFactory viewModelFactory;

    public SessionManager bookDataSource;

    public BookListAdapter adapter;

    /**
     * seedTag, title and filterType are filled from the BookFilter id, name and type in
     * onActivityCreated, and they stay empty strings when the arguments carry no filter.
     * filterType and seedTag choose the page to load, and joined together they form the analytics
     * list label.
     */
    public String seedTag = "";
    public String title = "";
    public String filterType = "";

    /**
     * Only one preview download runs at a time. BookListObserver starts a new Cancellable only
     * while this is null, and the finish, error, message and cancel paths set it back to null.
     */
    public Cancellable downloadTask;
    public Context context;
    /**
     * Lets onResume skip the reload on the first resume, because onActivityCreated has just
     * requested the first page.
     */
    public boolean isFirstResume = true;

    /**
     * Code passed to setState, starting at 1, the value the observers set after a successful load.
     * onResume reloads only while it is 1.
     */
    public int state = 1;
    public BookListBinding binding;
    /**
     * Container that BookListObserver adds the book details fragment into. onCreateView replaces
     * the constructor default when the arguments carry rootContainerId.
     */
    public int rootContainerId;

    public BookListFragment() {
        super();
        this.rootContainerId = 2131296874;
    }

    public static BookListFragment newInstance(BookFilter filter) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("book_filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but also stores a second container id, which onCreateView copies into
     * rootContainerId so that details open in that container.
     */
    public static BookListFragment newInstanceWithRootContainer(BookFilter filter) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("book_filter", filter);
        args.putInt("rootContainerId", 2131297536);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the preview for the given book first, then clears its isReadable flag and releases the
     * tracked task and book, so that another preview can start.
     */
    @Override
    public final void onStateChanged(BookDetails book_details) {
        Logger2.trace();
        openPreview(book_details);
        book_details.isReadable = false;
        adapter.notifyDataSetChanged();
        this.downloadTask = null;
        this.currentBook = null;
    }

    public final void openPreview(BookDetails productSummary) {
        File ebookFile;
        File epubFile;
        String ebookPath;
        String epubPath;
        Objects.toString(this.preferences);
        Logger2.trace();

        // When preferences is null, the trail-record bookkeeping is skipped and only the reader
        // launch below runs.
        if (this.preferences != null) {
            BookDataStore dataSource = this.appDatabase;
            // Each opened preview keeps one trail record. A new book gets a record stamped with
            // the current GMT time, and an existing one only has its read time refreshed.
            if (!dataSource.tableD.hasBook(productSummary.bookId)) {
                BookDataStore dataSource2 = this.appDatabase;

                String nowGmtIso = ReaderUtils.getNowGmtIso();

                dataSource2.tableD.insertTrailRecord(productSummary.toTrailRecord(nowGmtIso));
            } else {
                BookDataStore dataSource3 = this.appDatabase;

                String now = ReaderUtils.getNowGmtIso();
                dataSource3.tableD.updateReadAt(productSummary.bookId, now);
            }
            BookshelfSettingStore prefs = this.preferences;
            // Maximum number of trail records to keep, read from SharedPreferences with a default
            // of 10.
            int previewRecordLimit = ((SharedPreferences) prefs.value).getInt("trail-record-limit", 10);

            BaseDao dao = this.appDatabase.tableD;
            // The count is taken after the insert above, so the book just opened is part of the
            // total compared with the limit.
            long dataSourceRowCount = DatabaseUtils.queryNumEntries(dao.getDatabase(), (String) dao.tableName);
            long previewRecordLimit2 = previewRecordLimit;
            // With a limit of 10 and 13 rows, getTrailRecords(3) returns 3 records. Each one loses its
            // "preview/book/<id>" file and then its row.
            if (dataSourceRowCount > previewRecordLimit2) {
                // Drop the oldest trial records and their downloaded files beyond the limit
                Iterator iterator = this.appDatabase.tableD.getTrailRecords(dataSourceRowCount - previewRecordLimit2).iterator();
                while (iterator.hasNext()) {
                    BaseResource item = (MooTrailRecord) iterator.next();
                    BookFileManager bookFileStorage2 = this.bookFileStorage;
                    File excessBook = bookFileStorage2.getBookFile(1, "preview/book/" + item.id());
                    FileUtils.delete(excessBook);
                    this.appDatabase.tableD.deleteByBookId(item.id());
                }
            }
        }
        // Both preview paths are resolved whether or not the files exist, and the launched
        // activity receives them as absolute-path extras.
        BookFileManager bookFileStorage3 = this.bookFileStorage;
        ebookFile = bookFileStorage3.getBookFile(1, productSummary.getPreviewBookPath());
        BookFileManager bookFileStorage4 = this.bookFileStorage;
        epubFile = bookFileStorage4.getBookFile(1, productSummary.getPreviewEpubPath());

        ebookPath = ebookFile.getAbsolutePath();
        epubPath = epubFile.getAbsolutePath();

        MooBookItem_v3 bookItem = productSummary.toMooBookItem();
        Intent intentToLaunch;
        // Audiobooks go to AudiobookPlayerActivity and everything else goes to ReaderActivity.
        // Both get the same extras, with IS_PREVIEW_BOOK set to true.
        if (bookItem.isAudiobook()) {
            intentToLaunch = new Intent(getContext(), AudiobookPlayerActivity.class);
        } else {
            intentToLaunch = new Intent(getContext(), ReaderActivity.class);
        }

        intentToLaunch.putExtra("BOOK_BOOK_FILE_PATH", ebookPath);
        intentToLaunch.putExtra("BOOK_EPUB_FILE_PATH", epubPath);
        intentToLaunch.putExtra("IS_PREVIEW_BOOK", true);
        intentToLaunch.putExtra("BOOK_ID", bookItem.id);
        intentToLaunch.putExtra("BOOK_TITLE", bookItem.title);
        intentToLaunch.putExtra("BOOK_AUTHOR", bookItem.author);
        intentToLaunch.putExtra("BOOK_PUBLISHER", bookItem.publisher);
        intentToLaunch.putExtra("BOOK_COVER_URL", bookItem.coverUrl);
        intentToLaunch.putExtra("ALLOW_TTS", bookItem.allowTts);
        String bookItemg = String.valueOf(productSummary.price);
        intentToLaunch.putExtra("BOOK_PRICE", bookItemg);
        intentToLaunch.putExtra("PRODUCT_TYPE", bookItem.productType.toString());

        // Started for a result with request code 59231, while onActivityResult below reacts only
        // to request codes 50010 and 5929.
        this.startActivityForResult(intentToLaunch, 59231);
    }

    /**
     * Maps the state code to the visibility of four views. State 0 shows only the empty state, 1
     * only the footer, 2 only the progress bar, 3 the footer and progress bar, and 4 the footer
     * and loading row; any other value hides all four. Every call sets all four views, so the last
     * call fully decides the layout, and it needs a live binding.
     */
    public final void setState(int state) {
        this.state = state;
        int footerVisible;
        if (state != 1 && state != 3 && state != 4) {
            footerVisible = View.GONE;
        } else {
            footerVisible = View.VISIBLE;
        }
        View view = this.binding.footerView;
        LinearLayout footerLayout = (LinearLayout) view;
        footerLayout.setVisibility(footerVisible);
        RelativeButtonBinding emptyStateBinding = this.binding.emptyState;
        int emptyStateVisible;
        if (state == 0) {
            emptyStateVisible = View.VISIBLE;
        } else {
            emptyStateVisible = View.GONE;
        }
        emptyStateBinding.rootLayout.setVisibility(emptyStateVisible);
        int progressbarVisible;
        if (state != 2 && state != 3) {
            progressbarVisible = View.GONE;
        } else {
            progressbarVisible = View.VISIBLE;
        }
        ProgressBarBinding progressBarComposite = this.binding.progressState;
        progressBarComposite.rootLayout.setVisibility(progressbarVisible);
        int loadingVisible;
        if (state != 4) {
            loadingVisible = View.GONE;
        } else {
            loadingVisible = View.VISIBLE;
        }
        View footerView2 = this.binding.loadingView;
        LinearLayout footerLayout2 = (LinearLayout) footerView2;
        footerLayout2.setVisibility(loadingVisible);
    }

    /**
     * Download failure path. It clears the in-progress flag on currentBook, which must therefore
     * still be set, redraws the list and frees the slot for a new preview download. The error code
     * is not used.
     */
    @Override
    public final void onError(int arg1) {
        Logger2.trace();
        this.currentBook.isReadable = false;
        this.adapter.notifyDataSetChanged();
        this.downloadTask = null;
        this.currentBook = null;
    }

    /**
     * Same cleanup as onError, with the same non-null requirement on currentBook.
     */
    @Override
    public final void onMessage(String arg0) {
        Logger2.trace();
        this.currentBook.isReadable = false;
        this.adapter.notifyDataSetChanged();
        this.downloadTask = null;
        this.currentBook = null;
    }

    /**
     * Stores the progress in currentBook.sortOrder and redraws. The download state is kept.
     */
    @Override
    public final void onProgress(int arg0) {
        Logger2.trace();
        this.currentBook.sortOrder = arg0;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // viewModelFactory was assigned in onCreateView, which Android runs before this method, so
        // the provider can build the view model here.
        ViewModelProvider provider = new ViewModelProvider(this, this.viewModelFactory);
        this.viewModel = provider.get(BookshelfViewModel.class);

        BookshelfViewModel vm2 = this.viewModel;
        // The observers are bound to the view lifecycle owner, so they stop when the view is
        // destroyed and binding is nulled. The index selects the BookListObserver branch: 0 adds
        // tag chips, 1 fills the page, 2 and 3 handle the wishlist and download results, 4 the
        // search result, and 5 falls into the default branch that removes an adapter item by
        // position.
        vm2.resultState.observe(getViewLifecycleOwner(), new BookListObserver(this, 0));
        vm2.pageError.observe(getViewLifecycleOwner(), new BookListObserver(this, 1));
        vm2.wishlistError.observe(getViewLifecycleOwner(), new BookListObserver(this, 2));
        vm2.downloadError.observe(getViewLifecycleOwner(), new BookListObserver(this, 3));
        vm2.searchResult.observe(getViewLifecycleOwner(), new BookListObserver(this, 4));
        vm2.loadState.observe(getViewLifecycleOwner(), new BookListObserver(this, 5));

        // If there are no arguments or no filter, the fragment pops itself, but setup still
        // continues and the first load below uses the empty default strings.
        if (this.getArguments() == null) {
            if (this.getFragmentManager() != null) {
                this.getFragmentManager().popBackStack();
            }
        } else {
            BookFilter filter = (BookFilter) this.getArguments().getParcelable("book_filter");
            if (filter == null) {
                if (this.getFragmentManager() != null) {
                    this.getFragmentManager().popBackStack();
                }
            } else {
                this.seedTag = filter.id;
                this.filterType = filter.type;
                this.title = filter.name;
                Logger2.traceStart();
            }
        }

        this.binding.titleText.setText(this.title);
        BookListClickListener listener = new BookListClickListener(this, 1);
        this.binding.backButton.setOnClickListener(listener);

        // The adapter starts with an empty list and observer branch 1 fills it. Row actions reach
        // BookListObserver.onAction through the index 6 instance, and the isAdult and
        // isStoreHide18x preference flags are passed through.
        BookListAdapter baseAdapter = this.adapter = new BookListAdapter(new ArrayList<>(), new BookListObserver(this, 6), this.bookDataSource.preferenceStore.isAdult(), this.bookDataSource.preferenceStore.isStoreHide18x());

        this.binding.recyclerView.setAdapter(baseAdapter);
        this.binding.recyclerView.setHasFixedSize(true);

        RecyclerView recyclerView = this.binding.recyclerView;
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, (LinearLayoutManager) recyclerView.getLayoutManager(), 3));

        WishlistItemDecoration decoration = new WishlistItemDecoration((LibraryBaseActivity) this.getActivity());
        this.binding.recyclerView.addItemDecoration(decoration);

        // The empty-state button retries the same filter load through click action 0.
        this.binding.emptyState.rootLayout.findViewById(2131296649).setOnClickListener(new BookListClickListener(this, 0));

        BookshelfViewModel vm3 = this.viewModel;
        String filterType3 = this.filterType;
        String seedTag3 = this.seedTag;
        // First page request. Later reloads come from onResume, the retry button and the
        // search-result observer.
        vm3.loadPageByType(filterType3, seedTag3);
    }

    /**
     * When a launched activity returns result code 69211 for request code 50010 or 5929, that code
     * is passed on to the host activity, which then finishes. Any other pair of codes is ignored.
     */
    @Override
    public final void onActivityResult(int arg5, int arg6, Intent arg7) {
        super.onActivityResult(arg5, arg6, arg7);
        if (arg5 == 50010 && arg6 == 69211) {
            Activity activity = (LibraryBaseActivity) this.getActivity();
            activity.setResult(69211);
            Activity activity2 = (LibraryBaseActivity) this.getActivity();
            activity2.finish();
            return;
        }
        if (arg5 == 5929 && arg6 == 69211) {
            Activity activity3 = (LibraryBaseActivity) this.getActivity();
            activity3.setResult(69211);
            Activity activity4 = (LibraryBaseActivity) this.getActivity();
            activity4.finish();
        }
    }

    /**
     * The context is kept so that BookListObserver can build its no-preview dialog with it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies are fetched before any view work because onActivityCreated, openPreview and
        // the observers all use them later.
        AppComponent component = this.getComponent();

        this.bookDataSource = (SessionManager) component.sessionManagerProvider.get();
        this.viewModelFactory = component.createViewModelFactory();
        this.readingStatusStore = (DownloadManager) component.downloadManagerProvider.get();
        this.bookFileStorage = (BookFileManager) component.bookFileManagerProvider.get();
        this.appDatabase = (BookDataStore) component.dbProvider.get();
        this.preferences = (BookshelfSettingStore) component.settingStoreProvider.get();

        View rootPrimary = inflater.inflate(2131493035, container, false);

        // Id of the first required view that could not be found
        int missingViewId = 2131296718;
        // Required views are looked up in turn, and missingViewId is set to each id just before
        // its lookup. The first null result falls through every nested if to the exception below,
        // which names that view; for example, a missing recycler view leaves its id in
        // missingViewId.
        ChipGroup chipGroup = (ChipGroup) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131296718);
        if (chipGroup != null) {
            missingViewId = 2131296866;
            View emptyStateView = ReaderUtils.findViewByIdRecursive(rootPrimary, 2131296866);
            if (emptyStateView != null) {
                RelativeButtonBinding emptyState = RelativeButtonBinding.bind(emptyStateView);
                missingViewId = 2131297307;
                BasicIconImage backButton = (BasicIconImage) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131297307);
                if (backButton != null) {
                    missingViewId = 2131297405;
                    LinearLayout loadingView = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131297405);
                    if (loadingView != null) {
                        missingViewId = 2131297677;
                        LinearLayout footerView = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131297677);
                        if (footerView != null) {
                            missingViewId = 2131297680;
                            LinearLayout emptyView = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131297680);
                            if (emptyView != null) {
                                missingViewId = 2131297773;
                                View progressStateView = ReaderUtils.findViewByIdRecursive(rootPrimary, 2131297773);
                                if (progressStateView != null) {
                                    ProgressBarBinding progressState = ProgressBarBinding.bindProgressBar(progressStateView);
                                    missingViewId = 2131298131;
                                    RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131298131);
                                    if (recyclerView != null) {
                                        missingViewId = 2131298148;
                                        HorizontalScrollView filterScroll = (HorizontalScrollView) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131298148);
                                        if (filterScroll != null) {
                                            missingViewId = 2131298779;
                                            if ((Toolbar) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131298779) != null) {
                                                missingViewId = 2131298867;
                                                if ((TextView) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131298867) != null) {
                                                    missingViewId = 2131298902;
                                                    TextView titleText = (TextView) ReaderUtils.findViewByIdRecursive(rootPrimary, 2131298902);
                                                    if (titleText != null) {
                                                        RelativeLayout root = (RelativeLayout) rootPrimary;
                                                        this.binding = new BookListBinding(root, chipGroup, emptyState, backButton, loadingView, footerView, emptyView, progressState, recyclerView, filterScroll, titleText);

                                                        // A rootContainerId argument other than -1 replaces
                                                        // the container chosen in the constructor.
                                                        if (this.getArguments().getInt("rootContainerId", -1) != -1) {
                                                            this.rootContainerId = this.getArguments().getInt("rootContainerId", -1);
                                                        }
                                                        return this.binding.root;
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

        // Reached only when a lookup returned null. The resource name of that id goes into the
        // exception message.
        String resourceId = rootPrimary.getResources().getResourceName(missingViewId);

        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    /**
     * Drops the binding so the destroyed view hierarchy is released. setState and the observers
     * read binding, so they must not run after this.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * The first resume is skipped because onActivityCreated already loaded. On later resumes the
     * book items reload only in state 1, leaving the empty, progress and loading states as they
     * are.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!this.isFirstResume && this.state == 1) {
            this.viewModel.loadBookItems();
        }
        this.isFirstResume = false;
    }

    /**
     * Returns a fixed name instead of the class's own simple name.
     */
    @Override
    public final String getSimpleClassName() {
        return "FilterBookListFragment";
    }
}
