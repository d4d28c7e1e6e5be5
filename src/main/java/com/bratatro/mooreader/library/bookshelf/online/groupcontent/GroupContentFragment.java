/*
 * Builds the screen that lists the books of one group, pairing a view with a GroupContentPresenter
 * that loads and refreshes the list. newInstance packs the group's type, id, title, setting,
 * category filter and tag into a Bundle. The fragment lifecycle then runs in a fixed order.
 * onCreate makes the wake lock. onCreateView inflates the layout, checks every required child
 * view, builds the binding, builds the presenter from the component's providers and copies the
 * arguments into it. onViewCreated finds the category filter view and wires the top buttons.
 * onActivityCreated creates the view models, grid and listeners, and starts loading. onDestroyView
 * drops the view references, and the presenter's ON_DESTROY disposes its queries.
 */
package com.bratatro.mooreader.library.bookshelf.online.groupcontent;

import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import androidx.lifecycle.ViewModelProvider;
import app.bookshelf.GridSpanLookup;

import app.bookshelf.ShelfViewModel;

import app.bookshelf7.BookshelfAdapter2;

import app.bookshelf3.DismissHandler;

import app.library.popup.BookshelfFilterPopup;

import app.library.popup.SorterPopupWindow;


import app.sync.DownloadManager;

import app.sync.ImageStore;

import app.reader.BookFileManager;

import app.reader.BookArchiver;

import app.reader.NetworkMonitor;

import app.borrow.MuseumUserState;

import app.borrow.MuseumBorrowViewModel;

import app.bookshelf.ui.BaseBookshelfFragment;

import app.binding.BottomBarViews;

import app.binding.FilterBarBinding;

import app.binding.RelativeButtonBinding;

import app.di.AppComponent;

import app.db.BookDataStore;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.account.SessionManager;

import app.library2.ServiceRegistry;

import app.sync3.SyncController;

import app.library.groupcontent.GroupContentConsumer;

import app.library.groupcontent.GroupContentMenuListener;

import app.library.groupcontent.GroupContentObserver;

import app.bookshelf6.BatchMenuListener;

import app.bookshelf6.Refreshable;

import app.bookshelf6.BookshelfScreen;

import app.support.ReaderUtils;

import logging.Logger2;

import helpers.FragmentTransactions;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import app.book.model.BookItemViewModel;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Objects;

public class GroupContentFragment extends BaseBookshelfFragment
    implements
      View.OnClickListener,
      BatchMenuListener,
      Refreshable,
      BookshelfScreen {

    /**
     * Handed to the category filter view as its subject in onActivityCreated and subscribed at the
     * end of that method, so values the filter view publishes reach a GroupContentConsumer.
     */
    public PublishSubject subject;
    /**
     * Created in onActivityCreated and disposed in onDestroyView, so it holds subscriptions only
     * for the current view.
     */
    public CompositeDisposable
            disposables;
    /**
     * Set in onCreateView only after every required child view has been found, and set to null in
     * onDestroyView; every method that touches it assumes a live view.
     */
    public BottomBarViews binding;
    /**
     * onCancel forwards to this fragment inside a try, so a null reference or a failure there is
     * printed instead of thrown.
     */
    public BaseBookshelfFragment
            parentFragment;

    /**
     * The Bundle keys written here are the ones onCreateView reads back into the presenter, so a
     * key changed in one place must be changed in the other. The title goes under "groupTitle" and
     * later becomes both the presenter's searchKeyword and the on-screen title.
     */
    public static GroupContentFragment newInstance(BookItemViewModel$BookshelfItemType bookshelfItemType, String sourceId, String title, BookshelfSetting bookshelfSetting, CategoryFilter categoryFilter, String currentTag) {
        Bundle args = new Bundle();
        args.putSerializable("itemType", bookshelfItemType);
        args.putString("groupId", sourceId);
        args.putString("groupTitle", title);
        args.putSerializable("separatedSetting", bookshelfSetting);
        args.putSerializable("separatedCategoryFilter", categoryFilter);
        args.putString("idFilter", currentTag);
        GroupContentFragment fragment = new GroupContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onContentReady() {
        // Brings the grid back to its first item once new content is ready.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public final void onCancel() {
        // The local list is refreshed before the parent is told, so this screen updates even when
        // forwarding to the parent fails.
        presenter.refreshView();
        try {
            parentFragment.onCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sort button's label to s and picks its icon. When the sorting code is 0, the plain
     * arrow icon is shown whatever i is. For any other code, i selects the direction: i 0 shows
     * the top icon and any other value shows the bottom icon, so code 3 with i 1 gives the bottom
     * icon.
     */
    @Override
    public final void showMessage(int i, String s) {
        binding.sortButton.setText(s);

        if (presenter.bookshelfSettings.sorting.code == 0) {
            binding.iconImage.setImageResource(R.mipmap.shelf_icontitle_ic_sortarrow);
        } else {
            binding.iconImage.setImageResource(i == 0 ? R.mipmap.shelf_icontitle_icon_top : R.mipmap.shelf_icontitle_icon_bottom);
        }
    }

    /**
     * The cast holds because onCreateView always assigns a GroupContentPresenter to presenter.
     */
    @Override
    public final void refreshList() {
        ((GroupContentPresenter) presenter).refreshView();
    }

    /**
     * Has no effect on this screen.
     */
    @Override
    public final void exitEditMode() {
    }

    /**
     * Installs the adapter on the grid and registers this fragment as its listener, so item events
     * come back to this screen.
     */
    @Override
    public final void setFilter(BookshelfAdapter2 bookshelfAdapter) {
        binding.recyclerView.setAdapter(bookshelfAdapter);
        bookshelfAdapter.listener = this;
    }

    /**
     * Opens a filter popup built for the BRATATRO shelf type and the signed-in user. This fragment
     * acts as both its click listener and its presenter. The popup is loaded with the given
     * setting before it is shown, anchored at the filter button with no gravity and zero offsets.
     */
    @Override
    public final void applySettings(BookshelfSetting setting) {
        BookshelfFilterPopup popup = new BookshelfFilterPopup(getContext(), BookshelfType.BRATATRO, userInfoHolder.user);
        popup.clickListener = this;
        popup.presenter = this;
        popup.setting = setting;
        popup.dismissListener = new DismissHandler(this, 29);
        popup.applySetting(setting);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.showAtLocation(binding.filterButton, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Batch mode is started before the menu popup is dismissed, and the batch bar is configured
     * only after that.
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow menuPopupWindow, BatchBar batchBar) {
        Logger2.trace();
        startBatchMode(batchBar);
        menuPopupWindow.dismiss();
        setupBatchBar(batchBar);
    }

    /**
     * Re-applies the presenter's current settings through resetFilters instead of building new
     * ones.
     */
    @Override
    public final void onRefresh() {
        resetFilters(presenter.bookshelfSettings, true, false);
    }

    /**
     * The filter bar is hidden while everything is selected and shown otherwise; the back bar
     * stays hidden in both cases.
     */
    @Override
    public final void setSelectAllState(boolean selected) {
        if (selected) {
            ((RelativeLayout) binding.filterBar.container).setVisibility(View.GONE);
            binding.relativeButton.rootLayout.setVisibility(View.GONE);
        } else {
            ((RelativeLayout) binding.filterBar.container).setVisibility(View.VISIBLE);
            binding.relativeButton.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the per-book action popup with the delete entry visible and with this fragment as its
     * presenter. The book is stored in selectedBook so later popup callbacks know which book to
     * act on. The popup is centred over containerLayout, which onCreateView sets to the root
     * layout.
     */
    @Override
    public final void showDocumentAction(BookFileManager bookFileManager, BookItemViewModel bookViewModel) {
        popupWindow = new BookSettingPopupWindow(((LibraryBaseActivity) getActivity()), bookFileManager, bookViewModel, this, null);
        popupWindow.setDeleteItemVisible(true);
        popupWindow.setDefaultTitle();
        popupWindow.presenter = this;
        popupWindow.updateFamilyItems(userInfoHolder.user, bookViewModel);
        popupWindow.bind(bookViewModel, isLoggedIn());
        selectedBook = bookViewModel;
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Dim);
        popupWindow.showAtCenter(containerLayout);
    }

    /**
     * Runs after onCreateView and onViewCreated, so binding, presenter, viewHolderFactory and
     * categoryFilterView are already set when this method uses them.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to this fragment and come from the factory taken from the
        // component in onCreateView.
        viewModel = new ViewModelProvider(
                this, viewHolderFactory)
                .get(
                        ShelfViewModel.class);
        decorationHelper = 
                new ViewModelProvider(this, viewHolderFactory).get(MuseumBorrowViewModel.class);
        decorationHelper
                .favoriteStatus
                .observe(getViewLifecycleOwner(), new GroupContentObserver(this, 0));
        decorationHelper
                .historyStatus
                .observe(getViewLifecycleOwner(), new GroupContentObserver(this, 1));
        // A new subject and disposable container are made each time this runs, replacing any from
        // an earlier view.
        subject = PublishSubject.create();
        disposables = new CompositeDisposable();

        getContext();
        // The grid's span count comes from ImageStore for the current context, and GridSpanLookup
        // then decides how many of those spans each item takes.
        final int spans =
                ImageStore.getColumnCount(getContext());

        gridLayoutManager = new GridLayoutManager(getContext(), spans);
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 8));
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        binding.recyclerView.setLayoutManager(
                gridLayoutManager);

        ((Button) binding.filterBar.actionButton).setOnClickListener(
                new GroupContentMenuListener(this, 3));

        binding.filterLayout.setOnClickListener(
                new GroupContentMenuListener(this, 4));

        binding.sortLayout.setOnClickListener(
                new GroupContentMenuListener(this, 5));

        // The filter view's data comes from the bookshelf DAO in sortHelper. Its starting filter
        // comes from getCategoryFilter, which falls back to the saved preferences when no filter
        // was passed in the arguments.
        categoryFilterView.setDataSource(sortHelper);
        categoryFilterView.setSubject(subject);
        categoryFilterView.setCurrentFilter(presenter.getCategoryFilter());
        // Only the INSTALLMENT item type maps to the INSTALLMENT shelf type; every other value,
        // including null, maps to MAGAZINE.
        categoryFilterView.setBookshelfType(
                presenter.itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT
                        ? BookshelfType.INSTALLMENT
                        : BookshelfType.MAGAZINE);
        categoryFilterView.setListId(presenter.sourceId);

        // Only installment groups show the category filter; for every other type it is removed
        // from the layout.
        if (presenter.itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT) {
            categoryFilterView.setVisibility(View.VISIBLE);
        }else {
            categoryFilterView.setVisibility(View.GONE);
        }

        // loadData chooses presenter.bookshelfSettings, which showMessage and showProgress read
        // later, so it has to run before anything uses those settings.
        observeViewModel();
        presenter.loadData();
        presenter.initialize();

        // The first consumer runs when the subscription is made, and the second receives each
        // value published on the subject.
        subject.doOnSubscribe(new GroupContentConsumer(this, 0))
                .subscribe(new GroupContentConsumer(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView passes it to the presenter. A partial wake lock keeps
        // the CPU running, and refreshView takes it with a timeout.
        wakeLock = ((PowerManager) getContext()
                .getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "bookapp:bookshelf-wakelock-tag");
    }

    /**
     * The required children are looked up in a fixed order. missingId always names the child
     * currently being checked, so when a lookup returns null the method falls through to the
     * exception with that id. For example, if shelf_back_bar is missing, the top bar and filter
     * bar pass, missingId has become shelf_back_bar, and the message names it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_bd_group_content, container, false);
        // id of the first required child view that could not be found
        int missingId = R.id.shelf_top_bar;
        // The top bar, category filter and progress bar are only checked for presence; they are
        // not kept in the binding.
        if ((LinearLayout) ReaderUtils.findChildViewById(v, R.id.shelf_top_bar) != null) {
            missingId = R.id.shelf_filter_bar;
            View filterBarView = ReaderUtils.findChildViewById(v, R.id.shelf_filter_bar);
            if (filterBarView != null) {
                FilterBarBinding filterBar = FilterBarBinding.bind(filterBarView);
                missingId = R.id.shelf_back_bar;
                View relativeButtonView = ReaderUtils.findChildViewById(v, R.id.shelf_back_bar);
                if (relativeButtonView != null) {
                    RelativeButtonBinding relativeButton = RelativeButtonBinding.bind(relativeButtonView);
                    missingId = R.id.shelf_back_icon;
                    BasicIconImage firstIcon = (BasicIconImage) ReaderUtils.findChildViewById(v, R.id.shelf_back_icon);
                    if (firstIcon != null) {
                        missingId = R.id.btn_shelf_filter;
                        Button firstButton = (Button) ReaderUtils.findChildViewById(v, R.id.btn_shelf_filter);
                        if (firstButton != null) {
                            missingId = R.id.btn_trail_sort;
                            Button secondButton = (Button) ReaderUtils.findChildViewById(v, R.id.btn_trail_sort);
                            if (secondButton != null) {
                                missingId = R.id.iv_trail_sort;
                                BasicIconImage secondIcon = (BasicIconImage) ReaderUtils.findChildViewById(v, R.id.iv_trail_sort);
                                if (secondIcon != null) {
                                    missingId = R.id.iv_shelf_menu;
                                    BasicIconImage thirdIcon = (BasicIconImage) ReaderUtils.findChildViewById(v, R.id.iv_shelf_menu);
                                    if (thirdIcon != null) {
                                        missingId = R.id.ll_shelf_filter;
                                        LinearLayout firstLayout = (LinearLayout) ReaderUtils.findChildViewById(v, R.id.ll_shelf_filter);
                                        if (firstLayout != null) {
                                            missingId = R.id.ll_trail_sort;
                                            LinearLayout secondLayout = (LinearLayout) ReaderUtils.findChildViewById(v, R.id.ll_trail_sort);
                                            if (secondLayout != null) {
                                                missingId = R.id.category_filter;
                                                if ((MooCategoryFilter) ReaderUtils.findChildViewById(v, R.id.category_filter) != null) {
                                                    missingId = R.id.progress_bar;
                                                    if ((ProgressBar) ReaderUtils.findChildViewById(v, R.id.progress_bar) != null) {
                                                        missingId = R.id.recyclerView;
                                                        RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildViewById(v, R.id.recyclerView);
                                                        if (recyclerView != null) {
                                                            missingId = R.id.shelf_batch_layout;
                                                            RelativeLayout overlayLayout = (RelativeLayout) ReaderUtils.findChildViewById(v,
                                                                    R.id.shelf_batch_layout);
                                                            if (overlayLayout != null) {
                                                                missingId = R.id.tv_group_title;
                                                                TextView titleText = (TextView) ReaderUtils.findChildViewById(v, R.id.tv_group_title);
                                                                if (titleText != null) {
                                                                    // Reached only when every required child was found,
                                                                    // so each field of the binding is non-null.
                                                                    binding = new BottomBarViews((RelativeLayout) v, filterBar, relativeButton, firstIcon,
                                                                            firstButton, secondButton, secondIcon, thirdIcon, firstLayout,
                                                                            secondLayout, recyclerView, overlayLayout, titleText);
                                                                    // Each dependency is fetched from its provider on
                                                                    // the component. The DAO, data store and session
                                                                    // manager are requested separately for the fragment
                                                                    // and for the presenter.
                                                                    final AppComponent component = getComponent();
                                                                    userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
                                                                    this.sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
                                                                    this.bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();

                                                                    MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
                                                                    // This factory is what onActivityCreated later uses
                                                                    // to create the fragment's view models.
                                                                    this.viewHolderFactory =
                                                                            component.createViewModelFactory();
                                                                    this.bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();

                                                                    BookshelfDao presenterDao = (BookshelfDao) component.bookshelfDaoProvider.get();
                                                                    BookArchiver bookArchiver = (BookArchiver) component.bookArchiverProvider.get();
                                                                    DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
                                                                    BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
                                                                    BookDataStore presenterDataStore = (BookDataStore) component.bookDataStoreProvider.get();
                                                                    NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
                                                                    ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
                                                                    SyncController syncController = (SyncController) component.syncControllerProvider.get();
                                                                    BookshelfSettingStore settingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
                                                                    final CompositeDisposable presenterDisposables = new CompositeDisposable();
                                                                    SessionManager presenterSession = (SessionManager) component.sessionManagerProvider.get();
                                                                    // The presenter gets the wake lock made in onCreate
                                                                    // and a disposable container of its own, which it
                                                                    // disposes on ON_DESTROY.
                                                                    presenter = new GroupContentPresenter(
                                                                            getActivity(),
                                                                            this,
                                                                            presenterDao,
                                                                            downloadManager,
                                                                            bookFileManager,
                                                                            presenterDataStore,
                                                                            serviceRegistry,
                                                                            settingStore,
                                                                            presenterDisposables,
                                                                            presenterSession,
                                                                            wakeLock);

                                                                    // The presenter observes the view's lifecycle, not
                                                                    // the fragment's, so its ON_DESTROY handler runs
                                                                    // when the view is destroyed and cancels pending
                                                                    // loads.
                                                                    getViewLifecycleOwner().getLifecycle().addObserver(presenter);

                                                                    // Popups that are centred on the screen use this
                                                                    // root layout as their parent.
                                                                    containerLayout = (RelativeLayout) binding.rootLayout;
                                                                    // This screen always uses the BRATATRO shelf type,
                                                                    // for both the fragment and the presenter.
                                                                    BookshelfType type = bookshelfType = BookshelfType.BRATATRO;
                                                                    presenter.bookshelfType = type;
                                                                    bookshelfDecoration.isDocActivated();

                                                                    // Without arguments, the presenter keeps its default
                                                                    // values. Missing keys give null values. loadData
                                                                    // then uses the stored setting, and
                                                                    // getCategoryFilter uses the saved preferences.
                                                                    if (getArguments() != null) {
                                                                        BaseBookshelfPresenter currentPresenter = presenter;
                                                                        if (currentPresenter != null) {
                                                                            currentPresenter.itemType = (BookItemViewModel$BookshelfItemType) getArguments()
                                                                                    .getSerializable("itemType");
                                                                            presenter.sourceId = getArguments().getString("groupId");
                                                                            presenter.searchKeyword = getArguments().getString("groupTitle");
                                                                            presenter.bookshelfSetting = (BookshelfSetting) getArguments()
                                                                                    .getSerializable("separatedSetting");
                                                                            presenter.categoryFilter = (CategoryFilter) getArguments()
                                                                                    .getSerializable("separatedCategoryFilter");
                                                                            presenter.currentTag = getArguments().getString("idFilter");

                                                                            Objects.toString(presenter.itemType);
                                                                            Logger2.trace();
                                                                            String groupId = presenter.sourceId;
                                                                            Logger2.trace();
                                                                            String groupTitle = presenter.searchKeyword;
                                                                            Logger2.trace();

                                                                            // The title is set only when one was passed;
                                                                            // otherwise the layout's own text stays.
                                                                            String title = presenter.searchKeyword;
                                                                            if (title != null) {
                                                                                binding.titleText.setText(
                                                                                        title);
                                                                            }
                                                                        }
                                                                    }
                                                                    return (RelativeLayout) binding.rootLayout;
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
            }
        }
        // Reached only when one of the required children was not found; missingId names the first
        // one missing.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Detaching the presenter's view and clearing containerLayout and the batch bar's listener
     * stops the destroyed view from being held or called back. After binding is nulled, any method
     * that uses binding needs a new view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        presenter.view = null;
        containerLayout = null;
        BatchBar currentBatchBar = batchBar;
        if (currentBatchBar != null) {
            currentBatchBar.listener = null;
            batchBar = null;
        }
        disposables.dispose();
        binding = null;
    }

    /**
     * categoryFilterView is assigned here because onActivityCreated, which runs next, configures
     * it.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryFilterView = view.findViewById(R.id.category_filter);

        // The key defaults to 1, so on the first visit the host activity's footer is shown and 0
        // is stored, which shows the hint only once. This requires the host activity to be a
        // LibraryActivity.
        if (((SharedPreferences) presenter.bookshelfSettingStore
                .value).getInt("show-dropdown-hint", 1)
                == 1) {
            ((LinearLayout) ((LibraryActivity) getActivity())
                    .binding.footerBinding).setVisibility(View.VISIBLE
            );
            presenter.bookshelfSettingStore.setShowDropdownHint(0);
        }
        // Wires the menu icon, the search icon and the back bar button, each through a
        // GroupContentMenuListener with its own code.
        binding.menuIcon.setOnClickListener(
                new GroupContentMenuListener(this, 0));

        binding.searchIcon.setOnClickListener(
                new GroupContentMenuListener(this, 1));

        binding.relativeButton.button.setOnClickListener(
                new GroupContentMenuListener(this, 2));

    }

    /**
     * With a count of 0, the filter button shows just the label in the default typeface. With any
     * other count, the count is formatted with formatCount inside "(" and ")", appended to the
     * label, and the text is made bold. For example, a count of 3 gives the label followed by the
     * formatted 3, in bold.
     */
    @Override
    public final void setSelectedCount(int count) {
        String prefix = "篩選";
        if (count != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(FragmentTransactions.formatCount(count, "(", ")"));
            prefix = sb.toString();
        }
        binding.filterButton.setText(prefix);
        binding.filterButton.setTypeface(count == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    /**
     * The presenter calls this with true when its loading flag is set, which shows the loading
     * layout; false removes it from the layout.
     */
    @Override
    public final void setBatchEnabled(boolean enabled) {
        binding.loadingLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the item's book through the host activity, which must be a LibraryBaseActivity.
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel item) {
        ((LibraryBaseActivity) getActivity()).openReaderForBook(item.bookItem);
    }

    @Override
    public final String getSimpleClassName() {
        return "GroupContentFragment";
    }

    /**
     * Opens the sort popup, using the same INSTALLMENT-or-MAGAZINE choice as the category filter.
     * selectedIndex and the settings' offset are preselected before it is shown, anchored at the
     * sort button.
     */
    @Override
    public final void showProgress(int selectedIndex) {
        final SorterPopupWindow popup = new SorterPopupWindow(
                getContext(),
                presenter.itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT
                        ? BookshelfType.INSTALLMENT
                        : BookshelfType.MAGAZINE);

        popup.anchor = this;
        popup.selectOption(selectedIndex, presenter.bookshelfSettings.offset);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.showAtLocation(binding.sortButton, Gravity.NO_GRAVITY, 0, 0);
    }
}
