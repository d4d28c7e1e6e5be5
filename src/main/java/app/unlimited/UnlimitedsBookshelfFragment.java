/*
 * Shows the books of one unlimited plan in two grids, a book list in recyclerA and a group list in
 * recyclerB, and passes user actions to an UnlimitedsBookshelfPresenter. newInstance puts the plan
 * id, title, active flag and experience type into the arguments; onCreateView reads them, takes
 * dependencies from the AppComponent, builds the presenter and binds the views. onViewCreated then
 * connects the view models, grid managers, click listeners, the category filter subject and an
 * "update_bookshelf" receiver, and applyViewMode selects the visible rows and the presenter's
 * layoutName. Most filter callbacks change presenter.bookshelfSettings and then ask the presenter
 * to filter or reload. The presenter must exist before onViewCreated runs, and binding is usable
 * only from onCreateView until onDestroyView.
 */
package app.unlimited;

import android.content.Context;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.library.popup.LibraryCallbacks;

import app.sync.ImageStore;

import app.borrow.MuseumUserState;

import intro.BackPressedCallback;

import helpers.FragmentTransactions;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.SessionManager;
import app.oblanex.ViewTransformer;
import app.binding.ChartViewsBinding;
import app.bookdetail.BookDetailFragment;
import app.bookdetail.BookManagementFragment;
import app.bookdetails.DismissDialogClickListener;
import app.book.model.BookItemViewModel;
import app.book.model.BookViewState;
import app.bookshelf.ActionReceiver;
import app.bookshelf.ShelfViewModel;
import app.bookshelf7.BookshelfAdapter2;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.BookshelfScreen;
import app.bookshelf6.ItemListener;
import app.bookshelf6.Refreshable;
import app.bookshelf6.SelectionFilter;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.db.BookDataStore;
import dao.BaseDao;
import app.di.AppComponent;
import files.FileUtils;
import app.library.popup.BookshelfFilterPopup;
import app.library.popup.SorterPopupWindow;
import logging.Logger;
import app.observer.TaggedObserver;
import app.bookshelf3.DismissHandler;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.library2.ServiceRegistry;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import app.sync3.SyncController;
import app.viewmodel.ViewModelFactory;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfDuedateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfInstallmentFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfTTSFilter;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsBookshelfPresenter;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.MooUser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * Fragment for displaying unlimited book shelves.
 */
public class UnlimitedsBookshelfFragment extends BaseBookshelfFragment implements View.OnClickListener, SelectionFilter, ItemListener, LibraryCallbacks, Refreshable, BatchMenuListener, BookshelfScreen {

    /**
     * Title of the unlimited type
     */
    public String typeTitle;

    /**
     * Whether the unlimited plan is active
     */
    public boolean active;

    /**
     * Currently selected view mode
     */
    public int viewMode;

    /**
     * Holds the views found in onCreateView. onDestroyView sets it to null, so it is usable only
     * while the fragment has a view.
     */
    public ChartViewsBinding binding;
    /**
     * Grid for the book list in recyclerA. updateGridSpan switches its span count between the
     * computed column count and 1, depending on the shelf style.
     */
    public GridLayoutManager bookLayoutManager;
    /**
     * Grid for the group list in recyclerB. Unlike the book grid, it always uses the computed
     * column count.
     */
    public GridLayoutManager groupLayoutManager;

    /**
     * Created anew in onViewCreated and handed to the category filter view, which emits category
     * choices into it. CategoryFilterConsumer instances subscribe to it here.
     */
    public PublishSubject categoryFilterSubject;
    /**
     * The fragment's own disposable container, created in onViewCreated. The presenter receives a
     * separate one built in onCreateView.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Partial wake lock created in onViewCreated with a fixed tag.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Registered in onViewCreated for the "update_bookshelf" action and unregistered in
     * onDestroyView, so there is one registration per created view.
     */
    public ActionReceiver actionReceiver;
    /**
     * onResume reads its value as SharedPreferences to check the library-initialized and
     * needs-sync flags.
     */
    public BookshelfSettingStore bookshelfSettingStore;

    /**
     * Used in onViewCreated to obtain both ShelfViewModel and UnlimitedStoreViewModel, each scoped
     * to this fragment.
     */
    public ViewModelFactory viewModelFactory;
    /**
     * Its user is passed to the filter popup in applySettings.
     */
    public SessionManager userManager;

    /**
     * Defaults to "book". onCreateView changes it to "audiobook" for the "playback" experience,
     * before passing it to the presenter constructor.
     */
    public String bookType = "book";

    /**
     * One shared listener, kind 5, that setFilter attaches to every adapter it installs, so item
     * events from any adapter reach this fragment.
     */
    public final UnlimitedsCallback adapterListener = new UnlimitedsCallback(this, 5);

    /**
     * onCreateView reads these argument keys back. fromStore is always false here. For example, an
     * experienceType of "playback" makes onCreateView set bookType to "audiobook" and later makes
     * applyViewMode use the "audiobook" layout.
     */
    public static UnlimitedsBookshelfFragment newInstance(String unlimitedTypeId, String unlimitedTypeTitle, String experienceType, boolean isActive) {
        UnlimitedsBookshelfFragment fragment = new UnlimitedsBookshelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unlimitedTypeId", unlimitedTypeId);
        bundle.putString("unlimitedTypeTitle", unlimitedTypeTitle);
        bundle.putBoolean("isActive", isActive);
        bundle.putBoolean("fromStore", false);
        bundle.putString("experienceType", experienceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onRename(String oldName, String newName) {
    }

    @Override
    public final void onDelete(BookItemViewModel item) {
    }

    /**
     * Asks the presenter to redraw the view from its current state after an action is cancelled,
     * without reloading the shelf.
     */
    @Override
    public final void onCancel() {
        this.presenter.refreshView();
    }

    /**
     * Reset the filters of the setting to their defaults, optionally also the category
     * @param setting the setting to reset
     * @param defaultCategory whether to reset the category filter too
     */
    @Override
    public final void applySetting(BookshelfSetting setting, boolean defaultCategory) {
        // Marks the presenter as loading before the setting is reset. The refreshBookshelf call at
        // the end then reloads with the reset values.
        BaseBookshelfPresenter basePresenter = this.presenter;
        basePresenter.loadingFlag = true;
        // An empty keyword stops the search from narrowing the list. onFilterChanged is the only
        // place in this class that sets it to something else.
        setting.keyword = "";
        // Clears all five progress flags. The indexes follow setItemSelected: 0 reading, 1
        // unstabled, 2 waitedcomment, 3 reways, 4 notstart.
        setting.progressFilterSelection[0] = false;
        setting.progressFilterSelection[1] = false;
        setting.progressFilterSelection[2] = false;
        setting.progressFilterSelection[3] = false;
        setting.progressFilterSelection[4] = false;
        // Clears all five extension flags. This class never sets them itself; they come from the
        // filter popup's setting.
        setting.extensionSelection[0] = false;
        setting.extensionSelection[1] = false;
        setting.extensionSelection[2] = false;
        setting.extensionSelection[3] = false;
        setting.extensionSelection[4] = false;
        // Each enum filter returns to its broad default. Archive goes back to UNARCHIVED rather
        // than ALL, installment to SHOW and family to DEFAULT.
        setting.layoutFilter = BookshelfLayoutFilter.ALL;
        setting.installmentFilter = BookshelfInstallmentFilter.SHOW;
        setting.privacyFilter = BookshelfPrivacyFilter.ALL;
        setting.reviewFilter = BookshelfReviewFilter.ALL;
        setting.duedateFilter = BookshelfDuedateFilter.ALL;
        setting.archiveFilter = BookshelfArchiveFilter.UNARCHIVED;
        setting.mooBizSourceFilter = BookshelfMooBizSourceFilter.ALL;
        setting.familyFilter = BookshelfFamilyFilter.DEFAULT;
        setting.displayOption = DisplayOption.ALL;
        setting.ttsFilter = BookshelfTTSFilter.ALL;
        // Runs only when defaultCategory is true, as it is from onRefresh. A CategoryFilter with
        // id 0 and empty strings acts as the reset category. The presenter is told first and the
        // category view second, so the two agree.
        if (defaultCategory) {
            CategoryFilter categoryFilter = new CategoryFilter(0, "", "");
            basePresenter.onCategoryChanged(categoryFilter);
            MooCategoryFilter mooCategoryFilter = (MooCategoryFilter) this.binding.chartContainer;
            mooCategoryFilter.setCurrentFilter(categoryFilter);
        }
        // Reloads in both cases, whether or not the category was reset.
        this.presenter.refreshBookshelf();
    }

    /**
     * Observe the live data of the view model
     */
    @Override
    public final void observeViewModel() {
        // permissionChecker must already be set, which onViewCreated does just before calling
        // this. Each observer is tied to the view lifecycle, so it is removed when the view is
        // destroyed. The callback kinds are: 6 for completed, 7 for bookItemResult, 1 for
        // favorBatchResult, 2 for errorResult and 3 for favorResult.
        UnlimitedStoreViewModel viewModel = this.permissionChecker;
        viewModel.completed.observe(getViewLifecycleOwner(), new UnlimitedsCallback(this, 6));
        UnlimitedStoreViewModel viewModel2 = this.permissionChecker;
        viewModel2.bookItemResult.observe(getViewLifecycleOwner(), new UnlimitedsCallback(this, 7));
        UnlimitedStoreViewModel viewModel3 = this.permissionChecker;
        viewModel3.favorBatchResult.observe(getViewLifecycleOwner(), new UnlimitedsCallback(this, 1));
        UnlimitedStoreViewModel viewModel4 = this.permissionChecker;
        viewModel4.errorResult.observe(getViewLifecycleOwner(), new UnlimitedsCallback(this, 2));
        UnlimitedStoreViewModel viewModel5 = this.permissionChecker;
        viewModel5.favorResult.observe(getViewLifecycleOwner(), new UnlimitedsCallback(this, 3));
    }

    /**
     * Show the sort title and the matching sort icon
     * @param count selects the icon when a sorting is set
     * @param sortTitle title of the current sorting
     */
    @Override
    public final void showMessage(int count, String sortTitle) {
        // Puts the sort title on rightButton.
        this.binding.rightButton.setText(sortTitle);
        // A sorting code of 0 always shows ic_asd, whatever the count. Any other code shows
        // ic_reset when count is 0 and ic_button otherwise. For example, code 2 with count 0 gives
        // ic_reset, and code 2 with count 4 gives ic_button.
        if (this.presenter.bookshelfSettings.sorting.code == 0) {
            ((BasicIconImage) this.binding.pagerState).setImageResource(R.drawable.ic_asd);
        } else {
            ((BasicIconImage) this.binding.pagerState).setImageResource(count == 0 ? R.drawable.ic_reset : R.drawable.ic_button);
        }
    }

    @Override
    public final void resetSelection() {
        // Shows a toast built from the model_hint string with the books string inserted.
        showToast(getString(R.string.model_hint, getString(R.string.books)));
    }

    /**
     * Showing the batch bar
     * @param popup the menu popup to dismiss
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow popup) {
        // Switches the presenter into select mode before the batch bar appears, and dismisses the
        // menu popup last.
        this.presenter.setSelectMode(true);
        ((BatchBar) this.binding.topButton).setVisibility(View.VISIBLE);
        popup.dismiss();
    }

    @Override
    public final void exitEditMode() {
    }

    /**
     * Set filter selection
     * @param resId id of the toggled check box
     * @param selected new state of the check box
     */
    @Override
    public final void setItemSelected(int resId, boolean selected) {
        // Maps each progress check box to its index in progressFilterSelection and then calls
        // applyFilter. For example, checking check_reading sets index 0 to true and refilters.
        // Unknown ids return without changing anything.
        switch (resId) {
            case R.id.check_notstart /* 2131296909 */:
                this.presenter.bookshelfSettings.progressFilterSelection[4] = selected;
                this.presenter.applyFilter();
                return;
            case R.id.check_reading /* 2131296910 */:
                this.presenter.bookshelfSettings.progressFilterSelection[0] = selected;
                this.presenter.applyFilter();
                return;
            case R.id.check_reways /* 2131296911 */:
                this.presenter.bookshelfSettings.progressFilterSelection[3] = selected;
                this.presenter.applyFilter();
                return;
            case R.id.check_unstabled /* 2131296912 */:
                this.presenter.bookshelfSettings.progressFilterSelection[1] = selected;
                this.presenter.applyFilter();
                return;
            case R.id.check_waitedcomment /* 2131296913 */:
                this.presenter.bookshelfSettings.progressFilterSelection[2] = selected;
                this.presenter.applyFilter();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemOpened(BookViewState item) {
    }

    /**
     * Update the span counts of both grids
     */
    @Override
    public final void updateGridSpan() {
        // In GRID style, books use the computed column count; in any other style, each book gets a
        // full row. onConfigurationChanged calls this, so rotating the screen recomputes the
        // columns.
        if (this.presenter.getStyle() == BookshelfStyle.GRID) {
            this.bookLayoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
        } else {
            this.bookLayoutManager.setSpanCount(1);
        }
        // The group grid ignores the style and always uses the computed column count.
        this.groupLayoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
    }

    @Override
    public final void onTagEdited(String tag1, String tag2) {
    }

    /**
     * Set the adapter of the book list (recyclerA)
     * @param adapter the adapter to show
     */
    @Override
    public final void setFilter(BookshelfAdapter2 adapter) {
        // Installs the adapter on the book list and attaches the shared adapterListener, so item
        // events reach this fragment.
        this.binding.recyclerA.setAdapter(adapter);
        adapter.listener = this.adapterListener;
    }

    /**
     * Apply a new search keyword
     * @param keyword the keyword to filter by
     */
    @Override
    public final void onFilterChanged(String keyword) {
        // Stores the keyword in the shared setting before filtering. A later applySetting clears
        // it back to an empty string.
        BaseBookshelfPresenter basePresenter = this.presenter;
        basePresenter.bookshelfSettings.keyword = keyword;
        basePresenter.applyFilter();
    }

    /**
     * Show a two-button dialog for the item
     * @param item the item the dialog is about
     */
    @Override
    public final void showBookDetail(BookItemViewModel item) {
        // Shows the delete message with a cancel button. The two ItemDialogListener instances,
        // kinds 0 and 1, both carry the item, so either choice acts on it.
        String logMessage = item.bookTitle;
        Logger.trace();
        ((LibraryBaseActivity) getActivity()).showTwoButtonDialog(getString(R.string.delete_message), getString(R.string.cancel), new ItemDialogListener(this, item, 0), new ItemDialogListener(this, item, 1));
    }

    /**
     * Show the filter popup for the given setting
     * @param setting the current setting
     */
    @Override
    public final void applySettings(BookshelfSetting setting) {
        // Builds the filter popup for the UNLIMITEDS shelf with the current user and the
        // experience type as its title.
        LibraryBaseActivity activity = (LibraryBaseActivity) getActivity();
        MooUser from = this.userManager.user;
        String title = this.bookshelfTitle;
        BookshelfType type = BookshelfType.UNLIMITEDS;
        BookshelfFilterPopup filterPopup = new BookshelfFilterPopup(activity, type, from, title);
        // This fragment is both the click listener and the presenter of the popup, so the popup's
        // callbacks come back here.
        filterPopup.clickListener = this;
        filterPopup.presenter = this;
        filterPopup.setting = setting;
        // DismissHandler kind 22 runs when the popup closes.
        filterPopup.dismissListener = new DismissHandler(this, 22);
        // Loads the setting's current values into the popup before it appears.
        filterPopup.applySetting(setting);
        filterPopup.setAnimationStyle(R.style.AnimationPopupPugin_Left);
        // Shows the popup at gravity 0 and offset 0,0, using leftButton's window.
        filterPopup.showAtLocation(this.binding.leftButton, 0, 0, 0);
    }

    @Override
    public final void setSelectAllState(boolean hasItems) {
        // The shelf logic passes whether the list has items; the hint shows when it has none.
        updateEmptyState(!hasItems);
    }

    /**
     * Show or hide the hint view and fill in its texts for the current layout
     * @param visible whether the hint view is shown
     */
    public final void updateEmptyState(boolean visible) {
        // When visible is true the hint layout is shown; otherwise it is GONE and takes no space.
        // Its texts are filled in either case, so they are ready when it next appears.
        if (visible) {
            ((RelativeLayout) ((ViewTransformer) this.binding.pagerTarget).origin).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) ((ViewTransformer) this.binding.pagerTarget).origin).setVisibility(View.GONE);
        }
        ((Button) ((ViewTransformer) this.binding.pagerTarget).inverseMatrix).setText("前往" + this.typeTitle);
        // The magazine layout gets the magazine strings. Every other layout, such as "book", "all"
        // or "audiobook", gets the module strings. In both cases typeTitle is formatted into the
        // first text.
        if ("magazine".equals(this.presenter.layoutName)) {
            ((TextView) ((ViewTransformer) this.binding.pagerTarget).scratchBuffer).setText(String.format(getString(R.string.plan_is_not_in_process), this.typeTitle));
            ((TextView) ((ViewTransformer) this.binding.pagerTarget).screenMatrixHolder).setText(getString(R.string.magazine_browse_suggustion));
            ((TextView) ((ViewTransformer) this.binding.pagerTarget).forwardMatrix).setText(getString(R.string.magazine_explain));
            // Returning here keeps the book texts below from overwriting the magazine texts.
            return;
        }
        ((TextView) ((ViewTransformer) this.binding.pagerTarget).scratchBuffer).setText(String.format(getString(R.string.program_book_not_in_process), this.typeTitle));
        ((TextView) ((ViewTransformer) this.binding.pagerTarget).screenMatrixHolder).setText(getString(R.string.module_browse_suggustion));
        ((TextView) ((ViewTransformer) this.binding.pagerTarget).forwardMatrix).setText(getString(R.string.module_explain));
    }

    /**
     * Open a book
     * @param item the item to open
     */
    @Override
    public final void onAddToShelf(BookItemViewModel item) {
        // Opening is left to the presenter's prepareOpenBook.
        this.presenter.prepareOpenBook(item);
    }

    /**
     * Switch the visible rows and the presenter's layout to the current view mode, then reload
     */
    public final void applyViewMode() {
        // Mode 0 loads "all", mode 1 loads "book" and mode 2 loads "magazine". Mode 2 shows
        // sideRowB and hides both the filter row and the category filter. Any other value leaves
        // the rows and layout as they were but still reloads. Every handled mode clears sortValue,
        // undoing a group picked in onItemClosed.
        int mode = this.viewMode;
        if (mode == 0) {
            this.binding.filterRow.setVisibility(View.VISIBLE);
            this.binding.sideRowB.setVisibility(View.GONE);
            BaseBookshelfPresenter basePresenter = this.presenter;
            basePresenter.layoutName = "all";
            basePresenter.sortValue = null;
            ((MooCategoryFilter) this.binding.chartContainer).setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            this.binding.filterRow.setVisibility(View.VISIBLE);
            this.binding.sideRowB.setVisibility(View.GONE);
            BaseBookshelfPresenter basePresenter2 = this.presenter;
            basePresenter2.layoutName = "book";
            basePresenter2.sortValue = null;
            // Only the book mode also clears the group name. Modes 0 and 2 keep the group chosen
            // in onItemClosed.
            basePresenter2.listState.groupName = null;
            ((MooCategoryFilter) this.binding.chartContainer).setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            this.binding.sideRowB.setVisibility(View.VISIBLE);
            this.binding.filterRow.setVisibility(View.GONE);
            BaseBookshelfPresenter basePresenter3 = this.presenter;
            basePresenter3.layoutName = "magazine";
            basePresenter3.sortValue = null;
            ((MooCategoryFilter) this.binding.chartContainer).setVisibility(View.GONE);
        }
        // The playback experience replaces layoutName with "audiobook" after the mode is applied.
        // For example, mode 2 under playback shows the magazine rows but loads the audiobook
        // layout.
        if ("playback".equals(this.bookshelfTitle)) {
            this.presenter.layoutName = "audiobook";
        }
        // Must follow the row changes above, because the button's visibility depends on sideRowB.
        updateBatchButtonVisibility();
        // Reloads the shelf with the new layoutName.
        this.presenter.refreshBookshelf();
    }

    @Override
    public final void onMove(BookItemViewModel item) {
        MooBookItem bookItem = item.bookItem;
        // The saved position is reset by the item's reading id (illustrator), in mediaPlaybacks for
        // audiobooks and in bookStore for other books, as the search shelf's onMove does. Either
        // way, showRemoveDialog then opens the item.
        if ("audiobook".equals(item.bookType)) {
            this.presenter.libraryRepository.mediaPlaybacks.resetProgress(bookItem.illustrator);
        } else {
            this.presenter.libraryRepository.bookStore.resetProgress(bookItem.illustrator);
        }
        showRemoveDialog(item);
    }

    /**
     * Show the button only while sideRowB is hidden
     */
    public final void updateBatchButtonVisibility() {
        ((BasicIconImage) this.binding.pagerView).setVisibility(this.binding.sideRowB.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Start batch mode from the menu
     * @param popup the menu popup to dismiss
     * @param batchBar the batch bar to use
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow popup, BatchBar batchBar) {
        // Enters batch mode with the given bar, closes the menu, then sets up the bar's actions.
        startBatchMode(batchBar);
        popup.dismiss();
        setupBatchBar(batchBar);
    }

    /**
     * Reset all filters, including the category
     */
    @Override
    public final void onRefresh() {
        // Resets every filter and also the category, then reloads through applySetting.
        applySetting(this.presenter.bookshelfSettings, true);
    }

    /**
     * Open the book management page for the item
     * @param item the item to manage
     */
    @Override
    public final void onRemoveFromShelf(BookItemViewModel item) {
        // The last argument is true only when borrowStatus is "borrowed". The new fragment's
        // presenter is set to this fragment, so its callbacks return here.
        MooBookItem bookItem = item.bookItem;
        BookManagementFragment newInstance = BookManagementFragment.newInstance(bookItem, false, "borrowed".equals(item.borrowStatus));
        newInstance.presenter = this;
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Adds the page on top of popup_container with an open transition.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.popup_container, newInstance, "book_management");
        // Registers the page on the back stack as "book_management", so pressing back removes it
        // and shows the shelf again.
        fragmentTransaction.addToBackStack("book_management");
        fragmentTransaction.commit();
    }

    /**
     * Whether this book can be selected
     * @param item the item to check
     */
    @Override
    public final boolean isSelectable(BookItemViewModel item) {
        // Always false, so no item on this shelf can be selected.
        return false;
    }

    @Override
    public final void onDismissMenu() {
    }

    /**
     * Show the book settings popup
     * @param bookshelfDao file manager handed to the popup
     * @param item the item the popup is for
     */
    @Override
    public final void showDocumentAction(BookFileManager bookshelfDao, BookItemViewModel item) {
        // Creates the settings popup for the item, with this fragment as its callback and null as
        // the last argument.
        BookSettingPopupWindow bookSettingPopupWindow = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), bookshelfDao, item, this, null);
        // Shows the extra item row and replaces its title text with a fixed label before the
        // default title is applied.
        bookSettingPopupWindow.binding.itemView.setVisibility(View.VISIBLE);
        ((TextView) bookSettingPopupWindow.binding.itemView.findViewById(R.id.title_text_view)).setText("取消收藏");
        bookSettingPopupWindow.setDefaultTitle();
        bookSettingPopupWindow.setAnimationStyle(R.style.Dialog_Popup);
        // Centers the popup over footerA.
        bookSettingPopupWindow.showAtCenter((LinearLayout) this.binding.footerA);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After returning from another activity, re-applies the current view mode, which also
        // reloads the shelf.
        super.onActivityResult(requestCode, resultCode, data);
        applyViewMode();
    }

    /**
     * Configuration changed
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the grid columns for the new screen size or orientation.
        super.onConfigurationChanged(newConfig);
        updateGridSpan();
    }

    /**
     * Set up DI'd classes and inflate the layout
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, the fields keep their defaults: searchKeyword, typeTitle and
        // bookshelfTitle stay null, active stays false and bookType stays "book".
        Bundle bundle = getArguments();
        if (bundle != null) {
            // searchKeyword holds the plan id. It is later passed to the presenter and used as the
            // category filter's list id.
            this.searchKeyword = bundle.getString("unlimitedTypeId");
            this.typeTitle = bundle.getString("unlimitedTypeTitle");
            this.active = bundle.getBoolean("isActive");
            bundle.getBoolean("fromStore");
            this.bookshelfTitle = bundle.getString("experienceType");
            // Must run before the presenter is built at 585, since the presenter receives
            // bookType.
            if ("playback".equals(this.bookshelfTitle)) {
                this.bookType = "audiobook";
            }
        }
        // Fills the base-class fields from the component first, then gathers locals for the
        // presenter constructor.
        AppComponent appComponent = getComponent();
        this.userInfoHolder = (SessionManager) appComponent.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) appComponent.dbProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) appComponent.museumUserStateProvider.get();
        this.viewHolderFactory = appComponent.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        this.viewModelFactory = appComponent.createViewModelFactory();
        this.userManager = (SessionManager) appComponent.sessionManagerProvider.get();
        this.bookshelfSettingStore = (BookshelfSettingStore) appComponent.bookshelfSettingStoreProvider.get();
        BookshelfDao bookshelfDao = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        DownloadManager downloadManager = (DownloadManager) appComponent.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) appComponent.bookFileManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) appComponent.dbProvider.get();
        BookArchiver bookArchiver = (BookArchiver) appComponent.bookArchiverProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        SyncController syncController = (SyncController) appComponent.syncControllerProvider.get();
        BookshelfSettingStore settingsStore = (BookshelfSettingStore) appComponent.bookshelfSettingStoreProvider.get();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        SessionManager sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();
        // Builds the presenter with the plan id, the book type and its own CompositeDisposable.
        this.presenter = new UnlimitedsBookshelfPresenter(getContext(), this, bookshelfDao, downloadManager, bookFileManager, bookDataStore, bookArchiver, serviceRegistry, settingsStore, this.searchKeyword, this.bookType, compositeDisposable, sessionManager);
        // Marks the presenter as serving the UNLIMITEDS shelf.
        this.presenter.bookshelfType = BookshelfType.UNLIMITEDS;
        // The presenter is attached to the view's lifecycle, so it ends with a destroyed view; the
        // next onCreateView builds a new one.
        getViewLifecycleOwner().getLifecycle().addObserver(this.presenter);
        // Inflates without a parent; the root is later cast to RelativeLayout and returned as the
        // fragment's view.
        View inflate = getLayoutInflater().inflate(R.layout.fragment_unlimiteds_bookshelf, (ViewGroup) null, false);
        // i always holds the id currently being looked up outside the target layout, so a failure
        // message can name it.
        int i = R.id.batchBar1;
        BatchBar batchBar = (BatchBar) ReaderUtils.findViewByIdRecursive(inflate, R.id.batchBar1);
        // Each required view is looked up in turn, nested inside the previous check. Reaching the
        // return requires every lookup to succeed; any miss falls out to one of the two throws
        // below.
        missingView:
        if (batchBar != null) {
            i = R.id.chartContainer;
            MooCategoryFilter mooCategoryFilter = (MooCategoryFilter) ReaderUtils.findViewByIdRecursive(inflate, R.id.chartContainer);
            if (mooCategoryFilter != null) {
                i = R.id.filterRow;
                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.filterRow);
                if (linearLayout != null) {
                    i = R.id.fragmentContainer;
                    if (((RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.fragmentContainer)) != null) {
                        i = R.id.leftButton;
                        Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.leftButton);
                        if (button != null) {
                            i = R.id.rightButton;
                            Button button2 = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.rightButton);
                            if (button2 != null) {
                                i = R.id.pager;
                                BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.pager);
                                if (basicIconImage != null) {
                                    i = R.id.progressbar;
                                    BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.progressbar);
                                    if (basicIconImage2 != null) {
                                        i = R.id.switchButton;
                                        BasicIconImage basicIconImage3 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.switchButton);
                                        if (basicIconImage3 != null) {
                                            i = R.id.target;
                                            View targetView = ReaderUtils.findViewByIdRecursive(inflate, R.id.target);
                                            if (targetView != null) {
                                                // Children of the target layout are tracked in
                                                // missingId instead, and their lookups search only
                                                // targetView.
                                                int missingId = R.id.button;
                                                Button button3 = (Button) ReaderUtils.findViewByIdRecursive(targetView, R.id.button);
                                                if (button3 != null) {
                                                    missingId = R.id.image;
                                                    if (((ImageView) ReaderUtils.findViewByIdRecursive(targetView, R.id.image)) != null) {
                                                        missingId = R.id.text1;
                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(targetView, R.id.text1)) != null) {
                                                            missingId = R.id.text2;
                                                            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(targetView, R.id.text2);
                                                            if (textView != null) {
                                                                missingId = R.id.text2_1;
                                                                TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(targetView, R.id.text2_1);
                                                                if (textView2 != null) {
                                                                    missingId = R.id.text3;
                                                                    TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(targetView, R.id.text3);
                                                                    if (textView3 != null) {
                                                                        // Groups the target layout with its button and three
                                                                        // text views. The image and text1 are only checked
                                                                        // for presence. 14 is passed as is.
                                                                        ViewTransformer pagerTarget = new ViewTransformer((RelativeLayout) targetView, button3, textView, textView2, textView3, 14);
                                                                        i = R.id.toolbarContainer;
                                                                        if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.toolbarContainer)) != null) {
                                                                            // The inflated root itself becomes the binding root
                                                                            // and the returned view.
                                                                            RelativeLayout relativeLayout2 = (RelativeLayout) inflate;
                                                                            i = R.id.footerA;
                                                                            LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.footerA);
                                                                            if (linearLayout3 != null) {
                                                                                i = R.id.footerB;
                                                                                LinearLayout linearLayout4 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.footerB);
                                                                                if (linearLayout4 != null) {
                                                                                    i = R.id.sideRowA;
                                                                                    LinearLayout linearLayout5 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.sideRowA);
                                                                                    if (linearLayout5 != null) {
                                                                                        i = R.id.sideRowB;
                                                                                        LinearLayout linearLayout6 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.sideRowB);
                                                                                        if (linearLayout6 != null) {
                                                                                            i = R.id.progress;
                                                                                            if (((ProgressBar) ReaderUtils.findViewByIdRecursive(inflate, R.id.progress)) != null) {
                                                                                                i = R.id.recyclerA;
                                                                                                RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.recyclerA);
                                                                                                if (recyclerView != null) {
                                                                                                    i = R.id.recyclerB;
                                                                                                    RecyclerView recyclerView2 = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.recyclerB);
                                                                                                    if (recyclerView2 != null) {
                                                                                                        i = R.id.rl_category_filter;
                                                                                                        RelativeLayout relativeLayout3 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.rl_category_filter);
                                                                                                        if (relativeLayout3 != null) {
                                                                                                            i = R.id.switchView;
                                                                                                            MooSwitch3 mooSwitch3 = (MooSwitch3) ReaderUtils.findViewByIdRecursive(inflate, R.id.switchView);
                                                                                                            if (mooSwitch3 != null) {
                                                                                                                i = R.id.title;
                                                                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.title)) != null) {
                                                                                                                    i = R.id.toolbar;
                                                                                                                    MooToolbar mooToolbar = (MooToolbar) ReaderUtils.findViewByIdRecursive(inflate, R.id.toolbar);
                                                                                                                    if (mooToolbar != null) {
                                                                                                                        // Stores the found views in the binding.
                                                                                                                        // fragmentContainer, toolbarContainer, progress and
                                                                                                                        // title are only checked for presence, not kept.
                                                                                                                        this.binding = new ChartViewsBinding(relativeLayout2, batchBar, mooCategoryFilter, linearLayout, button, button2, basicIconImage, basicIconImage2, basicIconImage3, pagerTarget, linearLayout3, linearLayout4, linearLayout5, linearLayout6, recyclerView, recyclerView2, relativeLayout3, mooSwitch3, mooToolbar);
                                                                                                                        // Marks the fragment as the UNLIMITEDS shelf as well
                                                                                                                        // as the presenter.
                                                                                                                        this.bookshelfType = BookshelfType.UNLIMITEDS;
                                                                                                                        return relativeLayout2;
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
                                                                        // A view outside the target layout is missing
                                                                        break missingView;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Reached when a child of the target layout is
                                                // missing. The message names that child through
                                                // missingId.
                                                throw new NullPointerException("Missing required view with ID: ".concat(targetView.getResources().getResourceName(missingId)));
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
        // Reached when a view outside the target layout is missing, or when the target itself is
        // missing. The message names the id held in i.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Destroy view
     */
    @Override
    public final void onDestroyView() {
        // Drops the binding after the base class runs, so no view reference outlives the view.
        super.onDestroyView();
        this.binding = null;
        // Pairs with the registration in onViewCreated.
        getContext().unregisterReceiver(this.actionReceiver);
    }

    /**
     * Sync the unlimited library if it is not initialized yet or needs a sync
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Syncs unless both conditions are clear. For example, initialized=true with
        // need_sync=false skips the sync, while initialized=false always syncs.
        if (!((SharedPreferences) this.bookshelfSettingStore.value).getBoolean("unlimiteds_library_initialized", false) || ((SharedPreferences) this.bookshelfSettingStore.value).getBoolean("unlimiteds_library_need_sync", false)) {
            ((RelativeLayout) this.binding.footerC).setVisibility(View.VISIBLE);
            UnlimitedStoreViewModel shelfMapper = this.permissionChecker;
            Logger.trace();
            // Collects four fetches in order: modified media items with kind 1, relationships with
            // kind 0, modified media items with kind 0, and relationships with kind 1.
            ArrayList arrayList = new ArrayList();
            String userId = shelfMapper.userId;
            arrayList.add(Observable.create(new ModifiedMediaItemsFetcher(shelfMapper, userId, 1)));
            arrayList.add(Observable.create(new RelationshipFetcher(shelfMapper, 0)));
            String userId2 = shelfMapper.userId;
            arrayList.add(Observable.create(new ModifiedMediaItemsFetcher(shelfMapper, userId2, 0)));
            arrayList.add(Observable.create(new RelationshipFetcher(shelfMapper, 1)));
            // concat subscribes to each fetch only after the previous one completes, so they run
            // one at a time. The work runs on the io scheduler, and TaggedObserver kind 9 receives
            // the results on the main thread.
            Observable.concat(arrayList).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new TaggedObserver(shelfMapper, 9));
        }
    }

    /**
     * View created (from Fragment)
     * @param view the created view
     * @param bundle the saved state
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Uses the "power" system service to create a partial wake lock with a fixed tag.
        this.wakeLock = ((PowerManager) getContext().getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ebookapp:wakelock-tag");
        ViewModelFactory factory = this.viewModelFactory;
        // Both view models come from ViewModelProviders on this fragment, so they survive
        // configuration changes.
        ViewModelProvider innerViewModel = new ViewModelProvider(this, factory);
        this.viewModel = innerViewModel.get(ShelfViewModel.class);
        ViewModelFactory factory2 = this.viewModelFactory;
        ViewModelProvider innerViewModel2 = new ViewModelProvider(this, factory2);
        // permissionChecker must be set here, before observeViewModel and onResume use it.
        this.permissionChecker = innerViewModel2.get(UnlimitedStoreViewModel.class);
        // A new subject and disposable container are created each time the view is created.
        this.categoryFilterSubject = PublishSubject.create();
        this.compositeDisposable = new CompositeDisposable();
        if (bundle != null) {
            bundle.getInt("PAGE_CONFIG_KEY");
        }
        // The presenter was built in onCreateView, so it already exists when loading starts.
        this.presenter.loadData();
        // Click listener kinds: 3 for toolbar navigation, 0 for sideRowA, 1 for the hint button
        // and 2 for footerB.
        this.binding.toolbar.setNavigationOnClickListener(new UnlimitedsClickListener(this, 3));
        this.binding.sideRowA.setOnClickListener(new UnlimitedsClickListener(this, 0));
        ((Button) ((ViewTransformer) this.binding.pagerTarget).inverseMatrix).setOnClickListener(new UnlimitedsClickListener(this, 1));
        ((LinearLayout) this.binding.footerB).setOnClickListener(new UnlimitedsClickListener(this, 2));
        getContext();
        // Both grids start with the computed column count. GridSpanSizeLookup kinds 0 and 1 decide
        // each position's span for the book grid and the group grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), ImageStore.getSpanCount(getContext()));
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, 0));
        this.bookLayoutManager = gridLayoutManager;
        this.bookLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.binding.recyclerA.setLayoutManager(this.bookLayoutManager);
        getContext();
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), ImageStore.getSpanCount(getContext()));
        gridLayoutManager2.setSpanSizeLookup(new GridSpanSizeLookup(this, 1));
        this.groupLayoutManager = gridLayoutManager2;
        this.groupLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.binding.recyclerB.setLayoutManager(this.groupLayoutManager);
        ((MooCategoryFilter) this.binding.chartContainer).setDataSource(this.sortHelper);
        ((MooCategoryFilter) this.binding.chartContainer).setVisibility(View.VISIBLE);
        ((MooCategoryFilter) this.binding.chartContainer).setSubject(this.categoryFilterSubject);
        ((MooCategoryFilter) this.binding.chartContainer).setCurrentFilter(this.presenter.defaultCategory);
        ((MooCategoryFilter) this.binding.chartContainer).setBookshelfType(BookshelfType.UNLIMITEDS);
        ((MooCategoryFilter) this.binding.chartContainer).setListId(this.searchKeyword);
        // Runs only after permissionChecker is set above.
        observeViewModel();
        this.presenter.initialize();
        // Switch clicks go to UnlimitedsCallback kind 0.
        this.binding.switchView.setOnSwitchClickListener(new UnlimitedsCallback(this, 0));
        // Applies the current viewMode, 0 on a fresh instance, which also loads the shelf.
        applyViewMode();
        // With at most one entry for this unlimited id, show the title instead of the switch
        String[] selectionArgs = new String[1];
        // Counts rows in the userSettings table whose UNLIMITED_ID equals the presenter's
        // sortTitle, fetching only that column.
        BaseBookshelfPresenter basePresenter = this.presenter;
        BaseDao unlimitedDao = basePresenter.libraryRepository.userSettings;
        selectionArgs[0] = basePresenter.sortTitle;
        android.database.Cursor unlimitedCursor = unlimitedDao.getDatabase().query((String) unlimitedDao.tableName, new String[]{"UNLIMITED_ID"}, "UNLIMITED_ID=?", selectionArgs, null, null, null);
        int unlimitedCount = unlimitedCursor.getCount();
        // The cursor is closed as soon as the count is read.
        unlimitedCursor.close();
        // For example, a count of 1 shows typeTitle and hides the switch, while a count of 2
        // leaves the switch visible.
        if (unlimitedCount <= 1L) {
            this.binding.toolbar.setTitle(this.typeTitle);
            this.binding.switchView.setVisibility(View.GONE);
        }
        // CategoryFilterConsumer kind 0 runs when the subscription starts, and kind 1 receives
        // each category emitted by the filter view.
        this.categoryFilterSubject.doOnSubscribe(new CategoryFilterConsumer(this, 0)).subscribe(new CategoryFilterConsumer(this, 1));
        ((BasicIconImage) this.binding.categoryFilter).setOnClickListener(new UnlimitedsClickListener(this, 4));
        ((BasicIconImage) this.binding.pagerView).setOnClickListener(new UnlimitedsClickListener(this, 5));
        // Receiver kind 11 handles the "update_bookshelf" broadcast.
        this.actionReceiver = new ActionReceiver(this, 11);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_bookshelf");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        getContext().registerReceiver(this.actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // The back callback is tied to the view lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressedCallback(this, 3));
    }

    /**
     * Show the count on the filter button
     * @param count number shown in brackets, none when 0
     */
    @Override
    public final void setSelectedCount(int count) {
        // Uses a fixed label, plus the count in brackets when it is not 0. A count of 0 shows only
        // the label in the default typeface; any other count adds the bracketed count and makes
        // the label bold.
        Button button = this.binding.leftButton;
        StringBuilder sb = new StringBuilder("篩選");
        sb.append(count == 0 ? "" : FragmentTransactions.formatCount(count, "(", ")"));
        button.setText(sb.toString());
        this.binding.leftButton.setTypeface(count == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    @Override
    public final void onConfirm() {
    }

    /**
     * Show the book detail page
     * @param item the item to show
     */
    @Override
    public final void onShare(BookItemViewModel item) {
        // Opens the detail page for the item's book id on the UNLIMITEDS shelf, with false as the
        // last argument.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.popup_container, BookDetailFragment.newInstance(item.bookId, BookshelfType.UNLIMITEDS, false), "local_book_detail");
        // Registers the page on the back stack as "local_book_detail", so pressing back returns to
        // the shelf.
        fragmentTransaction.addToBackStack("local_book_detail");
        fragmentTransaction.commit();
    }

    /**
     * Show a dialog with the title, expiry date and content of the unlimited type
     */
    @Override
    public final void onCancelMenu() {
        // Reads the plan from the presenter and fills a dialog with its title, expiry date and
        // description.
        MooUnlimitedType unlimitedType = this.presenter.unlimitedType;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View inflate = getLayoutInflater().inflate(R.layout.dialog_subscription_tracking, (ViewGroup) null);
        ((TextView) inflate.findViewById(R.id.period)).setText(unlimitedType.title);
        // If formatting the expiry date throws, the error is logged and the dialog still opens,
        // with the date text left unset.
        try {
            ((TextView) inflate.findViewById(R.id.expireDate)).setText("到期日：" + ReaderUtils.formatSlashDate(unlimitedType.expireAt));
        } catch (Exception e) {
            Logger.logError();
        }
        ((TextView) inflate.findViewById(R.id.periodDescription)).setText(unlimitedType.content);
        builder.setView(inflate);
        // show() both creates and displays the dialog. A touch outside it cancels it.
        AlertDialog create = builder.show();
        create.setCanceledOnTouchOutside(true);
        // The close view dismisses this same dialog through DismissDialogClickListener kind 5.
        inflate.findViewById(R.id.close).setOnClickListener(new DismissDialogClickListener(create, 5));
    }

    /**
     * Show the books of the given category
     * @param category the category to show
     */
    @Override
    public final void onItemClosed(BookViewState category) {
        // The category's groupId serves both as sortValue and as the list filter value;
        // applyViewMode clears sortValue again.
        this.presenter.sortValue = category.groupId;
        this.presenter.listState.groupName = category.groupId;
        // Hides the group row and then updates the batch button, which depends on the row's
        // visibility.
        this.binding.sideRowB.setVisibility(View.GONE);
        updateBatchButtonVisibility();
        this.binding.filterRow.setVisibility(View.VISIBLE);
        // Reloads with the group set above.
        this.presenter.refreshBookshelf();
        // Hides the switch because the toolbar now shows the category title.
        this.binding.switchView.setVisibility(View.GONE);
        // The title comes from the category's title field.
        this.binding.toolbar.setTitle(category.title);
    }

    /**
     * Open the book in the audiobook player or the reader
     * @param bookItem the item to open
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel bookItem) {
        // Only "audiobook" goes to the player; every other type opens in the reader.
        String bookType = bookItem.bookType;
        MooBookItem mooBookItem = bookItem.bookItem;
        if (bookType.equals("audiobook")) {
            ((LibraryBaseActivity) getActivity()).openAudiobookPlayer(mooBookItem);
            return;
        }
        ((LibraryBaseActivity) getActivity()).openReader(mooBookItem);
    }

    @Override
    public final boolean isChecked(BookItemViewModel item) {
        // Always false, so no item is shown as checked on this shelf.
        return false;
    }

    /**
     * Get a string identifier for this fragment
     */
    @Override
    public final String getSimpleClassName() {
        // Returns a fixed name that does not depend on the runtime class.
        return "UnlimitedsBookshelfFragment";
    }

    /**
     * Show a popup for selecting a sort order for the books
     * @param selectedIndex the selected sort option
     */
    @Override
    public final void showProgress(int selectedIndex) {
        // Builds the sort popup for this shelf type, with the experience type as its title.
        LibraryBaseActivity activity = (LibraryBaseActivity) getActivity();
        BookshelfType bookshelfType = this.bookshelfType;
        String title = this.bookshelfTitle;
        SorterPopupWindow sorterPopup = new SorterPopupWindow(activity, bookshelfType, title);
        // The anchor is this fragment, so the chosen sort order comes back here.
        sorterPopup.anchor = this;
        // Preselects the given option together with the setting's current offset.
        sorterPopup.selectOption(selectedIndex, this.presenter.bookshelfSettings.offset);
        sorterPopup.setAnimationStyle(R.style.AnimationPopupPugin_Left);
        // Shows the popup at gravity 0 and offset 0,0, using rightButton's window.
        sorterPopup.showAtLocation(this.binding.rightButton, 0, 0, 0);
    }
}
