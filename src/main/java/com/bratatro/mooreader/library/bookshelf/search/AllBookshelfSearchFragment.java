/*
 * A bookshelf-wide search screen. onCreate pulls its collaborators from the AppComponent,
 * onCreateView builds the view binding, and onViewCreated wires the search box, the grid and the
 * loan and borrow LiveData observers, so these calls must keep Android's lifecycle order. Each
 * edit in the search box restarts a 300 ms timer that runs a DelayedUiTask. Results arrive as
 * sections that buildSectionList flattens into one header-and-item list. Taps on book items
 * download, cancel or open the book, long presses open a settings popup, and tag or group picks
 * push a new fragment onto the activity's main container.
 */
package com.bratatro.mooreader.library.bookshelf.search;

import app.holder.MultiTypeHolder;

import app.oblanex.BookshelfNavigator;

import scroll.RecyclerScrollListener;

import app.observer.RentalViewModel;
import app.observer.ShelfAdapter;
import app.observer.ShelfSection;
import app.observer.LoanStateObserver;
import app.observer.FamilyClickListener;
import app.observer.DelayedUiTask;

import app.sync.ImageStore;
import app.sync.DownloadManager;

import app.book.model.BookViewState;
import app.book.model.BookItemViewModel;
import app.book.model.TagItemViewModel;

import app.reader.BookFileManager;

import app.support.ReaderUtils;

import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import android.util.Pair;

import app.db.BookDataStore;

import app.bookshelf.GridSpanLookup;

import app.binding.RelativeLayoutBinding;

import app.account.SessionManager;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf6.SelectionFilter;
import app.bookshelf6.ItemListener;
import app.bookshelf6.ProgressListener;

import app.di.AppComponent;

import app.bookshelf.ui.BaseBookshelfFragment;

import search.SearchTextListener;

import files.FileUtils;

import logging.Logger2;

import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.model.MooDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AllBookshelfSearchFragment extends BaseBookshelfFragment implements SearchTextListener, ProgressListener, SelectionFilter, ItemListener {
    public BookshelfNavigator binding;
    /**
     * Starts empty, so refreshList does nothing until this holds some text.
     */
    public String searchText = "";
    public BookFileManager bookSettings;
    public BookDataStore eventBus;
    public DownloadManager bookManager;

    public RentalViewModel viewModel3;
    public GridLayoutManager gridLayoutManager2;
    public ShelfAdapter searchRepository;
    /**
     * Flattened display list that mixes header strings with the shelf items that follow each
     * header, in order; sectionTabs pairs each header's index in this list with its title.
     */
    public final ArrayList sectionTitles = new ArrayList();
    public final ArrayList sectionTabs = new ArrayList();
    /**
     * Replaced rather than reused on every edit, because a java.util.Timer cannot schedule new
     * tasks once it has been cancelled.
     */
    public Timer searchTimer = new Timer();
    /**
     * Handed to every settings popup as its presenter in isSelectable.
     */
    public final MultiTypeHolder popupListener = new MultiTypeHolder(this, 8);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every collaborator is resolved here, before onViewCreated uses bookManager and
        // viewHolderFactory.
        AppComponent appComponent = getComponent();
        this.userInfoHolder = (SessionManager) appComponent.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) appComponent.bookDataStoreProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) appComponent.museumUserStateProvider.get();
        this.viewHolderFactory = appComponent.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        this.bookManager = (DownloadManager) appComponent.downloadManagerProvider.get();
        this.bookSettings = (BookFileManager) appComponent.bookFileManagerProvider.get();
        this.eventBus = (BookDataStore) appComponent.bookDataStoreProvider.get();
        // Scoped to this fragment, so the same RentalViewModel instance is returned for as long as
        // the fragment is retained.
        this.viewModel3 = new ViewModelProvider(this, this.viewHolderFactory).get(RentalViewModel.class);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false; the fragment framework adds the returned root to the
        // container.
        View inflate = layoutInflater.inflate(R.layout.fragment_all_bookshelf_search, viewGroup, false);
        // i always holds the ID of the view being looked up, so the exception at the end can name
        // whichever view was missing.
        int i = R.id.comic_search_clear;
        ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.comic_search_clear);
        if (imageView != null) {
            i = R.id.layoutAllBookshelfSearch;
            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.layoutAllBookshelfSearch);
            if (linearLayout != null) {
                // The layout's root must be a RelativeLayout, or this cast fails.
                RelativeLayout relativeLayout = (RelativeLayout) inflate;
                i = R.id.progress_bar;
                ProgressBar progressBar = (ProgressBar) ReaderUtils.findViewByIdRecursive(inflate, R.id.progress_bar);
                if (progressBar != null) {
                    i = R.id.rvCategoryList;
                    RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.rvCategoryList);
                    if (recyclerView != null) {
                        i = R.id.rvMainContentLayout;
                        RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.rvMainContentLayout);
                        if (relativeLayout2 != null) {
                            i = R.id.rv_bottom_bar;
                            View findViewByIdRecursive = ReaderUtils.findViewByIdRecursive(inflate, R.id.rv_bottom_bar);
                            if (findViewByIdRecursive != null) {
                                // The bottom bar gets its own binding, which is stored inside the
                                // main binding.
                                RelativeLayoutBinding bind = RelativeLayoutBinding.bind(findViewByIdRecursive);
                                i = R.id.settingsMapView;
                                MooSearchView mooSearchView = (MooSearchView) ReaderUtils.findViewByIdRecursive(inflate, R.id.settingsMapView);
                                if (mooSearchView != null) {
                                    i = R.id.txt_empty_hint;
                                    TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.txt_empty_hint);
                                    if (textView != null) {
                                        this.binding = new BookshelfNavigator(relativeLayout, imageView, linearLayout, recyclerView, relativeLayout2, bind, mooSearchView, textView);
                                        return relativeLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. If progress_bar were absent, for
        // example, i would still be R.id.progress_bar and the message would carry that resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending delayed task, so none fires after the binding is cleared below.
        this.searchTimer.cancel();
        // Any code that reaches the binding after this point gets null.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This screen always searches as the BRATATRO shelf type.
        this.bookshelfType = BookshelfType.BRATATRO;
        // Each LoanStateObserver gets a distinct index from 0 to 8. All of them are bound to the
        // view's lifecycle owner, so they stop receiving updates when the view is destroyed.
        this.viewModel3.lendingLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 0));
        this.viewModel3.returnLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 1));
        this.viewModel3.renewLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 2));
        this.viewModel3.errorLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 3));
        this.viewModel3.reservationLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 4));
        this.viewModel3.borrowedSlipsLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 5));
        this.viewModel3.resultLiveData.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 6));
        ((MooSearchView) this.binding.settingsMap).setState(MooSearchView.STATE.TYPING);
        ((MooSearchView) this.binding.settingsMap).setOnSearchTextChangedListener(this);
        // The number of grid columns comes from ImageStore, based on the context.
        int columnCount = ImageStore.getColumnCount(getContext());
        this.gridLayoutManager2 = new GridLayoutManager(getContext(), columnCount);
        this.gridLayoutManager2.setSpanSizeLookup(new GridSpanLookup(this, 3));
        ((RecyclerView) this.binding.contextProvider).addOnScrollListener(new RecyclerScrollListener(this, 1));
        // Created after onCreate because it needs the viewHolderFactory assigned there.
        this.decorationHelper = new ViewModelProvider(this, this.viewHolderFactory).get(MuseumBorrowViewModel.class);
        this.decorationHelper.favoriteStatus.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 7));
        this.decorationHelper.historyStatus.observe(getViewLifecycleOwner(), new LoanStateObserver(this, 8));
        ((MooSearchView) this.binding.settingsMap).setOnBackClickListener(new FamilyClickListener(this, 0));
    }

    @Override
    public String getSimpleClassName() {
        return "AllBookshelfSearchFragment";
    }

    @Override
    public void onSearch(String str) {
    }

    @Override
    public void onProgressSaved(TagItemViewModel coll) {
    }

    /**
     * Opening a tag: the tag's id and name are written onto the activity's navigator before a
     * TaggedBooksFragment is added over this one.
     */
    @Override
    public void onProgressUpdated(TagItemViewModel coll) {
        ((LibraryActivity) getActivity()).navigator.valueKey = coll.tagId;
        ((LibraryActivity) getActivity()).navigator.contextProvider = coll.tagName;
        TaggedBooksFragment newTagFragment = new TaggedBooksFragment();
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Uses add rather than replace, so this fragment stays underneath, and the back-stack
        // entry lets Back return to the search.
        beginTransaction.add(R.id.main_container, newTagFragment, TaggedBooksFragment.class.getSimpleName());
        beginTransaction.addToBackStack(TaggedBooksFragment.class.getSimpleName());
        beginTransaction.setPrimaryNavigationFragment(newTagFragment);
        beginTransaction.commit();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Restart the search delay on every edit
        this.searchTimer.cancel();
        this.searchTimer = new Timer();
        this.searchTimer.schedule(new DelayedUiTask(this, 0), 300);
    }

    /**
     * Uses the focused view's window token to dismiss the soft keyboard and does nothing when no
     * view has focus. The host activity must be a LibraryBaseActivity.
     */
    public void hideKeyboard() {
        View currentFocus = ((LibraryBaseActivity) getActivity()).getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) ((LibraryBaseActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds both lists from scratch. For example, a section with ordinal 0 holding items a, b,
     * c followed by one with ordinal 1 holding d, e gives sectionTitles ["書籍", a, b, c, "文件", d,
     * e] and sectionTabs [(0, "書籍"), (4, "文件")].
     */
    public void buildSectionList(List list) {
        this.sectionTitles.clear();
        this.sectionTabs.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each section gets a header title, remembered with its position
            switch (((ShelfSection) list.get(i)).type.ordinal()) {
                case 0:
                    // The recorded index is the size of the list before the header is added, which
                    // is the header's own position.
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "書籍"));
                    this.sectionTitles.add("書籍");
                    break;
                case 1:
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "文件"));
                    this.sectionTitles.add("文件");
                    break;
                case 4:
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "標籤"));
                    this.sectionTitles.add("標籤");
                    break;
                case 7:
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "雜誌"));
                    this.sectionTitles.add("雜誌");
                    break;
                case 8:
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "有聲書"));
                    this.sectionTitles.add("有聲書");
                    break;
                case 9:
                    this.sectionTabs.add(new Pair(this.sectionTitles.size(), "系列"));
                    this.sectionTitles.add("系列");
                    break;
            }
            // For these four types, every shelf entry is cast to BookItemViewModel and attached to
            // the DownloadManager, so such sections must contain only BookItemViewModel items.
            if (((ShelfSection) list.get(i)).type == BookshelfType.BRATATRO || ((ShelfSection) list.get(i)).type == BookshelfType.MAGAZINE || ((ShelfSection) list.get(i)).type == BookshelfType.AUDIOBOOK || ((ShelfSection) list.get(i)).type == BookshelfType.DOCUMENT) {
                for (int shelfIndex = 0; shelfIndex < ((ShelfSection) list.get(i)).shelves.size(); shelfIndex++) {
                    ((BookItemViewModel) ((ShelfSection) list.get(i)).shelves.get(shelfIndex)).attachToShelf(this.bookManager);
                }
            }
            this.sectionTitles.addAll(((ShelfSection) list.get(i)).shelves);
        }
    }

    /**
     * Deletes the book's downloaded files through the DownloadManager and data store, then
     * refreshes the item so its view shows the change.
     */
    @Override
    public void onAddToShelf(BookItemViewModel model) {
        FileUtils.deleteBookFiles(this.bookManager, model.bookItem, this.eventBus);
        model.refresh();
    }

    /**
     * Handles a tap on a book item. A loaned book only shows a hint. A book that is neither
     * downloading nor in activeDownloads starts a download, which requires login. A book in
     * activeDownloads has its download cancelled. Otherwise the book opens. Only the opening path
     * and the exception paths return true.
     */
    @Override
    public boolean isChecked(final BookItemViewModel model) {
        try {
            final String str = model.borrowStatus;
            final MooBookItem mooBookItem = model.bookItem;
            if ("loaned".equals(str)) {
                showMessage(getResources().getString(R.string.bookshelf_borrowed_hint));
                return false;
            }
            if (!this.bookManager.isDownloading(mooBookItem.bookId) && !this.bookManager.activeDownloads.containsKey(mooBookItem.bookId)) {
                if (!isLoggedIn()) {
                    openLogin();
                    return false;
                }
                // A null or empty categoryName means an ordinary download (third argument false);
                // any other value passes true. The same test sets IS_UNLIMITED below.
                if (mooBookItem.categoryName == null || mooBookItem.categoryName.equals("")) {
                    this.bookManager.startDownload(mooBookItem, model, false, false);
                } else {
                    Logger2.log();
                    this.bookManager.startDownload(mooBookItem, model, true, false);
                }
                model.refresh();
                return false;
            }
            if (this.bookManager.activeDownloads.containsKey(mooBookItem.bookId)) {
                this.bookManager.cancelDownload(mooBookItem.bookId);
                model.refresh();
                return false;
            }
            // Open the book in the audiobook player or the reader
            setProgressVisible(true);
            // Audiobooks open in the player and everything else opens in the reader; the extras
            // carry the book id and its document flag.
            Intent intent = model.isAudiobook() ? new Intent(getContext(), AudiobookPlayerActivity.class) : new Intent(getContext(), ReaderActivity.class);
            intent.putExtra("BOOK_ID", mooBookItem.bookId);
            intent.putExtra("READING_ID", mooBookItem.illustrator);
            intent.putExtra("IS_DOCUMENT", MooDocument.isDocument(mooBookItem.bookId));
            if (mooBookItem.categoryName != null && !mooBookItem.categoryName.equals("")) {
                intent.putExtra("IS_UNLIMITED", true);
                intent.putExtra("UNLIMITED_ID", mooBookItem.categoryName);
            }
            // Launched with request code 1, so the result comes back through onActivityResult.
            startActivityForResult(intent, 1);
            return true;
        } catch (OutOfStorageException e) {
            showAlert(getString(R.string.storage_space_not_enough_title), getString(R.string.storage_space_not_enough));
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Long press: hides the keyboard and opens a centred settings popup for the item, then
     * remembers the item in selectedBook. It always returns false.
     */
    @Override
    public boolean isSelectable(final BookItemViewModel bookItemViewModel) {
        hideKeyboard();
        popupWindow = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), this.bookSettings, bookItemViewModel, this, null);
        popupWindow.showAtLocation((RecyclerView) binding.contextProvider, Gravity.CENTER, 0, 0);
        popupWindow.updateFamilyItems(userInfoHolder.user, bookItemViewModel);
        popupWindow.presenter = popupListener;
        popupWindow.bind(bookItemViewModel, isLoggedIn());
        // The delete entry is hidden for documents and audiobooks.
        popupWindow.setDeleteItemVisible(!MooDocument.isDocument(bookItemViewModel.bookItem.bookId) && !bookItemViewModel.isAudiobook());
        selectedBook = bookItemViewModel;
        return false;
    }

    @Override
    public void onItemOpened(BookViewState volumeViewModel) {
        // Opens the volume's group using default shelf settings, a default filter and no tags.
        openGroupContent(BookItemViewModel$BookshelfItemType.INSTALLMENT, volumeViewModel.groupId, volumeViewModel.title, new BookshelfSetting(), new CategoryFilter(), null);
    }

    @Override
    public void onItemClosed(BookViewState volumeViewModel) {
    }

    @Override
    public void openGroupContent(BookItemViewModel$BookshelfItemType bookshelfItemType, String url, String bookId, BookshelfSetting bookshelfSettings, CategoryFilter filterList, String tags) {
        // The fragment is always created with INSTALLMENT, whatever bookshelfItemType is passed
        // in. Setting parentFragment gives the new fragment a reference back to this search
        // screen.
        GroupContentFragment instance = GroupContentFragment.newInstance(BookItemViewModel$BookshelfItemType.INSTALLMENT, url, bookId, bookshelfSettings, filterList, tags);
        instance.parentFragment = this;
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction.add(R.id.main_container, instance, GroupContentFragment.class.getSimpleName());
        beginTransaction.addToBackStack(GroupContentFragment.class.getSimpleName());
        beginTransaction.setPrimaryNavigationFragment(instance);
        beginTransaction.commit();
    }

    @Override
    public void refreshList() {
        if (!TextUtils.isEmpty(searchText)) {
            viewModel3.loadProductSummary(searchText);
        }
    }

}
