/*
 * Provides a search screen over one shelf. Each edit in the MooSearchView restarts a 500 ms
 * java.util.Timer. searchBooks hands a non-blank keyword to a TaskCallable on the io scheduler and
 * passes its result to a TaskResultConsumer on the main thread. onCreateView injects collaborators
 * from the app component, inflates the bookshelf layout, binds its views and reads the fragment
 * arguments; it throws naming the first missing view. onViewCreated then wires the view model,
 * presenter, search listeners and recycler layout, so it depends on the fields onCreateView
 * filled. Choosing a result clears its saved position and opens either the audiobook player or the
 * reader, and most BookshelfScreen callbacks here do nothing.
 */
package app.bookshelf6;

import app.borrow.MuseumUserState;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.UnlimitedsBookshelfSearchPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;

import app.binding.CardViewsBinding;
import app.binding.RelativeLayoutBinding;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.sync.DownloadManager;
import app.db.BookDataStore;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.account.SessionManager;
import app.library2.ServiceRegistry;
import app.di.AppComponent;
import app.viewmodel.ViewModelFactory;
import app.context.ActionDispatcher;
import app.book.model.BookItemViewModel;
import app.observer.DelayedUiTask;
import app.background.TaskCallable;
import app.bookshelf2.BookshelfCallback;
import app.library.TaskResultConsumer;
import app.melvazo.ErrorLogConsumer;
import app.galvilix.BadgeClickListener;
import app.sync2.BookEventHandler;
import app.unlimited.UnlimitedStoreViewModel;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf7.BookshelfAdapter2;
import app.support.ReaderUtils;
import files.FileUtils;
import search.SearchTextListener;
import app.reader.ui.SearchResultAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;

public class UnlimitedsBookshelfSearchFragment extends BaseBookshelfFragment implements SearchTextListener, BookshelfScreen {

    public UnlimitedsBookshelfSearchPresenter presenter;

    public CardViewsBinding binding;

    /**
     * Starts as BRATATRO; onCreateView overwrites it from the arguments whenever any are present.
     */
    public BookshelfType bookshelfType2 = BookshelfType.BRATATRO;

    public GridLayoutManager layoutManager;

    /**
     * Both come from the fragment arguments; experienceType decides in onMove whether a chosen
     * result opens the player or the reader.
     */
    public String unlimitedTypeId;
    public String experienceType;
    /**
     * This timer is replaced on every keystroke, because a java.util.Timer cannot schedule again
     * once cancelled.
     */
    public Timer debounceTimer = new Timer();

    public BookFileManager bookFileManager;
    public DownloadManager downloadManager;
    public BookDataStore bookDataStore;
    public BookshelfSettingStore bookshelfSettingStore;
    public BookshelfAdapter searchResultAdapter;
    public SessionManager sessionManager;
    public ServiceRegistry serviceRegistry;
    public BookDataStore dataStore;
    public BookSettingPopupWindow bookSettingPopupWindow;
    public BookFileManager fileManager;
    public ViewModelFactory viewHolderFactory;
    public BookshelfDao bookshelfDao;
    public final ActionDispatcher actionDispatcher = new ActionDispatcher(this, 21);

    @Override
    public final void afterTextChanged(Editable editable) {
        // Restart the timer so the search runs 500 ms after the last edit
        debounceTimer.cancel();

        // Scheduling on a cancelled Timer throws IllegalStateException, so a new Timer is needed.
        // Each Timer owns one background thread, and the cancel above ends the previous one.
        debounceTimer = new Timer();
        // The delay is in milliseconds. Typing "abc" quickly schedules three tasks, but the first
        // two are discarded by cancel, so only one task runs, 500 ms after the "c".
        debounceTimer.schedule(new DelayedUiTask(this, 4), 500L);

    }

    /** The search box's back arrow: leaves the search screen. */
    public final void onSearchAction() {
        // Uses the activity's back handling; getActivity() is null once the fragment is detached,
        // so this may only run while attached.
        getActivity().onBackPressed();
    }

    @Override
    public final void onCancel() {
        // Cancelling reruns searchBooks against whatever text the box now holds; with a blank box
        // that only hides the summary.
        searchBooks();
    }

    @Override
    public final void onSearch(String text) {

    }

    public final void searchBooks() {

        // The keyword is read from the search box at call time, not taken from the edit event, so
        // it reflects the latest text.
        String keyword = ((MooSearchView) binding.rightRow).getText().toString();
        // getTrimmedLength ignores leading and trailing whitespace, so "   " counts as empty: the
        // summary is hidden and no query is started.
        if (TextUtils.getTrimmedLength(keyword) == 0) {
            binding.summaryText.setVisibility(View.GONE);
            return;
        }

        // fromCallable defers the TaskCallable until subscribe. subscribeOn(io) runs it off the
        // main thread, and observeOn(mainThread) delivers its result where views may be touched.
        // The BookshelfCallback runs at subscription time. Errors go to ErrorLogConsumer, so
        // RxJava does not raise OnErrorNotImplementedException.
        Observable.fromCallable(new TaskCallable(14, this, keyword)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new BookshelfCallback(this, 19)).subscribe(new TaskResultConsumer(17, this, keyword), new ErrorLogConsumer(16));
    }

    @Override
    public final void onAddToShelf(BookItemViewModel viewModel) {

        // In this screen the callback removes the item's files through FileUtils with the download
        // manager and data store, then refreshes that view model.
        FileUtils.deleteBookFiles(downloadManager, viewModel.bookItem, bookDataStore);
        viewModel.refresh();
    }

    @Override
    public final void resetSelection() {

    }

    @Override
    public final void onMove(BookItemViewModel viewModel) {

        MooBookItem bookItem = viewModel.bookItem;

        // Clears the saved position, keyed by illustrator (the id of the reading, or on the
        // listening shelf the playback, that the search joined), before the activity switches.
        ("playback".equals(experienceType) ? bookDataStore.mediaPlaybacks : bookDataStore.bookStore).resetProgress(bookItem.illustrator);

        // Only the exact string "playback" opens the audiobook player. Null, which is what you get
        // when no arguments were given, and any other value open the reader. The host activity
        // must be a LibraryActivity or the cast throws.
        if("playback".equals(experienceType)) {
            ((LibraryActivity) getActivity()).openAudiobookPlayer(bookItem);
        } else {
            ((LibraryActivity) getActivity()).openReader(bookItem);
        }
    }

    @Override
    public final void exitEditMode() {

    }

    @Override
    public final void setFilter(BookshelfAdapter2 bookshelfAdapter) {

    }

    @Override
    public final void setSelectedCount(int count) {

    }

    @Override
    public final void setSelectAllState(boolean isAllDownloaded) {

    }

    @Override
    public final void showMessage(int resId, String msg) {

    }

    @Override
    public final void showProgress(int show) {

    }

    @Override
    public final void showDocumentAction(BookFileManager bookFileManager, BookItemViewModel viewModel) {

    }

    @Override
    public final void applySettings(BookshelfSetting bookshelfSettingStore) {

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inject dependencies from the app component
        AppComponent component = getComponent();
        // Fields are filled from the component's providers. Some providers are read twice, for
        // example bookDataStoreProvider for bookDataManager, bookDataStore and dataStore, so
        // whether those fields share one instance depends on the provider's scoping.
        userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
        viewHolderFactory = component.createViewModelFactory();
        bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();
        bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
        downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();
        bookshelfSettingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        sessionManager = (SessionManager) component.sessionManagerProvider.get();
        serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        dataStore = (BookDataStore) component.bookDataStoreProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        fileManager = (BookFileManager) component.bookFileManagerProvider.get();
        viewHolderFactory = component.createViewModelFactory();
        // Inflating with a null parent and attachToRoot false leaves the root unattached; the
        // fragment manager adds it to the container after onCreateView returns.
        View view2 = getLayoutInflater().inflate(R.layout.bookshelf_fragment, null, false);
        // i always holds the id of the lookup in progress. Each nested if proceeds only when its
        // view was found, so the first null lookup falls through to the throw with i still naming
        // that id.
        int i = R.id.bookshelf_detail_layout;
        GridView gridView = (GridView) ReaderUtils.findViewByIdRecursive(view2, R.id.bookshelf_detail_layout);
        if (gridView != null) {
            i = R.id.bookshelf_grid;
            // The grid id is cast to ImageView, so a view of another class there throws
            // ClassCastException rather than the NullPointerException at the end.
            ImageView textView2 = (ImageView) ReaderUtils.findViewByIdRecursive(view2, R.id.bookshelf_grid);
            if (textView2 != null) {
                // The inflated root is cast to RelativeLayout and handed to CardViewsBinding as
                // its first view.
                RelativeLayout relativeLayout2 = (RelativeLayout) view2;
                i = R.id.bookshelf_list;
                ListView listView = (ListView) ReaderUtils.findViewByIdRecursive(view2, R.id.bookshelf_list);
                if (listView != null) {
                    i = R.id.bookshelf_progress;
                    ProgressBar progressBar = (ProgressBar) ReaderUtils.findViewByIdRecursive(view2, R.id.bookshelf_progress);
                    if (progressBar != null) {
                        i = R.id.bookshelf_recycler_view;
                        RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(view2, R.id.bookshelf_recycler_view);
                        if (recyclerView != null) {
                            i = R.id.bookstore_sort_types;
                            RelativeLayout relativeLayout3 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(view2, R.id.bookstore_sort_types);
                            if (relativeLayout3 != null) {
                                i = R.id.content_container;
                                RelativeLayout relativeLayout4 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(view2, R.id.content_container);
                                if (relativeLayout4 != null) {
                                    i = R.id.footer;
                                    View padding = ReaderUtils.findViewByIdRecursive(view2, R.id.footer);
                                    if (padding != null) {
                                        // The footer view gets its own RelativeLayoutBinding
                                        // through bindAlternate before it is passed to the outer
                                        // binding.
                                        RelativeLayoutBinding binding_1 = RelativeLayoutBinding.bindAlternate(padding);
                                        i = R.id.search_view;
                                        MooSearchView mooSearchView = (MooSearchView) ReaderUtils.findViewByIdRecursive(view2, R.id.search_view);
                                        if (mooSearchView != null) {
                                            i = R.id.summary_text;
                                            TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(view2, R.id.summary_text);
                                            if (textView3 != null) {
                                                // The binding is built only after every lookup
                                                // succeeded, so it never holds a null view.
                                                this.binding = new CardViewsBinding(relativeLayout2, textView2, recyclerView, relativeLayout3, relativeLayout4, binding_1, mooSearchView, textView3);

                                                Bundle args = getArguments();
                                                if (args != null) {
                                                    // getSerializable returns null when the key is
                                                    // absent, so bookshelfType2 can become null even
                                                    // with arguments present. Without arguments it stays
                                                    // BRATATRO.
                                                    this.bookshelfType2 = (BookshelfType) args.getSerializable("bookshelfType");
                                                    this.unlimitedTypeId =  args.getString("unlimitedTypeId");
                                                    this.experienceType = args.getString("experienceType");
                                                }

                                                // The inherited bookshelfType is set to UNLIMITEDS
                                                // whatever the arguments say, while bookshelfType2
                                                // keeps what the arguments gave.
                                                bookshelfType = BookshelfType.UNLIMITEDS;
                                                return (RelativeLayout) this.binding.avatarImage;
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
        // Reached only when a lookup returned null. getResourceName turns i into the full
        // package:type/entry name, so a missing search box reports its search_view entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view2.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        // Cancelling discards pending debounce tasks so none is started after the views are gone.
        // Clearing binding drops the view references, so any code touching binding after this sees
        // null.
        debounceTimer.cancel();
        this.binding = null;
    }

    @Override
    public final String getSimpleClassName() {
        return "UnlimitedsBookshelfSearchFragment";
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the reader or player that onMove opened.
        setProgressVisible(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The view model comes from the factory set in onCreateView, so this step must follow it.
        // bookItemResult is observed with the fragment itself as the LifecycleOwner.
        this.permissionChecker = new ViewModelProvider(this, viewHolderFactory).get(UnlimitedStoreViewModel.class);
        this.permissionChecker.bookItemResult.observe(this, new BookEventHandler(this, 8));

        // The presenter receives the injected collaborators; its view and bookshelfType are
        // assigned directly afterwards, with the type set to UNLIMITEDS like the fragment's own.
        this.presenter = new UnlimitedsBookshelfSearchPresenter(getContext(), bookshelfDao, downloadManager, fileManager, dataStore, serviceRegistry, sessionManager);

        this.presenter.view = this;
        this.presenter.bookshelfType = BookshelfType.UNLIMITEDS;

        ((MooSearchView) this.binding.rightRow).setState(MooSearchView.STATE.TYPING);
        ((MooSearchView) this.binding.rightRow).setOnSearchTextChangedListener(this);

        // A span count of 1 makes a single-column vertical grid, so results lay out like a list.
        this.layoutManager = new GridLayoutManager(getContext(), 1);
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ((RecyclerView) this.binding.actionView).setLayoutManager(layoutManager);
        ((MooSearchView) this.binding.rightRow).setOnBackClickListener(new BadgeClickListener(this, 23));
    }
}
