/*
 * Shows the books that carry one tag in a grid, with sort, filter, batch-select and per-book
 * popups, and leaves the loading to a TaggedBooksPresenter. onAttach, and then onCreateView again,
 * resolve dependencies from the app component and build the presenter. onCreateView also inflates
 * the layout, checks for the required child views and builds the LibraryFilterBinding.
 * onViewCreated wires the view-model observers, the grid, the category filter, the click listeners
 * and the tag-added result listener, then calls presenter.initialize(). The tag id and title come
 * from the LibraryActivity navigator, which also holds the per-tag setting and category filter
 * that the presenter reads back. The presenter calls back into this fragment through
 * setSelectAllState, setEnabled, setBatchEnabled and showProgress, and onDestroyView detaches it
 * and disposes the fragment's subscriptions.
 */
package com.bratatro.mooreader.library.bookshelf.online.taggedbooks;

import androidx.lifecycle.ViewModelProvider;
import app.background.LoadingListener;

import app.background.TaggedBookDialogClickListener;

import app.background.TaggedBooksClickListener;

import app.background.TaggedBooksConsumer;

import app.background.TaggedBooksObserver;

import app.book.model.BookItemViewModel;

import app.bookshelf.GridSpanLookup;

import app.bookshelf.ShelfViewModel;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf3.DismissHandler;

import app.bookshelf6.BatchMenuListener;

import app.bookshelf6.Refreshable;

import app.bookshelf7.BookshelfAdapter2;

import app.bookshelf.ui.BaseBookshelfFragment;

import app.binding.LibraryFilterBinding;

import app.di.AppComponent;

import app.library.popup.BookshelfFilterPopup;

import app.library.popup.SorterPopupWindow;

import app.account.SessionManager;

import app.viewmodel.ViewModelFactory;

import app.sync.DownloadManager;

import app.sync.ImageStore;

import app.sync3.SyncController;

import app.reader.BookFileManager;

import app.reader.BookArchiver;

import app.reader.NetworkMonitor;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import app.borrow.MuseumUserState;

import app.support.ReaderUtils;

import logging.Logger2;

import helpers.FragmentTransactions;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class TaggedBooksFragment extends BaseBookshelfFragment implements View.OnClickListener, BatchMenuListener, Refreshable, LoadingListener {

    /**
     * DAO handed to the category filter view in bindCategoryFilter; it is assigned in onAttach and
     * again in onCreateView, each time from the same provider.
     */
    public BookshelfDao dataSource;
    /**
     * Setting store read in onViewCreated for the private-bookshelf lock state, which is copied
     * into the per-tag setting's checked flag.
     */
    public BookshelfSettingStore bookshelfRepo;
    /**
     * Created anew in each onViewCreated, before bindCategoryFilter hands it to the category
     * filter view, and subscribed to there with TaggedBooksConsumer handlers.
     */
    public PublishSubject subject;
    /**
     * A single listener instance in mode 0, attached to every adapter that passes through
     * setFilter.
     */
    public final TaggedBooksObserver adapterListener = new TaggedBooksObserver(this, 0);
    /**
     * Created in onViewCreated and disposed in onDestroyView; it is a different
     * CompositeDisposable from the one the presenter receives.
     */
    public CompositeDisposable disposables;
    /**
     * Set in onCreateView only when every required view is found, and nulled in onDestroyView; of
     * the callbacks here, only setSelectAllState checks it for null.
     */
    public LibraryFilterBinding binding;
    /**
     * Factory that onViewCreated uses to obtain the ShelfViewModel scoped to this fragment.
     */
    public ViewModelFactory viewModelFactory;

    @Override
    public final void onCancel() {
        presenter.refreshView();
    }

    @Override
    public final String getSimpleClassName() {
        return "TaggedBooksFragment";
    }

    @Override
    public final void observeViewModel() {
        viewModel.archiveResult.observe(getViewLifecycleOwner(), new TaggedBooksObserver(this, 3));
        viewModel.deleteResult.observe(getViewLifecycleOwner(), new TaggedBooksObserver(this, 4));
        viewModel.loadResult.observe(getViewLifecycleOwner(), new TaggedBooksObserver(this, 5));
        viewModel.documentResult.observe(getViewLifecycleOwner(), new TaggedBooksObserver(this, 6));
        viewModel.groupResult.observe(getViewLifecycleOwner(), new TaggedBooksObserver(this, 7));
    }

    /**
     * Sets the sort button's label to newText and picks its icon from the presenter's current
     * sorting and the given offset.
     */
    @Override
    public final void showMessage(int scrollableOffset, String newText) {
        ((Button) binding.resetButton).setText(newText);
        // Sorting code 0 keeps the plain sort icon whatever the offset. For any other code, offset
        // 0 shows the descending icon and any other offset the ascending one, e.g. code 2 with
        // offset 1 shows ic_sort_asc.
        if (presenter.bookshelfSettings.sorting.code == 0) {
            ((BasicIconImage) binding.iconFirst).setImageResource(R.drawable.ic_sort);
            return;
        }
        ((BasicIconImage) binding.iconFirst).setImageResource(scrollableOffset == 0 ? R.drawable.ic_sort_desc : R.drawable.ic_sort_asc);
    }

    /**
     * True only when the stored archive filter equals ARCHIVED; every other filter value gives
     * false.
     */
    @Override
    public final boolean isArchivedFilter() {
        // Reads the archive filter from the stored Bratatro setting, not from
        // presenter.bookshelfSettings.
        return presenter.bookshelfSettingStore.getBratatroSetting().archiveFilter.equals(BookshelfArchiveFilter.ARCHIVED);
    }

    @Override
    public final void exitEditMode() {
        // no-op
    }

    /**
     * Puts the presenter into select mode and shows the given batch bar; onBatchCancelled undoes
     * both.
     */
    @Override
    public final void startBatchMode(BatchBar menuType) {
        presenter.setSelectMode(true);
        menuType.setVisibility(View.VISIBLE);
    }

    @Override
    public final void updateProgress(boolean z) {
        // no-op
    }

    /**
     * Installs the adapter on the result list and hands it the shared adapterListener; binding
     * must already exist.
     */
    @Override
    public final void setFilter(BookshelfAdapter2 bookshelfAdapter) {
        ((RecyclerView) binding.resultList).setAdapter(bookshelfAdapter);
        bookshelfAdapter.listener = adapterListener;
    }

    /**
     * Joins the shareUrl of each selected item with commas, with no trailing comma, e.g. three
     * items give "u1,u2,u3", and an empty list gives an empty string. Each element is cast to
     * BookItemViewModel.
     */
    @Override
    public final String joinBookIds(ArrayList selectedBooks) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < selectedBooks.size(); i++) {
            sb.append(((BookItemViewModel) selectedBooks.get(i)).shareUrl);

            if (i != selectedBooks.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Asks for confirmation in a two-button dialog before opening the book's detail; both button
     * listeners carry the book and are told apart by modes 0 and 1.
     */
    @Override
    public final void showBookDetail(BookItemViewModel bookItem) {
        String bookName = bookItem.bookTitle;
        Logger2.log();
        ((LibraryBaseActivity) getActivity()).showTwoButtonDialog(getString(R.string.common_prompt_title), 
            getString(R.string.bookshelf_open_detail_confirm), 
            new TaggedBookDialogClickListener(this, bookItem, 0), 
            new TaggedBookDialogClickListener(this, bookItem, 1));
    }

    /**
     * Opens the sorter popup, preselecting currentSorting together with the presenter's current
     * offset, and places it relative to the sort button. The index comes from updateSortingView,
     * which falls back to 0.
     */
    @Override
    public final void showProgress(int currentSorting) {
        SorterPopupWindow sorterPopupWindow = new SorterPopupWindow(getContext(), this.bookshelfType);
        sorterPopupWindow.anchor = this;
        sorterPopupWindow.selectOption(currentSorting, presenter.bookshelfSettings.offset);
        sorterPopupWindow.setAnimationStyle(R.style.SorterPopupAnimation);
        sorterPopupWindow.showAtLocation((Button) binding.resetButton, 0, 0, 0);
    }

    /**
     * Opens the filter popup for the tagged shelf, bound to the presenter's current
     * bookshelfSettings object. The fragment acts as both its click listener and its presenter,
     * and DismissHandler mode 1 runs when it is dismissed.
     */
    @Override
    public final void applySettings(BookshelfSetting bookshelfSetting) {
        BookshelfFilterPopup bookshelfFilterPopup = new BookshelfFilterPopup(getContext(), BookshelfType.TAGGEDBOOK, userInfoHolder.user);
        bookshelfFilterPopup.clickListener = this;
        bookshelfFilterPopup.presenter = this;
        bookshelfFilterPopup.setting = presenter.bookshelfSettings;
        bookshelfFilterPopup.dismissListener = new DismissHandler(this, 1);

        bookshelfFilterPopup.applySetting(bookshelfFilterPopup.setting);
        bookshelfFilterPopup.setAnimationStyle(R.style.SorterPopupAnimation);
        bookshelfFilterPopup.showAtLocation((Button) binding.confirmButton, 0, 0, 0);
    }

    /**
     * The presenter passes true when the list has items: the empty-state block is then hidden and
     * nothing else changes. False shows the block and picks its message.
     */
    @Override
    public final void setSelectAllState(boolean z) {
        if (binding != null) {
            binding.sortListOne.setVisibility(z ? View.GONE : View.VISIBLE);
            if (!z) {
                // With a null or empty tag, a fixed message is shown and binding.categoryFilter is
                // hidden. With a tag, the message includes currentBookId, and
                // binding.categoryFilter is shown with a click handled by TaggedBooksClickListener
                // mode 4.
                if (currentTag == null || currentTag.isEmpty()) {
                    ((TextView) binding.dropDownToolbar).setText("您的書籍都已添加標籤");
                    ((TextView) binding.categoryFilter).setVisibility(View.GONE);
                } else {
                    ((TextView) binding.dropDownToolbar).setText("您目前沒有書籍添加「" + currentBookId + "」標籤");
                    ((TextView) binding.categoryFilter).setVisibility(View.VISIBLE);
                    ((TextView) binding.categoryFilter).setOnClickListener(new TaggedBooksClickListener(this, 4));
                }
            }
        }
    }

    /**
     * Shows the per-book settings popup centred on the root layout, with the delete item visible
     * and the family items filled in for the current user. The book is recorded in selectedBook
     * before the popup is shown.
     */
    @Override
    public final void showDocumentAction(BookFileManager fileManager, BookItemViewModel bookItem) {
        BookSettingPopupWindow bookSettingPopupWindow = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), fileManager, bookItem, this, null);
        bookSettingPopupWindow.setDeleteItemVisible(true);
        bookSettingPopupWindow.setDefaultTitle();
        bookSettingPopupWindow.presenter = this;
        bookSettingPopupWindow.updateFamilyItems(userInfoHolder.user, bookItem);
        this.selectedBook = bookItem;
        bookSettingPopupWindow.setAnimationStyle(R.style.BookshelfPopupAnimation);
        bookSettingPopupWindow.showAtCenter(this.containerLayout);
    }

    /**
     * Pushes the DAO, the subject, the shelf type, the tag id and the presenter's category filter
     * into the category filter view and makes it visible. It runs from onViewCreated and again at
     * the end of every presenter refresh. getCategoryFilter creates and stores a default filter
     * when the tag has none.
     */
    public final void bindCategoryFilter() {
        categoryFilterView.setDataSource(this.dataSource);
        categoryFilterView.setVisibility(View.VISIBLE);
        categoryFilterView.setSubject(this.subject);
        categoryFilterView.setBookshelfType(this.bookshelfType);
        categoryFilterView.setListId(this.currentTag);
        categoryFilterView.setCurrentFilter(this.presenter.getCategoryFilter());
    }

    /**
     * Only true changes anything: it replaces the empty-state message with a hint and hides
     * binding.categoryFilter. The presenter passes true when no filter or category is active and
     * the tag's borrowed plus owned count is above zero.
     */
    @Override
    public final void setEnabled(boolean z) {
        if (z) {
            ((TextView) binding.dropDownToolbar).setText("您可以透過「篩選」找到封存或借出的書籍，或至「App 設定」將私密書籍切換為「顯示中」。");
            ((TextView) binding.categoryFilter).setVisibility(View.GONE);
        }
    }

    /**
     * Enters batch mode from the system menu: it turns on select mode and shows the bar, dismisses
     * the menu, then lets setupBatchBar configure the bar.
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow systemMenuPopupWindow, BatchBar batchBar) {
        startBatchMode(batchBar);
        systemMenuPopupWindow.dismiss();
        setupBatchBar(batchBar);
    }

    /**
     * Reapplies the presenter's current settings through resetFilters, with both flags set to
     * true.
     */
    @Override
    public final void onRefresh() {
        resetFilters(presenter.bookshelfSettings, true, true);
    }

    /**
     * Leaves select mode in the presenter. If a batch bar exists, it is reset to mode 0 and
     * hidden; when none has been set up, the bar is left alone.
     */
    @Override
    public final void onBatchCancelled() {
        presenter.setSelectMode(false);
        if (this.batchBar != null) {
            this.batchBar.setSelectMode(0);
            this.batchBar.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the filter button with the number of active filters and makes it bold, e.g. 3 gives
     * the base label followed by the count wrapped in parentheses. A count of 0 shows the bare
     * label in the default typeface.
     */
    @Override
    public final void setSelectedCount(int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("篩選");
        sb.append(count == 0 ? "" : FragmentTransactions.wrap(count, "(", ")"));
        ((Button) binding.confirmButton).setText(sb.toString());
        ((Button) binding.confirmButton).setTypeface(count == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    /**
     * Shows or hides the content layout; the presenter passes true at the start of a refresh when
     * its loading flag is set.
     */
    @Override
    public final void setBatchEnabled(boolean z) {
        ((RelativeLayout) binding.contentLayout).setVisibility(z ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the reader for the book item's underlying book directly, with no dialog.
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel bookItem) {
        ((LibraryBaseActivity) getActivity()).openReaderForBook(bookItem.bookItem);
    }

    /**
     * Resolves dependencies from the app component and builds a presenter that observes the
     * fragment's lifecycle, all before the base class attaches. onCreateView repeats the same
     * resolution.
     */
    @Override
    public final void onAttach(Context context) {
        AppComponent appComponent = getComponent();
        this.userInfoHolder = (SessionManager) appComponent.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) appComponent.bookDataStoreProvider.get();
        SyncController syncController = (SyncController) appComponent.syncControllerProvider.get();
        this.viewHolderFactory = appComponent.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        viewModelFactory = appComponent.createViewModelFactory();
        this.dataSource = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookshelfRepo = (BookshelfSettingStore) appComponent.settingStoreProvider.get();
        BookshelfDao presenterDao = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        BookArchiver bookArchiver = (BookArchiver) appComponent.bookArchiverProvider.get();
        DownloadManager downloadManager = (DownloadManager) appComponent.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) appComponent.bookFileManagerProvider.get();
        BookDataStore presenterDataStore = (BookDataStore) appComponent.bookDataStoreProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) appComponent.museumUserStateProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) appComponent.settingStoreProvider.get();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        SessionManager sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();
        this.presenter = new TaggedBooksPresenter(this.getActivity(), this, presenterDao, downloadManager, bookFileManager, presenterDataStore, serviceRegistry, settingStore, compositeDisposable, sessionManager);
        // Because this presenter observes the fragment lifecycle, its ON_DESTROY handler disposes
        // its own CompositeDisposable when the fragment is destroyed.
        this.getLifecycle().addObserver(this.presenter);
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppComponent appComponent = ((LibraryActivity) getActivity()).getAppComponent();
        this.userInfoHolder = (SessionManager) appComponent.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) appComponent.bookDataStoreProvider.get();
        SyncController syncController = (SyncController) appComponent.syncControllerProvider.get();
        this.viewHolderFactory = appComponent.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        viewModelFactory = appComponent.createViewModelFactory();
        this.dataSource = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookshelfRepo = (BookshelfSettingStore) appComponent.settingStoreProvider.get();
        BookshelfDao presenterDao = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        BookArchiver bookArchiver = (BookArchiver) appComponent.bookArchiverProvider.get();
        DownloadManager downloadManager = (DownloadManager) appComponent.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) appComponent.bookFileManagerProvider.get();
        BookDataStore presenterDataStore = (BookDataStore) appComponent.bookDataStoreProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) appComponent.museumUserStateProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) appComponent.settingStoreProvider.get();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        SessionManager sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();
        // This replaces the presenter built in onAttach; the one created here is the one the
        // fragment keeps using, and it is also handed to the view's lifecycle.
        this.presenter = new TaggedBooksPresenter(this.getActivity(), this, presenterDao, downloadManager, bookFileManager, presenterDataStore, serviceRegistry, settingStore, compositeDisposable, sessionManager);
        // The view lifecycle's ON_DESTROY disposes this presenter's CompositeDisposable, so each
        // recreated view gets a fresh presenter with a fresh CompositeDisposable.
        this.getViewLifecycleOwner().getLifecycle().addObserver(this.presenter);
        
        // The view is inflated without attaching it to viewGroup, because the fragment framework
        // attaches the returned root itself.
        View inflateView = layoutInflater.inflate(R.layout.fragment_tagged_books, viewGroup, false);
        // Each required child view is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.shelf_top_bar;
        if ((LinearLayout) ReaderUtils.findChildViewById(inflateView, R.id.shelf_top_bar) != null) {
            missingId = R.id.shelf_header_layout;
            if ((RelativeLayout) ReaderUtils.findChildViewById(inflateView, R.id.shelf_header_layout) != null) {
                missingId = R.id.btn_shelf_filter;
                Button firstButton = (Button) ReaderUtils.findChildViewById(inflateView, R.id.btn_shelf_filter);
                if (firstButton != null) {
                    missingId = R.id.btn_trail_sort;
                    Button secondButton = (Button) ReaderUtils.findChildViewById(inflateView, R.id.btn_trail_sort);
                    if (secondButton != null) {
                        missingId = R.id.iv_trail_sort;
                        BasicIconImage firstIcon = (BasicIconImage) ReaderUtils.findChildViewById(inflateView, R.id.iv_trail_sort);
                        if (firstIcon != null) {
                            missingId = R.id.activity_share_badge_button_icon;
                            BasicIconImage secondIcon = (BasicIconImage) ReaderUtils.findChildViewById(inflateView, R.id.activity_share_badge_button_icon);
                            if (secondIcon != null) {
                                missingId = R.id.iv_shelf_menu;
                                BasicIconImage thirdIcon = (BasicIconImage) ReaderUtils.findChildViewById(inflateView, R.id.iv_shelf_menu);
                                if (thirdIcon != null) {
                                    missingId = R.id.iv_shelf_add;
                                    BasicIconImage fourthIcon = (BasicIconImage) ReaderUtils.findChildViewById(inflateView, R.id.iv_shelf_add);
                                    if (fourthIcon != null) {
                                        missingId = R.id.ll_shelf_tag_header;
                                        LinearLayout firstLayout = (LinearLayout) ReaderUtils.findChildViewById(inflateView, R.id.ll_shelf_tag_header);
                                        if (firstLayout != null) {
                                            missingId = R.id.ll_shelf_filter;
                                            LinearLayout secondLayout = (LinearLayout) ReaderUtils.findChildViewById(inflateView, R.id.ll_shelf_filter);
                                            if (secondLayout != null) {
                                                missingId = R.id.ll_trail_sort;
                                                LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findChildViewById(inflateView, R.id.ll_trail_sort);
                                                if (thirdLayout != null) {
                                                    missingId = R.id.category_filter;
                                                    if ((MooCategoryFilter) ReaderUtils.findChildViewById(inflateView, R.id.category_filter) != null) {
                                                        missingId = R.id.progress_bar;
                                                        if ((ProgressBar) ReaderUtils.findChildViewById(inflateView, R.id.progress_bar) != null) {
                                                            missingId = R.id.recyclerView;
                                                            RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildViewById(inflateView, R.id.recyclerView);
                                                            if (recyclerView != null) {
                                                                missingId = R.id.shelf_tag_layout;
                                                                if ((RelativeLayout) ReaderUtils.findChildViewById(inflateView, R.id.shelf_tag_layout) != null) {
                                                                    missingId = R.id.shelf_batch_layout;
                                                                    RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findChildViewById(inflateView,
                                                                            R.id.shelf_batch_layout);
                                                                    if (relativeLayout != null) {
                                                                        missingId = R.id.toolbar;
                                                                        if ((DropDownToolbar) ReaderUtils.findChildViewById(inflateView, R.id.toolbar)
                                                                                != null) {
                                                                            missingId = R.id.tv_tag_empty_add;
                                                                            TextView firstText = (TextView) ReaderUtils.findChildViewById(inflateView,
                                                                                    R.id.tv_tag_empty_add);
                                                                            if (firstText != null) {
                                                                                missingId = R.id.tv_tag_empty_hint;
                                                                                TextView secondText = (TextView) ReaderUtils.findChildViewById(inflateView,
                                                                                        R.id.tv_tag_empty_hint);
                                                                                if (secondText != null) {
                                                                                    RelativeLayout rootLayout;
                                                                                    // Reached only when all nineteen lookups succeed.
                                                                                    // The binding keeps the root plus thirteen of those
                                                                                    // views; the top bar, header, category filter,
                                                                                    // progress bar, tag layout and toolbar are only
                                                                                    // checked for presence.
                                                                                    binding = new LibraryFilterBinding(rootLayout = (RelativeLayout) inflateView,
                                                                                            firstButton, secondButton, firstIcon, secondIcon, thirdIcon,
                                                                                            fourthIcon, firstLayout, secondLayout, thirdLayout, recyclerView,
                                                                                            relativeLayout, firstText, secondText);
                                                                                    this.containerLayout = rootLayout;
                                                                                    // The toolbar is looked up again by id because the
                                                                                    // binding does not hold it.
                                                                                    this.dropDownToolbar = (DropDownToolbar) rootLayout.findViewById(R.id.toolbar);
                                                                                    // The shelf type is fixed to TAGGEDBOOK on both the
                                                                                    // fragment and the presenter.
                                                                                    BookshelfType bookshelfType = this.bookshelfType = BookshelfType.TAGGEDBOOK;
                                                                                    this.presenter.bookshelfType = bookshelfType;
                                                                                    // Both values come from the activity's navigator.
                                                                                    // currentBookId later serves as the toolbar title
                                                                                    // and appears in the empty message; currentTag is
                                                                                    // the TAG_ID in the presenter's query. A null tag
                                                                                    // later hides includedFilterBar and makes the
                                                                                    // presenter load through its tag-less path.
                                                                                    this.currentBookId = (String) ((LibraryActivity) getActivity()).navigator.contextProvider;
                                                                                    this.currentTag = (String) ((LibraryActivity) getActivity()).navigator.valueKey;
                                                                                    return (RelativeLayout) binding.rootView;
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
                    }
                }
            }
        }
        // Reached when any lookup returns null. The message names the resource of the first
        // missing view, e.g. a layout without R.id.toolbar fails with that id's resource name.
        String resourceName = inflateView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clears presenter.view, drops the root reference, disposes the fragment's subscriptions and
     * nulls binding, after the base class has handled its own teardown.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.presenter.view = null;
        this.containerLayout = null;
        this.disposables.dispose();
        this.binding = null;
    }

    /**
     * The order matters here: the view model exists before observeViewModel, the subject before
     * bindCategoryFilter, and presenter.bookshelfSettings before presenter.initialize and the
     * subject subscription.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.categoryFilterView = view.findViewById(R.id.category_filter);
        ShelfViewModel shelfViewModel = new ViewModelProvider(this, this.viewModelFactory).get(ShelfViewModel.class);
        this.viewModel = shelfViewModel;
        this.subject = PublishSubject.create();
        this.disposables = new CompositeDisposable();
        observeViewModel();
        getContext();
        // The column count comes from ImageStore for this context, and GridSpanLookup mode 2
        // decides how many columns each item spans.
        int spanCount = ImageStore.getSpanCount(getContext());
        this.gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        this.gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 2));
        ((RecyclerView) binding.resultList).setLayoutManager(this.gridLayoutManager);
        bindCategoryFilter();
        // The navigator's setting for this tag becomes the presenter's settings, and its checked
        // flag is overwritten with the current private-bookshelf lock state each time the view is
        // created.
        BookshelfSetting bookshelfSetting = ((LibraryActivity) getActivity()).navigator.getBookshelfSetting(this.currentTag);
        this.presenter.bookshelfSettings = bookshelfSetting;
        bookshelfSetting.checked = this.bookshelfRepo.isPrivateBookshelfLocked();
        // The toolbar shows currentBookId as a plain title, with its drop-down view hidden.
        this.dropDownToolbar.setTitle(this.currentBookId);
        this.dropDownToolbar.dropDownView.setVisibility(View.GONE);
        this.dropDownToolbar.titleView.setVisibility(View.VISIBLE);
        // Runs only after the settings, the category filter and the grid are in place.
        this.presenter.initialize();
        // TaggedBooksConsumer mode 0 runs when the subscription starts, and mode 1 handles each
        // emitted item.
        this.subject.doOnSubscribe(new TaggedBooksConsumer(this, 0)).subscribe(new TaggedBooksConsumer(this, 1));
        ((BasicIconImage) binding.iconThird).setOnClickListener(new TaggedBooksClickListener(this, 5));
        ((BasicIconImage) binding.iconSecond).setOnClickListener(new TaggedBooksClickListener(this, 0));
        binding.sortListTwo.setOnClickListener(new TaggedBooksClickListener(this, 1));
        ((LinearLayout) binding.includedHeader).setOnClickListener(new TaggedBooksClickListener(this, 2));
        ((BasicIconImage) binding.includedFilterBar).setOnClickListener(new TaggedBooksClickListener(this, 3));
        // When an ADD_BOOK_TO_TAG_SUCCESS result is posted to the parent fragment manager,
        // TaggedBooksObserver mode 2 handles it, but only while this view is alive.
        this.getParentFragmentManager().setFragmentResultListener("ADD_BOOK_TO_TAG_SUCCESS", getViewLifecycleOwner(), new TaggedBooksObserver(this, 2));

        // Without a tag id, includedFilterBar is hidden, while the rest of the header stays
        // visible.
        if (currentTag == null) {
            ((BasicIconImage) binding.includedFilterBar).setVisibility(View.GONE);
        }
    }
}
