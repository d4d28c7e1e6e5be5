/*
 * Shows the audiobook bookshelf as a grid and turns presenter callbacks and user taps into changes
 * on screen. onCreateView pulls dependencies from the app component, builds the audiobook
 * presenter, inflates the binding and fixes the shelf type. onViewCreated must come after it,
 * because it reads the binding, dropDownToolbar and presenter to set up the view models, the grid,
 * the click handlers and the category subject. Small helper classes in this package carry each
 * callback back into the fragment, and a type code picks the branch. onDestroyView releases the
 * binding, batch bar and disposables, so any view method that runs after it finds binding null.
 */
package app.audiobook.ui;

import app.bookshelf.GridSpanLookup;
import app.bookshelf.ItemClickListener;
import app.bookshelf.LibrarySource;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf7.BookshelfAdapter2;
import app.bookdetails.ActionClickListener;
import app.binding.FilterBarBinding;
import app.binding.LibraryFilterBinding;
import app.binding.RelativeButtonBinding;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;
import app.borrow2.DismissDialogListener;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.Refreshable;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.popup.BookshelfFilterPopup;
import app.library.popup.SorterPopupWindow;
import app.library2.ServiceRegistry;
import app.account.SessionManager;
import app.reader.BookFileManager;
import app.reader.BookArchiver;
import app.reader.NetworkMonitor;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.sync3.SyncController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.bookshelf.online.readmooaudiobooks.BratatroAudiobooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.model.MooFamilyMember;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import logging.Logger;

import helpers.FragmentTransactions;

/**
 * The fragment passes itself as click listener, presenter or anchor to the popups it opens, so
 * those popups call back into the methods below.
 */
public class AudiobookFragment extends BaseBookshelfFragment implements LibrarySource, View.OnClickListener, BatchMenuListener, Refreshable {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every view access in this class goes
     * through it, so it is only usable between those two calls.
     */
    public LibraryFilterBinding binding;
    /**
     * Created in onViewCreated and disposed in onDestroyView. SubscriptionConsumer type 0 adds the
     * category subject's subscription here, which ties that subscription to the view's lifetime.
     */
    public CompositeDisposable disposables;
    /**
     * A single type 0 handler, handed to every adapter in setFilter.
     */
    public final BookshelfResultHandler listener = new BookshelfResultHandler(this, 0);
    /**
     * Created fresh in each onViewCreated and handed to the category filter view. Every value it
     * emits is cast to String by SubscriptionConsumer type 1, so only strings may be pushed on it.
     */
    public PublishSubject subject;

    /**
     * Jumps the result grid back to the first item.
     */
    @Override
    public final void onContentReady() {
        ((RecyclerView) this.binding.resultList).scrollToPosition(0);
    }

    @Override
    public final void onInviteMemberClick(View view) {
        // The member object travels on the clicked view's tag, so the view that fires this must
        // carry a MooFamilyMember tag or the cast fails.
        MooFamilyMember mooFamilyMember = (MooFamilyMember) view.getTag();
        // An already invited member only gets a message, and the progress indicator is never shown
        // in that case.
        if (mooFamilyMember.beInvited) {
            showMessage(getContext().getResources().getString(2131820971));
            return;
        }
        setProgressVisible(true);
        BaseBookshelfPresenter baseBookshelfPresenter = this.presenter;
        // Every currently selected item is joined into one comma list by joinBookIds and sent with
        // flag true; onRemoveMemberClick sends a single book with flag false.
        baseBookshelfPresenter.fetchMediaItem(joinBookIds(baseBookshelfPresenter.listState.getSelectedItems()), mooFamilyMember, true);
    }

    @Override
    public final void onCancel() {
        // Cancelling only asks the presenter to redraw; no settings are reset here.
        this.presenter.refreshView();
    }

    @Override
    public final void showMessage(int i, String str) {
        ((Button) this.binding.resetButton).setText(str);
        // A sorting code of 0 always gets one fixed icon whatever i is. For any other code, i == 0
        // picks one icon and any other i the other; for example code 2 with i 1 gives the third
        // icon.
        if (this.presenter.bookshelfSettings.sorting.code == 0) {
            ((BasicIconImage) this.binding.iconFirst).setImageResource(2131231173);
        } else {
            ((BasicIconImage) this.binding.iconFirst).setImageResource(i == 0 ? 2131231174 : 2131231175);
        }
    }

    @Override
    public final boolean isArchivedFilter() {
        // Reads the stored audiobook setting on each call rather than the presenter's cached
        // bookshelfSettings, so it reflects what the store holds now.
        return this.presenter.bookshelfSettingStore.getAudiobookSetting().archiveFilter.equals(BookshelfArchiveFilter.ARCHIVED);
    }

    @Override
    public final void onRemoveMemberClick(View view) {
        MooFamilyMember mooFamilyMember = (MooFamilyMember) view.getTag();
        if (mooFamilyMember.beInvited) {
            showMessage(getContext().getResources().getString(2131820971));
        } else {
            setProgressVisible(true);
            // Uses selectedBook, which showDocumentAction sets.
            this.presenter.fetchMediaItem(this.selectedBook.shareUrl, mooFamilyMember, false);
        }
    }

    @Override
    public final void exitEditMode() {
        this.userInfoHolder.getClass();
        // Called from onViewCreated once the toolbar's title listener is set.
        BookshelfTypesUtils.bindDropDownToolbar(this.dropDownToolbar, 8);
    }

    @Override
    public final void startBatchMode(BatchBar batchBar) {
        // Selection mode is switched on in the presenter before the bar becomes visible.
        this.presenter.setSelectMode(true);
        batchBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setFilter(BookshelfAdapter2 adapter) {
        ((RecyclerView) this.binding.resultList).setAdapter(adapter);
        // Every adapter installed here gets the same type 0 handler, so replacing the adapter
        // keeps the same callbacks.
        adapter.listener = this.listener;
    }

    @Override
    public final String joinBookIds(ArrayList arrayList) {
        // Builds a comma list of shareUrls with no trailing comma. For three items a, b and c the
        // result is "a,b,c"; one item gives just its url and an empty list gives "". Each element
        // must be a BookItemViewModel or the cast throws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((BookItemViewModel) arrayList.get(i)).shareUrl);
            if (i != arrayList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public final void showBookDetail(BookItemViewModel bookItemViewModel) {
        String str = bookItemViewModel.bookTitle;
        // The title read above is not passed anywhere; the dialog text comes from two string
        // resources.
        Logger.info();
        ((LibraryBaseActivity) getActivity()).showTwoButtonDialog(getString(2131820598), getString(2131820840), new DialogActionListener(this, bookItemViewModel, 0), new DialogActionListener(this, bookItemViewModel, 1));
    }

    @Override
    public final void applySettings(BookshelfSetting bookshelfSetting) {
        // The popup is rebuilt on each call from the current shelf type and user, then filled from
        // the given setting.
        BookshelfFilterPopup bookshelfFilterPopup = new BookshelfFilterPopup(getContext(), this.bookshelfType, this.userInfoHolder.user);
        bookshelfFilterPopup.clickListener = this;
        bookshelfFilterPopup.presenter = this;
        bookshelfFilterPopup.setting = bookshelfSetting;
        // On dismiss, PopupDismissListener type 0 calls refreshList, so any change made in the
        // popup shows up once it closes.
        bookshelfFilterPopup.dismissListener = new PopupDismissListener(this, 0);
        bookshelfFilterPopup.applySetting(bookshelfSetting);
        bookshelfFilterPopup.setAnimationStyle(2131886858);
        // Anchored on confirmButton with gravity 0 and offsets 0, 0.
        bookshelfFilterPopup.showAtLocation((Button) this.binding.confirmButton, 0, 0, 0);
    }

    @Override
    public final void onMenuShown(SystemMenuPopupWindow systemMenuPopupWindow, BatchBar batchBar) {
        // Batch mode is entered before the menu is dismissed, and the bar is configured only after
        // both.
        startBatchMode(batchBar);
        systemMenuPopupWindow.dismiss();
        setupBatchBar(batchBar);
    }

    @Override
    public final void onRefresh() {
        // Resets the filters from the presenter's current settings with both flags true, the same
        // call BookshelfResultHandler.onRefresh makes.
        resetFilters(this.presenter.bookshelfSettings, true, true);
    }

    @Override
    public final void onBatchCancelled() {
        // Selection mode is switched off even when there is no batch bar.
        this.presenter.setSelectMode(false);
        BatchBar batchBar = this.batchBar;
        // The bar is null before any batch mode and after onDestroyView, so it is only reset and
        // hidden when present.
        if (batchBar != null) {
            batchBar.setSelectMode(0);
            this.batchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetail(BookItemViewModel bookItemViewModel) {
        setProgressVisible(true);
        // Same call as onOpenBook; only the rental type differs. The progress indicator is shown
        // first because the result arrives later.
        this.presenter.fetchBorrowedSlipsByMediaItem(bookItemViewModel.shareUrl, RentalType.TakeBack, false, null);
    }

    @Override
    public final void setSelectAllState(boolean z) {
        // true hides both the filter bar and the header. false shows the filter bar again, but the
        // header stays hidden in both branches.
        if (z) {
            ((RelativeLayout) ((FilterBarBinding) this.binding.includedFilterBar).rootLayout).setVisibility(View.GONE);
            ((RelativeButtonBinding) this.binding.includedHeader).rootLayout.setVisibility(View.GONE);
        } else {
            this.userInfoHolder.getClass();
            ((RelativeLayout) ((FilterBarBinding) this.binding.includedFilterBar).rootLayout).setVisibility(View.VISIBLE);
            ((RelativeButtonBinding) this.binding.includedHeader).rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showDocumentAction(BookFileManager bookFileManager, BookItemViewModel bookItemViewModel) {
        // A new popup replaces the previous one on each call, and the fragment is passed in as its
        // presenter.
        this.popupWindow = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), bookFileManager, bookItemViewModel, this, null);
        this.popupWindow.setDefaultTitle();
        BookSettingPopupWindow bookSettingPopupWindow = this.popupWindow;
        bookSettingPopupWindow.presenter = this;
        bookSettingPopupWindow.updateFamilyItems(this.userInfoHolder.user, bookItemViewModel);
        BookSettingPopupWindow bookSettingPopupWindow2 = this.popupWindow;
        bookSettingPopupWindow2.getClass();
        this.userInfoHolder.getClass();
        bookSettingPopupWindow2.bind(bookItemViewModel, isLoggedIn());
        // The literal comes first, so a null bookType leaves the delete item visible instead of
        // throwing.
        if ("audiobook".equals(bookItemViewModel.bookType)) {
            this.popupWindow.setDeleteItemVisible(false);
        }
        // Kept for onRemoveMemberClick, which shares this book's shareUrl.
        this.selectedBook = bookItemViewModel;
        this.popupWindow.setAnimationStyle(2131886847);
        // Centred over containerLayout, which onCreateView sets to the binding's root.
        this.popupWindow.showAtCenter(this.containerLayout);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Each dependency comes from its own provider on the app component. The presenter gets its
        // own new CompositeDisposable, separate from the fragment's disposables field.
        AppComponent component = getComponent();
        this.userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) component.dbProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
        this.viewHolderFactory = component.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        BookshelfDao bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) component.dbProvider.get();
        BookArchiver bookArchiver = (BookArchiver) component.bookArchiverProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        SyncController syncController = (SyncController) component.syncControllerProvider.get();
        BookshelfSettingStore bookshelfSettingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();
        // The presenter receives the activity and this fragment as its view, along with the shelf
        // data, download, file, archive, sync-adjacent service and settings collaborators.
        BratatroAudiobooksPresenter bratatroAudiobooksPresenter = new BratatroAudiobooksPresenter(getActivity(), this, bookshelfDao, downloadManager, bookFileManager, bookDataStore, bookArchiver, serviceRegistry, bookshelfSettingStore, compositeDisposable, sessionManager);
        this.presenter = bratatroAudiobooksPresenter;
        // Registering with the view lifecycle lets the presenter follow the fragment view's
        // lifecycle events.
        getViewLifecycleOwner().getLifecycle().addObserver(bratatroAudiobooksPresenter);
        // The binding's root becomes containerLayout and is also what this method returns.
        LibraryFilterBinding libraryFilterBinding = LibraryFilterBinding.inflate(layoutInflater, viewGroup);
        this.binding = libraryFilterBinding;
        RelativeLayout relativeLayout = (RelativeLayout) libraryFilterBinding.rootView;
        this.containerLayout = relativeLayout;
        // The toolbar is looked up by id inside the inflated root; onViewCreated and
        // ToolbarClickListener type 0 rely on it being found.
        this.dropDownToolbar = (DropDownToolbar) relativeLayout.findViewById(2131298779);
        // The fragment and the presenter are both set to AUDIOBOOK so the popups, which read the
        // fragment's type, and the presenter agree.
        BookshelfType bookshelfType = BookshelfType.AUDIOBOOK;
        this.bookshelfType = bookshelfType;
        this.presenter.bookshelfType = bookshelfType;
        this.bookshelfDecoration.isDocActivated();
        return (RelativeLayout) this.binding.rootView;
    }

    @Override
    public final void onDestroyView() {
        // The superclass cleanup runs first, then this class's own references are dropped.
        super.onDestroyView();
        // Detaches the presenter's view reference so it no longer points at this fragment once the
        // view is gone.
        this.presenter.view = null;
        this.containerLayout = null;
        BatchBar batchBar = this.batchBar;
        if (batchBar != null) {
            // The bar's listener is cleared before the field is dropped.
            batchBar.listener = null;
            this.batchBar = null;
        }
        // Ends the category subject subscription added by SubscriptionConsumer type 0.
        this.disposables.dispose();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.categoryFilterView = (MooCategoryFilter) view.findViewById(2131297797);
        // Both view models are scoped to this fragment and built by the factory set in
        // onCreateView.
        this.viewModel = new ViewModelProvider(this, this.viewHolderFactory).get(ShelfViewModel.class);
        observeViewModel();
        MuseumBorrowViewModel museumBorrowViewModel = new ViewModelProvider(this, this.viewHolderFactory).get(MuseumBorrowViewModel.class);
        this.decorationHelper = museumBorrowViewModel;
        // Handler type 1 and handler type 3 take different branches in
        // BookshelfResultHandler.onChanged: favorite results show a start and return date dialog,
        // while history results fall to the default branch.
        museumBorrowViewModel.favoriteStatus.observe(getViewLifecycleOwner(), new BookshelfResultHandler(this, 1));
        this.decorationHelper.historyStatus.observe(getViewLifecycleOwner(), new BookshelfResultHandler(this, 3));
        this.subject = PublishSubject.create();
        // Must exist before the subject subscription further down, because doOnSubscribe adds to
        // it.
        this.disposables = new CompositeDisposable();
        this.dropDownToolbar.setOnTitleItemSelectedListener(new ItemClickListener(this, 10));
        exitEditMode();
        getContext();
        // The grid's column count comes from ImageStore for the current context, and span sizes
        // come from GridSpanLookup type 9.
        int spanCount = ImageStore.getSpanCount(getContext());
        this.gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        this.gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 9));
        this.gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ((RecyclerView) this.binding.resultList).setLayoutManager(this.gridLayoutManager);
        ((Button) ((FilterBarBinding) this.binding.includedFilterBar).confirmButton).setOnClickListener(new ToolbarClickListener(this, 5));
        this.categoryFilterView.setDataSource(this.sortHelper);
        this.categoryFilterView.setVisibility(View.VISIBLE);
        this.categoryFilterView.setSubject(this.subject);
        // The filter view starts from the presenter's current category, so it matches before any
        // value arrives on the subject.
        this.categoryFilterView.setCurrentFilter(this.presenter.getCategoryFilter());
        this.categoryFilterView.setBookshelfType(this.bookshelfType);
        // Runs only while the intro flag is true and clears the flag at once, so the intro dialog
        // appears at most once.
        if (((SharedPreferences) this.bookshelfDecoration.value).getBoolean("show_moosound_intro", false)) {
            this.userInfoHolder.getClass();
            ((SharedPreferences) this.bookshelfDecoration.value).edit().putBoolean("show_moosound_intro", false).apply();
            String string = getString(2131820625);
            // Null when no app with the package name from the string resource is installed.
            Intent launchIntentForPackage = getContext().getPackageManager().getLaunchIntentForPackage(string);
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View inflate = getLayoutInflater().inflate(2131493192, (ViewGroup) null);
            // The action button's text is changed only when a launch intent was found; otherwise
            // it keeps its layout text.
            if (launchIntentForPackage != null) {
                ((TextView) inflate.findViewById(2131296544)).setText(2131821273);
            }
            builder.setView(inflate);
            AlertDialog show = builder.show();
            inflate.findViewById(2131297135).setOnClickListener(new DismissDialogListener(show, 17));
            // The action listener gets the intent, which may be null, and the package name along
            // with the dialog to close.
            inflate.findViewById(2131296544).setOnClickListener(new ActionClickListener(this, launchIntentForPackage, string, show, 5));
        }
        // The presenter loads data before initialize runs.
        this.presenter.loadData();
        this.presenter.initialize();
        // Subscribing last means the first category value handled already finds the presenter
        // loaded and the filter view set up.
        this.subject.doOnSubscribe(new SubscriptionConsumer(this, 0)).subscribe(new SubscriptionConsumer(this, 1));
        ((BasicIconImage) this.binding.iconSecond).setOnClickListener(new ToolbarClickListener(this, 0));
        ((BasicIconImage) this.binding.iconThird).setOnClickListener(new ToolbarClickListener(this, 1));
        ((RelativeButtonBinding) this.binding.includedHeader).button.setOnClickListener(new ToolbarClickListener(this, 2));
        // Sort list one refreshes settings and sort list two updates the sorting view, through
        // ToolbarClickListener types 3 and 4.
        this.binding.sortListOne.setOnClickListener(new ToolbarClickListener(this, 3));
        this.binding.sortListTwo.setOnClickListener(new ToolbarClickListener(this, 4));
    }

    @Override
    public final void setSelectedCount(int i) {
        ((Button) this.binding.confirmButton).setText("篩選" + (i == 0 ? "" : FragmentTransactions.wrap(i, "(", ")")));
        ((Button) this.binding.confirmButton).setTypeface(i == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    @Override
    public final void showRemoveDialog(BookItemViewModel bookItemViewModel) {
        ((LibraryBaseActivity) getActivity()).openAudiobook(bookItemViewModel.bookItem);
    }

    @Override
    public final void onOpenBook(BookItemViewModel bookItemViewModel) {
        setProgressVisible(true);
        // Same call as onDetail, differing only in rental type.
        this.presenter.fetchBorrowedSlipsByMediaItem(bookItemViewModel.shareUrl, RentalType.Return, false, null);
    }

    @Override
    public final String getSimpleClassName() {
        // A fixed string that does not follow this class's own name.
        return "BratatroAudiobooksFragment";
    }

    @Override
    public final void showProgress(int i) {
        Context context = getContext();
        BookshelfType bookshelfType = this.bookshelfType;
        this.userInfoHolder.getClass();
        SorterPopupWindow sorterPopupWindow = new SorterPopupWindow(context, bookshelfType);
        sorterPopupWindow.anchor = this;
        sorterPopupWindow.selectOption(i, this.presenter.bookshelfSettings.offset);
        sorterPopupWindow.setAnimationStyle(2131886858);
        sorterPopupWindow.showAtLocation((Button) this.binding.resetButton, 0, 0, 0);
    }
}
