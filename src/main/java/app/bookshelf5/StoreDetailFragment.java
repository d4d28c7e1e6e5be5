/*
 * Shows one store page of books and lets the user read a downloaded preview. The page's type and
 * title come from a StorePage argument, and loading goes through a fragment-scoped
 * BookshelfViewModel whose LiveData results arrive through StoreResultObserver instances.
 * onCreateView injects dependencies and builds the view binding. onViewCreated then wires the view
 * model, adapter, scroll listener and an optional snackbar, shows progress and calls loadContent.
 * downloadAndOpen opens the reader at once when the preview file exists, and otherwise starts one
 * Cancellable download at a time. That download's callbacks update currentBook and release
 * downloadTask. openReader records the trial read, trims old trial records and their files, and
 * starts a reader for a result, which onActivityResult handles.
 */
package app.bookshelf5;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;

import app.oblanex.AuthManager;
import app.account.SessionManager;
import app.account.ReaderStateListener;
import app.background.DispatchClickListener;
import app.bookdetails.NoSwipeBehavior;
import app.book.model.BookDetails;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.di.AppComponent;
import library.reviews.LoadMoreScrollListener;
import app.notification.StoreCallback;
import app.reader.BookFileManager;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import app.utils.AppHelper;
import app.viewmodel.ViewModelFactory;

import dao.BaseDao;
import app.wishlist.WishlistItemDecoration;

import app.download.Cancellable;

import files.FileUtils;

import logging.Logger2;

import resource.Resource;

import com.google.android.material.snackbar.Snackbar;

import store.search.results.BookListAdapter;
import store.search.results.StoreCollectionAction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.Classes.Store.StoreCategory;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.v3.BaseResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.profile.StringSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoreDetailFragment extends BaseLibraryFragment
        implements ReaderStateListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set in onCreateView and read in onViewCreated, so it relies on the fragment calling them in
     * that order.
     */
    public ViewModelFactory viewModelFactory;
    /**
     * Scoped to this fragment through ViewModelProvider, so loadContent, onResume and
     * onActivityResult all share one instance and its page state.
     */
    public BookshelfViewModel viewModel;
    /**
     * Created in onViewCreated. Every download callback redraws it with notifyDataSetChanged,
     * because the preview flags live on its items.
     */
    public BookListAdapter adapter;
    /**
     * When this is null, category clicks and selections are ignored.
     */
    public StoreCallback listener;
    /**
     * Read from the "page" argument in onViewCreated. loadContent branches on its pageType and
     * passes its pageTitle on.
     */
    public StorePage storePage;
    /**
     * Holds the views found in onCreateView and is cleared in onDestroyView. showState and the
     * other view accesses work only between those two calls.
     */
    public AuthManager binding;
    /**
     * Stops the first onResume from reloading, since onViewCreated already started a load.
     */
    public boolean firstResume = true;
    public SessionManager syncer;
    /**
     * onItemClick indexes this directly by position, while onItemSelected shifts the position down
     * by one.
     */
    public List<StoreCategory> categories;
    public BookshelfSettingStore settingStore;
    public BookFileManager bookFileManager;
    public BookDataStore bookDataStore;
    /**
     * The book whose preview is downloading. It is assigned only when no download runs, and
     * onStateChanged, onError and onMessage all clear it.
     */
    public BookDetails currentBook;
    public Snackbar snackbar;
    public UserPreferenceStore userPreferenceStore;
    public DownloadManager downloadManager;
    /**
     * Non-null while a preview download runs. It is the guard that allows only one download at a
     * time.
     */
    public Cancellable downloadTask;

    public final void downloadAndOpen(StoreCollectionAction action) {
        BookDetails bookModel = action.model;
        // While a download runs, currentBook keeps pointing at that download's book, so its
        // progress callbacks do not update the newly tapped one.
        if (downloadTask == null) {
            currentBook = bookModel;
        }
        try {
            // Only the preview book file's existence decides whether to open at once. If it
            // exists, the reader opens even while another download is running.
            File file = bookFileManager.getBookFile(1, bookModel.getPreviewBookPath());
            if (file.exists()) {
                openReader(bookModel);
            } else {
                // A tap on a missing preview is ignored while another download is in progress. It
                // also skips the analytics logging below.
                if (downloadTask != null) {
                    return;
                }

                // The flag stays set for the whole download. onStateChanged, onError and
                // onMessage each clear it and null downloadTask and currentBook, which lets the
                // next download start.
                bookModel.isReadable = true;
                adapter.notifyDataSetChanged();

                File bookFile = bookFileManager.getBookFile(1, bookModel.getPreviewBookPath());
                File epubFile = bookFileManager.getBookFile(1, bookModel.getPreviewEpubPath());
                // The task gets both target files and the data store, and this fragment receives
                // its progress and completion callbacks.
                downloadTask = new Cancellable(bookDataStore, bookModel, epubFile, bookFile);
                downloadTask.setCallback(this);
                downloadTask.start();
            }

            // The description and trial-reading analytics run after either branch, whether the
            // book opened or its download started.
            bookModel.describe();
            Logger2.log();
            AppHelper.logTrialReadingQG(bookModel);
            AppHelper.logTrialReadingFirebase(bookModel);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void openReader(BookDetails bookModel) {
        Logger2.log();
        // Without a setting store, the trial-record bookkeeping is skipped, but the reader still
        // opens.
        if (settingStore != null) {
            // A book read before keeps one record with its read time refreshed. A new book gets a
            // record stamped with the current GMT time.
            if (!bookDataStore.tableD.hasBook(bookModel.bookId)) {
                bookDataStore.tableD.insertTrailRecord(bookModel.toTrailRecord(ReaderUtils.getNowGmtIso()));
            } else {
                bookDataStore.tableD.updateReadAt(bookModel.bookId, ReaderUtils.getNowGmtIso());
            }
            // Keep the trial records within the configured limit, dropping the oldest previews.
            int recordLimit = ((SharedPreferences) settingStore.value).getInt("trail-record-limit", 10);
            BaseDao table = bookDataStore.tableD;
            // Counts every row in the trial table. For example, with the default limit of 10 and
            // 13 rows, getTrailRecords(3) returns 3 records. Each one has its preview files under
            // "preview/book/<id>" deleted and its row removed, which leaves 10.
            long recordCount = DatabaseUtils.queryNumEntries(table.getDatabase(), (String) table.tableName);
            long limit = recordLimit;
            if (recordCount > limit) {
                Iterator iterator = bookDataStore.tableD.getTrailRecords(recordCount - limit).iterator();
                while (iterator.hasNext()) {
                    BaseResource record = (MooTrailRecord) iterator.next();
                    FileUtils.delete(bookFileManager.getBookFile(1, "preview/book/" + record.id()));
                    bookDataStore.tableD.deleteByBookId(record.id());
                }
            }
        }
        File bookFile = bookFileManager.getBookFile(1, bookModel.getPreviewBookPath());
        File epubFile = bookFileManager.getBookFile(1, bookModel.getPreviewEpubPath());
        String bookFilePath = bookFile.getAbsolutePath();
        String epubFilePath = epubFile.getAbsolutePath();

        // Most extras come from this converted item. Price instead comes from bookModel and is
        // passed as a string.
        MooBookItem_v3 storeModel = bookModel.toMooBookItem();

        Intent intent;
        // Audiobooks open the audiobook player and everything else opens the reader. Both receive
        // the same extras.
        if (storeModel.isAudiobook()) {
            intent = new Intent(getContext(), AudiobookPlayerActivity.class);
        } else {
            intent = new Intent(getContext(), ReaderActivity.class);
        }
        intent.putExtra("BOOK_BOOK_FILE_PATH", bookFilePath);
        intent.putExtra("BOOK_EPUB_FILE_PATH", epubFilePath);
        intent.putExtra("IS_PREVIEW_BOOK", true);
        intent.putExtra("BOOK_ID", storeModel.id);
        intent.putExtra("BOOK_TITLE", storeModel.title);
        intent.putExtra("BOOK_AUTHOR", storeModel.author);
        intent.putExtra("BOOK_PUBLISHER", storeModel.publisher);
        intent.putExtra("BOOK_COVER_URL", storeModel.coverUrl);
        intent.putExtra("ALLOW_TTS", storeModel.allowTts);
        intent.putExtra("BOOK_PRICE", String.valueOf(bookModel.price));
        intent.putExtra("PRODUCT_TYPE", storeModel.productType.toString());
        intent.putExtra("BOOK_PUBLISHED_AT", storeModel.publishedAt);
        intent.putExtra("BOOK_DESCRIPTION", storeModel.description);
        intent.putExtra("MAIN_CATEGORY", storeModel.mainCategory);
        intent.putExtra("FULL_CATEGORIES", storeModel.fullCategories);
        intent.putExtra("UNIT_TYPE", storeModel.unitType);
        intent.putExtra("UNIT_COUNT", storeModel.unitCount);
        intent.putExtra("LANGUAGE", storeModel.language);
        // onActivityResult acts on resultCode alone and never checks this request code.
        startActivityForResult(intent, 59231);
    }

    @Override
    public final void onStateChanged(BookDetails bookModel) {
        Logger2.log();
        openReader(bookModel);
        bookModel.isReadable = false;
        adapter.notifyDataSetChanged();
        downloadTask = null;
        currentBook = null;
    }

    /**
     * Starts loading for the current pageType. An unknown type loads nothing, and the progress
     * indicator from onViewCreated stays up.
     */
    public final void loadContent() {
        String pageType = this.storePage.pageType;
        StringBuilder builder;
        switch(pageType) {
            // The campaign page talks to the repository directly instead of going through a view
            // model loader.
            case "campaign": {
                BookshelfViewModel viewModel = this.viewModel;
                String pageUrl = this.storePage.pageTitle;
                // Offline, only the first page (pageLoaded 0) reports an error. Later load-more
                // pages stop without one.
                if (!viewModel.networkMonitor.isOnline()) {
                    if (viewModel.pageLoaded == 0) {
                        viewModel.pageError.postValue(Resource.noNetwork());
                    }
                    return;
                }
                // The repository is the same BookStatusChecker type that ResponseMapper uses. Kind
                // 5 makes each page arrive as a Resource holding a Pair of total_count and books.
                BookStatusChecker checker = viewModel.repository;
                int page = viewModel.pageLoaded;
                // pageTitle is used as the base URL here. The page size is 100, so page 2
                // requests offset 200 with count 100.
                checker.client.getMooService().getApi()
                        .getBooksByNextPageUrl(new StringBuilder().append(pageUrl).append("&page[offset]=")
                        .append(page * 100).append("&page[count]=100").toString())
                        .map(new ResponseMapper(checker, 5)).subscribeOn(Schedulers.io())
                        .doOnSubscribe(new BookListConsumer(viewModel, 1)).doFinally(new LoadingResetAction(viewModel, 1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BookListConsumer(viewModel, 2), new BookListConsumer(viewModel, 3));
                return;
            }
            case "category": {
                // The title "all" loads only categories, with "0" as the argument. Any other title
                // loads both that category's books and its categories.
                if (this.storePage.pageTitle.equals("all")) {
                    this.viewModel.loadCategories("0");
                } else {
                    this.viewModel.loadPageByType("categories", this.storePage.pageTitle);
                    this.viewModel.loadCategories(this.storePage.pageTitle);
                }
                return;
            }
            case "collection": {
                this.viewModel.loadBooksByFilter("collection", this.storePage.pageTitle);
                return;
            }
            case "ranks": {
                this.viewModel.loadBooksByFilter("ranks", this.storePage.pageTitle);
                return;
            }
            // These types are pluralised into the loadPageByType type, so "publisher" becomes
            // "publishers" and "contributor" becomes "contributors".
            case "installment":
            case "contributor":
            case "publisher": {
                builder = new StringBuilder();
                builder.append(this.storePage.pageType);
                builder.append("s");
                this.viewModel.loadPageByType(builder.toString(), this.storePage.pageTitle);
                return;
            }
            case "block": {
                this.viewModel.loadBooksByFilter("block", this.storePage.pageTitle);
                return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies are pulled from the app component before inflation. onViewCreated and the
        // download path rely on them being set here.
        AppComponent component = getComponent();
        viewModelFactory = component.createViewModelFactory();
        syncer = (SessionManager)component.sessionManagerProvider.get();
        downloadManager = (DownloadManager)component.downloadManagerProvider.get();
        userPreferenceStore = (UserPreferenceStore)component.userPreferenceStoreProvider.get();
        bookFileManager = (BookFileManager)component.bookFileManagerProvider.get();
        bookDataStore = (BookDataStore)component.dbProvider.get();
        settingStore = (BookshelfSettingStore)component.settingStoreProvider.get();
        View view = inflater.inflate(2131493062, container, false);
        // Each required child is looked up in turn; the id of the first missing one is reported.
        int missingId = 2131296659;
        // Some children are only checked for presence and not kept. Any one of them being absent
        // still fails the whole view.
        if ((TextView) ReaderUtils.findChildViewById(view, 2131296659) != null) {
            missingId = 2131296866;
            View buttonView = ReaderUtils.findChildViewById(view, 2131296866);
            if (buttonView != null) {
                RelativeButtonBinding buttonBinding = RelativeButtonBinding.bind(buttonView);
                missingId = 2131296941;
                if ((ImageView) ReaderUtils.findChildViewById(view, 2131296941) != null) {
                    missingId = 2131296942;
                    if ((TextView) ReaderUtils.findChildViewById(view, 2131296942) != null) {
                        // The inflated root must be a RelativeLayout. It is passed to AuthManager
                        // twice, once as the root and once as the content view.
                        RelativeLayout root = (RelativeLayout) view;
                        missingId = 2131296944;
                        if ((MooSearchView) ReaderUtils.findChildViewById(view, 2131296944) != null) {
                            missingId = 2131297405;
                            LinearLayout firstLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297405);
                            if (firstLayout != null) {
                                missingId = 2131297410;
                                LinearLayout secondLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297410);
                                if (secondLayout != null) {
                                    missingId = 2131297677;
                                    LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297677);
                                    if (thirdLayout != null) {
                                        missingId = 2131297773;
                                        View progressView = ReaderUtils.findChildViewById(view, 2131297773);
                                        if (progressView != null) {
                                            ProgressBarBinding progressBinding = ProgressBarBinding.bind(progressView);
                                            missingId = 2131298041;
                                            if ((RecyclerView) ReaderUtils.findChildViewById(view, 2131298041) != null) {
                                                missingId = 2131298131;
                                                RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildViewById(view, 2131298131);
                                                if (recyclerView != null) {
                                                    missingId = 2131298224;
                                                    RelativeLayout errorLayout = (RelativeLayout) ReaderUtils.findChildViewById(view, 2131298224);
                                                    if (errorLayout != null) {
                                                        missingId = 2131298779;
                                                        MooToolbar toolbar = (MooToolbar) ReaderUtils.findChildViewById(view, 2131298779);
                                                        if (toolbar != null) {
                                                            binding = new AuthManager(root, buttonBinding, root, firstLayout, secondLayout,
                                                                    thirdLayout, progressBinding, recyclerView, errorLayout, toolbar, 10);
                                                            return root;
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
        // missingId still holds the id of the check that failed. For example, a missing toolbar
        // reports the toolbar's resource name in the exception.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Dropping the binding keeps the destroyed views from being held. A non-null listener also
        // triggers a screen-view log.
        super.onDestroyView();
        binding = null;
        if(this.listener != null) {
            AppHelper.logScreenView("StoreFragmentV3", "StoreFragmentV3");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cancels any preview download still running and closes the snackbar when the fragment
        // leaves its activity.
        if(this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        if(this.snackbar != null) {
            this.snackbar.dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions outside categories are ignored. Inside the range, the position maps directly
        // to a category.
        if(position >= 0 && position < this.categories.size()) {
            StoreCategory category = this.categories.get(position);
            StorePage page = new StorePage(category);
            if(this.listener != null) {
                this.listener.openStorePage(page);
            }
        }
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The spinner's own selected position is used, shifted down by one, so its first entry
        // opens nothing. For example, a selection of 3 opens categories[2].
        int index = parent.getSelectedItemPosition() - 1;
        if(index >= 0 && index < this.categories.size()) {
            StoreCategory category = this.categories.get(index);
            StorePage page = new StorePage(category);
            if(this.listener != null) {
                this.listener.openStorePage(page);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    @Override
    public final void onError(int errCode) {
        Logger2.log();
        // Resets the download state the same way onMessage does. The error code itself is not
        // used.
        currentBook.isReadable = false;
        adapter.notifyDataSetChanged();
        downloadTask = null;
        currentBook = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each later resume, such as returning from the reader, reloads the book items.
        if(!this.firstResume) {
            this.viewModel.loadBookItems();
        }

        this.firstResume = false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = (new ViewModelProvider(this, viewModelFactory)).get(BookshelfViewModel.class);
        // The "page" argument must be present, because every later step reads storePage.
        storePage = (StorePage)getArguments().getSerializable("page");
        // One observer class serves all six streams, selected by kinds 0 to 5. Kind 6 is the
        // adapter's item callback.
        viewModel.pageError.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 0));
        viewModel.categoryError.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 1));
        viewModel.wishlistError.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 2));
        viewModel.downloadError.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 3));
        viewModel.searchResult.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 4));
        viewModel.loadState.observe(this.getViewLifecycleOwner(), new StoreResultObserver(this, 5));
        // Only the progress indicator shows until a result observer changes the state.
        this.showState(2);
        ((MooToolbar)binding.toolbar).setTitle(this.storePage.categoryId);
        ((MooToolbar)binding.toolbar).setNavigationOnClickListener(new StoreClickListener(this, 3));
        // The adapter starts empty, and the two preference flags are read once here.
        adapter = new BookListAdapter(new ArrayList(), new StoreResultObserver(this, 6), userPreferenceStore.isAdult(), userPreferenceStore.isStoreHide18x());
        ((RecyclerView)binding.recyclerView).setAdapter(((RecyclerView.Adapter)adapter));
        ((RecyclerView)binding.recyclerView).setHasFixedSize(true);
        RecyclerView recyclerview = (RecyclerView)binding.recyclerView;
        recyclerview.addOnScrollListener(new LoadMoreScrollListener(this, (LinearLayoutManager)recyclerview.getLayoutManager(), 4));
        ((RecyclerView)binding.recyclerView).addItemDecoration(new WishlistItemDecoration(((LibraryBaseActivity)this.getActivity())));
        // The snackbar appears only on page "229" while the preference is true. Clearing the
        // preference right away means it shows once.
        if(this.storePage.pageTitle.equals("229") && ((SharedPreferences) userPreferenceStore.value).getBoolean("show_moosound_snackbar", false)) {
            userPreferenceStore.setShowMooSoundSnackbar(false);
            String packageName = this.getString(2131820625);
            // getLaunchIntentForPackage returns null when that package has no launchable activity
            // installed. The button text is changed only when an intent exists, and the listener
            // receives the intent even when it is null.
            Intent iLaunch = this.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            // The snackbar has no text, stays up indefinitely and has a transparent background.
            // Its whole look comes from the custom layout added below.
            this.snackbar = Snackbar.make(((RelativeLayout)binding.root), "", Snackbar.LENGTH_INDEFINITE);
            View customLayout = this.getLayoutInflater().inflate(2131493084, null);
            if(iLaunch != null) {
                ((TextView)customLayout.findViewById(2131296543)).setText(2131820635);
            }

            ((Snackbar.SnackbarLayout)this.snackbar.getView()).setBackgroundColor(android.graphics.Color.TRANSPARENT);
            Button btn = (Button)customLayout.findViewById(2131296543);
            btn.setTransformationMethod(null);
            btn.setOnClickListener(new DispatchClickListener(this, iLaunch, packageName, 7));
            ((ImageView)customLayout.findViewById(2131297137)).setOnClickListener(new StoreClickListener(this, 1));
            this.snackbar.setBehavior(new NoSwipeBehavior(1));
            ((Snackbar.SnackbarLayout)this.snackbar.getView()).addView(customLayout);
            this.snackbar.show();
        }

        // Loading starts only after every observer is attached, so early results are not missed.
        // The retry layout's listener is set afterwards.
        this.loadContent();
        ((LinearLayout)binding.retryLayout).setOnClickListener(new StoreClickListener(this, 0));
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final String getSimpleClassName() {
        return "StoreDetailFragment";
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE. State 0 shows the load-fail button, 1 the content
     * (the book list; binding.errorLayout), 2 the progress indicator, and 3 both content and
     * progress. Any other value hides all three.
     */
    public final void showState(int state) {
        ((RelativeLayout)binding.errorLayout).setVisibility((state == 1) || (state == 3) ? View.VISIBLE : View.GONE);
        ((RelativeButtonBinding)binding.buttonBinding).rootLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding)binding.progressBinding).rootLayout.setVisibility((state == 2) || (state == 3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 69211 switches the library to tab 1 and resets its container. 70211 only resets the
        // container. Any other result, including a cancel, refreshes the pending flags.
        if(resultCode == 69211) {
            ((LibraryActivity)this.getActivity()).selectTab(1);
            ((LibraryActivity)this.getActivity()).fragmentContainer.reset();
            return;
        }

        if(resultCode == 70211) {
            ((LibraryActivity)this.getActivity()).fragmentContainer.reset();
        }
        else {
            BookListAdapter adapter = this.adapter;
            BookshelfViewModel view = this.viewModel;
            ArrayList bookModels = view.pageItems;
            Iterator bookModel = bookModels.iterator();
            while(true) {
                if(!bookModel.hasNext()) {
                    // The adapter now shares the view model's pageItems list itself.
                    adapter.items = ((List)bookModels);
                    this.adapter.notifyDataSetChanged();
                    return;
                }

                Object next = bookModel.next();
                BookDetails currentItem = (BookDetails)next;
                StringSet stringSet = view.userSession;
                String bookId = ((BookDetails)next).bookId;
                // Unlike ResponseMapper, this both sets and clears isPending to match the
                // session's current id set.
                currentItem.isPending = stringSet.items.contains(bookId);
            }
        }
    }

    @Override
    public final void onProgress(int percent) {
        Logger2.log();
        // The download percent is stored in currentBook.sortOrder, and the whole list is redrawn
        // on every progress update.
        currentBook.sortOrder = percent;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onMessage(String message) {
        // Same reset as onError, and the message is not used.
        Logger2.log();
        currentBook.isReadable = false;
        adapter.notifyDataSetChanged();
        downloadTask = null;
        currentBook = null;
    }

    public static final int STATE_NONE = 0;
}
