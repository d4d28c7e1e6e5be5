/*
 * Runs a bookshelf screen. onCreateView builds an IntegratedBookshelfPresenter and the view
 * binding, onViewCreated wires the toolbar, filter bar, sort and category controls, and
 * onDestroyView takes the wiring down. The presenter updates the screen through the overridden
 * callbacks, such as showMessage, setSelectedCount and setSelectAllState, which PresenterConsumer
 * calls after each load. Clicks go through ToolbarClickListener, dialog buttons through
 * ConfirmDialogClickListener and borrow results through ResultObserver. Category choices flow from
 * the filter view through filterSubject into BookshelfConsumer. binding is non-null only between
 * onCreateView and onDestroyView, and these callbacks use it without checking.
 */
package app.bookshelf8;

import androidx.lifecycle.ViewModelProvider;
import app.bookshelf.ItemClickListener;
import app.bookshelf.GridSpanLookup;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf3.DismissHandler;
import app.bookshelf4.DashboardFragment;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.BookshelfScreen;
import app.bookshelf6.Refreshable;
import app.bookshelf7.BookshelfAdapter2;
import app.binding.BookListBinding;
import app.binding.FilterBarBinding;
import app.binding.RelativeButtonBinding;
import app.account.SessionManager;
import app.book.model.BookItemViewModel;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.popup.BookshelfFilterPopup;
import app.library.popup.SorterPopupWindow;
import app.library2.ServiceRegistry;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.sync3.SyncController;

import helpers.FragmentTransactions;

import logging.Logger2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.integrated.IntegratedBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.model.MooUser;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class IntegratedBookshelfFragment extends BaseBookshelfFragment implements View.OnClickListener,
        BatchMenuListener, Refreshable, BookshelfScreen {

    /**
     * Holds the inflated views. It is assigned at the end of onCreateView and cleared last in
     * onDestroyView.
     */
    public BookListBinding binding;
    /**
     * Carries category filter strings from categoryFilterView to BookshelfConsumer kind 1. A new
     * subject is created in each onViewCreated.
     */
    public PublishSubject filterSubject;
    /**
     * Collects the subscription made in onViewCreated, and onDestroyView disposes it. It must
     * exist before BookshelfConsumer kind 0 adds to it.
     */
    public CompositeDisposable disposables;

    /**
     * Opens a filter popup loaded with setting and anchored on the filter button. This fragment
     * acts as both its click listener and its presenter, and DismissHandler kind 27 gets its
     * dismiss event. The popup always uses a fixed BookshelfType constant, not this.bookshelfType.
     */
    @Override
    public final void applySettings(BookshelfSetting setting) {
        // 套用設定到篩選彈窗
        Context context = getContext();
        MooUser user = userInfoHolder.user;
        BookshelfType bookshelfType = BookshelfType.BRATATRO;
        BookshelfFilterPopup filterPopup = new BookshelfFilterPopup(context, bookshelfType, user);
        filterPopup.clickListener = this;
        filterPopup.presenter = this;
        filterPopup.setting = setting;
        filterPopup.dismissListener = new DismissHandler(this, 27);
        // The setting is applied before showAtLocation, so the popup's state is filled in before
        // it appears.
        filterPopup.applySetting(setting);
        filterPopup.setAnimationStyle(2131886858);
        filterPopup.showAtLocation(binding.filterButton, 0, 0, 0);
    }

    /**
     * Rebinds the drop-down toolbar from the ordinal of the current bookshelfType. onViewCreated
     * calls this once, after it inflates the toolbar menu.
     */
    @Override
    public final void exitEditMode() {
        DropDownToolbar dropDownToolbar = this.dropDownToolbar;
        int ordinal = this.bookshelfType.ordinal();
        userInfoHolder.getClass();
        BookshelfTypesUtils.bindDropDownToolbar(dropDownToolbar, ordinal);
    }

    /**
     * Reads the archive filter from the setting held in bookshelfSettingStore, not from the
     * presenter's bookshelfSettings field.
     */
    @Override
    public final boolean isArchivedFilter() {
        return presenter.bookshelfSettingStore.getBratatroSetting().archiveFilter.equals(BookshelfArchiveFilter.ARCHIVED);
    }

    /**
     * Cancelling only asks the presenter to reload the shelf.
     */
    @Override
    public final void onCancel() {
        presenter.refreshBookshelf();
    }

    /**
     * Batch mode starts on the bar first, then the menu closes, and only then is the bar set up.
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow menuPopupWindow, BatchBar batchBar) {
        startBatchMode(batchBar);
        menuPopupWindow.dismiss();
        setupBatchBar(batchBar);
    }

    /**
     * Passes the presenter's current bookshelfSettings back through resetFilters.
     */
    @Override
    public final void onRefresh() {
        BookshelfSetting settings = presenter.bookshelfSettings;
        resetFilters(settings, true, true);
    }

    /**
     * Sets the presenter's adapter on the list and makes this fragment its listener, so adapter
     * events come back here.
     */
    @Override
    public final void setFilter(BookshelfAdapter2 listState) {
        binding.recyclerView.setAdapter(listState);
        listState.listener = this;
    }

    /**
     * PresenterConsumer passes true when the loaded list is non-empty. true hides the filter bar
     * and false shows it. The relative button is hidden in both cases.
     */
    @Override
    public final void setSelectAllState(boolean allSelected) {
        if (allSelected) {
            ((RelativeLayout) binding.filterBar.container).setVisibility(View.GONE);
            binding.relativeButton.rootLayout.setVisibility(View.GONE);
            return;
        }
        userInfoHolder.getClass();
        ((RelativeLayout) binding.filterBar.container).setVisibility(View.VISIBLE);
        binding.relativeButton.rootLayout.setVisibility(View.GONE);
    }

    /**
     * count is the active filter total from countSettingsAndCategory. With 0 the label has no
     * suffix and uses the regular typeface. With a count such as 2, the count wrapped in "(" and
     * ")" is appended and the label turns bold.
     */
    @Override
    public final void setSelectedCount(int count) {
        binding.filterButton.setText("篩選" + (count == 0 ? "" : FragmentTransactions.wrap(count, "(", ")")));
        binding.filterButton.setTypeface(count == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    /**
     * PresenterConsumer calls this with false on every successful load, which hides the batch bar.
     */
    @Override
    public final void setBatchEnabled(boolean b) {
        binding.batchBarContainer.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the user through a two-button dialog. The first button gets ConfirmDialogClickListener
     * kind 0 (login check, then open), and the second gets kind 1 (open the local copy).
     */
    @Override
    public final void showBookDetail(BookItemViewModel bookItemViewModel) {
        String bookTitle = bookItemViewModel.bookTitle;
        Logger2.info();
        ((LibraryBaseActivity) getActivity()).showTwoButtonDialog(getString(2131820598), getString(2131820840), new ConfirmDialogClickListener(this, bookItemViewModel, 0), new ConfirmDialogClickListener(this, bookItemViewModel, 1));
    }

    /**
     * Builds a settings popup for book with the delete item visible, records book in selectedBook,
     * and shows the popup on containerLayout. containerLayout is the binding root, so the view
     * must exist when this runs.
     */
    @Override
    public final void showDocumentAction(BookFileManager documentUseCase, BookItemViewModel book) {
        this.popupWindow = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), documentUseCase, book, this, null);
        this.popupWindow.setDeleteItemVisible(true);
        this.popupWindow.setDefaultTitle();
        this.popupWindow.presenter = this;
        this.popupWindow.updateFamilyItems(userInfoHolder.user, book);
        BookSettingPopupWindow popupWindow = this.popupWindow;
        popupWindow.getClass();
        userInfoHolder.getClass();
        // The popup's items depend on the login state at the moment it opens.
        popupWindow.bind(book, isLoggedIn());
        this.selectedBook = book;
        this.popupWindow.setAnimationStyle(2131886847);
        this.popupWindow.showAtCenter(this.containerLayout);
    }

    /**
     * Sets the sort label to str and picks the sort icon. When sorting.code is 0, one fixed icon
     * is used whatever index is. Otherwise index 0 gives one icon and any other index gives the
     * second. PresenterConsumer passes bookshelfSettings.offset as index.
     */
    @Override
    public final void showMessage(int index, String str) {
        binding.sortButton.setText(str);
        if (presenter.bookshelfSettings.sorting.code == 0) {
            binding.sortIcon.setImageResource(2131231173);
            return;
        }
        binding.sortIcon.setImageResource(index == 0 ? 2131231174 : 2131231175);
    }

    @Override
    public final String getSimpleClassName() {
        return "IntegratedBookshelfFragment";
    }

    /**
     * Creates the partial wake lock here, before onCreateView hands it to the presenter.
     * PresenterConsumer releases it, if it is still held, when a load succeeds or fails.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wakeLock = ((PowerManager) getContext().getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ebookapp:bookshelf-wakelock-tag");
    }

    /**
     * Gets the dependencies from the AppComponent and creates the presenter for this fragment. It
     * then inflates the layout and checks that each required child view exists before it builds
     * the binding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppComponent appComponent = getComponent();
        userInfoHolder = (SessionManager) appComponent.sessionManagerProvider.get();
        sortHelper = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        bookDataManager = (BookDataStore) appComponent.bookDataStoreProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) appComponent.museumUserStateProvider.get();
        viewHolderFactory = appComponent.createViewModelFactory();
        bookshelfDecoration = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        BookshelfDao bookshelfDao = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        DownloadManager downloadManager = (DownloadManager) appComponent.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) appComponent.bookFileManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) appComponent.bookDataStoreProvider.get();
        BookArchiver downloadUseCase = (BookArchiver) appComponent.bookArchiverProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        SyncController nikeSync = (SyncController) appComponent.syncControllerProvider.get();
        BookshelfSettingStore bookshelfSettingStore = (BookshelfSettingStore) appComponent.bookshelfSettingStoreProvider.get();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        SessionManager user = (SessionManager) appComponent.sessionManagerProvider.get();
        PowerManager.WakeLock wakeLock = this.wakeLock;
        presenter = new IntegratedBookshelfPresenter(getActivity(), this, bookshelfDao, downloadManager, bookFileManager, bookDataStore, serviceRegistry, bookshelfSettingStore, compositeDisposable, user, wakeLock);
        // The presenter observes the view lifecycle, not the fragment's, so it sees each view
        // teardown and re-creation.
        getViewLifecycleOwner().getLifecycle().addObserver(presenter);
        View inflate = inflater.inflate(2131493038, container, false);
        // i always holds the ID being looked up. When a lookup returns null, the nesting falls
        // through to the throw, which names that ID's resource.
        int i = 2131296457;
        View findViewById = ReaderUtils.findViewByIdRecursive(inflate, i);
        if (findViewById != null) {
            FilterBarBinding bind = FilterBarBinding.bind(findViewById);
            i = 2131296458;
            View findViewById2 = ReaderUtils.findViewByIdRecursive(inflate, i);
            if (findViewById2 != null) {
                RelativeButtonBinding bindAlternate = RelativeButtonBinding.bindAlternate(findViewById2);
                i = 2131296518;
                Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, 2131296518);
                if (button != null) {
                    i = 2131296519;
                    Button button2 = (Button) ReaderUtils.findViewByIdRecursive(inflate, 2131296519);
                    if (button2 != null) {
                        i = 2131296525;
                        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, 2131296525);
                        if (basicIconImage != null) {
                            i = 2131296984;
                            BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, 2131296984);
                            if (basicIconImage2 != null) {
                                i = 2131297666;
                                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297666);
                                if (linearLayout != null) {
                                    i = 2131297718;
                                    LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297718);
                                    if (linearLayout2 != null) {
                                        i = 2131297797;
                                        MooCategoryFilter mooCategoryFilter = (MooCategoryFilter) ReaderUtils.findViewByIdRecursive(inflate, 2131297797);
                                        if (mooCategoryFilter != null) {
                                            i = 2131297920;
                                            ProgressBar progressBar = (ProgressBar) ReaderUtils.findViewByIdRecursive(inflate, 2131297920);
                                            if (progressBar != null) {
                                                i = 2131298040;
                                                RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, 2131298040);
                                                if (recyclerView != null) {
                                                    i = 2131298117;
                                                    RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131298117);
                                                    if (relativeLayout != null) {
                                                        i = 2131298780;
                                                        LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131298780);
                                                        if (linearLayout3 != null) {
                                                            // binding is created only after every lookup
                                                            // succeeds. containerLayout and dropDownToolbar are
                                                            // read from it right after.
                                                            this.binding = new BookListBinding((RelativeLayout) inflate, bind, bindAlternate, button, button2, basicIconImage, basicIconImage2, linearLayout, linearLayout2, recyclerView, relativeLayout);
                                                            this.containerLayout = this.binding.root;
                                                            this.dropDownToolbar = (DropDownToolbar) this.containerLayout.findViewById(2131298779);
                                                            // The type is set here and copied to the presenter.
                                                            // The branches in onViewCreated test this value.
                                                            this.bookshelfType = BookshelfType.ASSIGNED;
                                                            this.presenter.bookshelfType = this.bookshelfType;
                                                            this.bookshelfDecoration.isDocActivated();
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
        }
        // Reached only when a lookup returned null. For example, a layout without the recycler
        // view reports the resource name of the recycler view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Clears presenter.view and containerLayout, then disposes the subscription made in
     * onViewCreated.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.presenter.view = null;
        this.containerLayout = null;
        this.disposables.dispose();
        // If the parent manager holds a fragment tagged "dashboard-view", it is asked to reload.
        // Any exception here is printed and does not stop teardown.
        try {
            DashboardFragment dashboardFragment = (DashboardFragment) getParentFragmentManager().findFragmentByTag("dashboard-view");
            if (dashboardFragment != null) {
                dashboardFragment.refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared last, so the fragment holds no view references after teardown.
        this.binding = null;
    }

    /**
     * Relies on onCreateView having set binding, dropDownToolbar, presenter and bookshelfType.
     * Every control, observer and subscription for the new view is wired here.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows a hint once. The stored flag defaults to 1, so the footer appears on the first
        // view and the flag is then set to 0.
        if (((SharedPreferences) this.presenter.bookshelfSettingStore.value).getInt("show-dropdown-hint", 1) == 1) {
            ((LinearLayout) ((LibraryActivity) getActivity()).binding.footerBinding).setVisibility(View.VISIBLE);
            this.presenter.bookshelfSettingStore.setShowDropdownHint(0);
        }
        this.categoryFilterView = (MooCategoryFilter) view.findViewById(2131297797);
        // Both view models come from the same factory and are scoped to this fragment.
        this.viewModel = new ViewModelProvider(this, this.viewHolderFactory).get(ShelfViewModel.class);
        this.decorationHelper = new ViewModelProvider(this, this.viewHolderFactory).get(MuseumBorrowViewModel.class);
        // favoriteStatus results go to ResultObserver kind 1. historyStatus results go to kind 2,
        // which takes that class's default branch.
        this.decorationHelper.favoriteStatus.observe(getViewLifecycleOwner(), new ResultObserver(this, 1));
        this.decorationHelper.historyStatus.observe(getViewLifecycleOwner(), new ResultObserver(this, 2));
        // A new subject and disposable set are made for each view, because onDestroyView disposed
        // the previous set.
        this.filterSubject = PublishSubject.create();
        this.disposables = new CompositeDisposable();
        this.dropDownToolbar.inflateMenu(2131558403);
        this.dropDownToolbar.setNavigationIcon(null);
        Menu menu = this.dropDownToolbar.getMenu();
        // Only the menu item with that one ID gets a click handler on its action view; clicking it
        // opens the system menu (ToolbarClickListener kind 4).
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == 2131296337) {
                item.getActionView().setOnClickListener(new ToolbarClickListener(this, 4));
            }
        }
        this.dropDownToolbar.setOnTitleItemSelectedListener(new ItemClickListener(this, 9));
        exitEditMode();
        // The extra menu, whose matching item opens the search (kind 5), is added only when the
        // type is not ASSIGNED.
        if (BookshelfType.ASSIGNED != this.bookshelfType) {
            ActionMenuView actionMenuView = new ActionMenuView(getContext(), null);
            getActivity().getMenuInflater().inflate(2131558401, actionMenuView.getMenu());
            Menu menu2 = actionMenuView.getMenu();
            for (int menuIndex = 0; menuIndex < menu2.size(); menuIndex++) {
                MenuItem item2 = menu2.getItem(menuIndex);
                if (item2.getItemId() == 2131298783) {
                    item2.getActionView().setOnClickListener(new ToolbarClickListener(this, 5));
                }
            }
            this.dropDownToolbar.addView(actionMenuView);
        }
        // For the type whose ordinal is 11, the drop-down is hidden and a plain title is shown
        // instead.
        if (this.bookshelfType.ordinal() == 11) {
            this.dropDownToolbar.setTitle(getString(2131821174));
            DropDownToolbar toolbar = this.dropDownToolbar;
            toolbar.dropDownView.setVisibility(View.GONE);
            toolbar.titleView.setVisibility(View.VISIBLE);
        }
        getContext();
        // ImageStore sets the column count from the context, and GridSpanLookup kind 6 decides how
        // many columns each item spans.
        int columnCount = ImageStore.columnCount(getContext());
        this.gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        this.gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 6));
        this.gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.binding.recyclerView.setLayoutManager(this.gridLayoutManager);
        ((Button) this.binding.filterBar.actionButton).setOnClickListener(new ToolbarClickListener(this, 1));
        this.binding.settingsLayout.setOnClickListener(new ToolbarClickListener(this, 2));
        this.binding.sortingLayout.setOnClickListener(new ToolbarClickListener(this, 3));
        // The filter view takes its data from sortHelper, sends choices into filterSubject, and
        // starts on the presenter's current filter.
        this.categoryFilterView.setDataSource(this.sortHelper);
        this.categoryFilterView.setVisibility(View.VISIBLE);
        this.categoryFilterView.setSubject(this.filterSubject);
        this.categoryFilterView.setCurrentFilter(this.presenter.getCategoryFilter());
        // Ordinal 11 also hides the category filter and the settings control.
        if (this.bookshelfType.ordinal() == 11) {
            this.categoryFilterView.setVisibility(View.GONE);
            this.binding.settingsLayout.setVisibility(View.GONE);
        }
        // filterSubject is a PublishSubject, so any filter it emits before the subscription below
        // is not delivered.
        observeViewModel();
        this.presenter.loadData();
        this.presenter.initialize();
        // Kind 0 stores the subscription's Disposable in disposables, and kind 1 handles each
        // filter string.
        this.filterSubject.doOnSubscribe(new BookshelfConsumer(this, 0)).subscribe(new BookshelfConsumer(this, 1));
        this.binding.relativeButton.button.setOnClickListener(new ToolbarClickListener(this, 6));
        this.binding.backIcon.setOnClickListener(new ToolbarClickListener(this, 0));
    }

    /**
     * Opens the sorter popup for the current type, with option i and the settings' offset
     * preselected. This fragment is set as the popup's anchor, and the popup is shown on the sort
     * button.
     */
    @Override
    public final void showProgress(int i) {
        Context context = getContext();
        BookshelfType bookshelfType = this.bookshelfType;
        userInfoHolder.getClass();
        SorterPopupWindow popup = new SorterPopupWindow(context, bookshelfType);
        popup.anchor = this;
        popup.selectOption(i, presenter.bookshelfSettings.offset);
        popup.setAnimationStyle(2131886858);
        popup.showAtLocation(binding.sortButton, 0, 0, 0);
    }

    /**
     * Opens the book rather than removing it. A bookType of "audiobook" goes to the audiobook
     * player. Because equals is called on the literal, any other or null bookType goes to the
     * reader.
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel bookItem) {
        Logger2.debug();
        if ("audiobook".equals(bookItem.bookType)) {
            ((LibraryBaseActivity) getActivity()).openAudiobook(bookItem.bookItem);
        } else {
            ((LibraryBaseActivity) getActivity()).openReaderForBook(bookItem.bookItem);
        }
    }
}
