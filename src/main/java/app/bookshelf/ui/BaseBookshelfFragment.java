/*
 * Abstract base for bookshelf screens. It turns taps on sort, filter and file-type controls into
 * changes on the shared presenter's bookshelfSettings, then calls applyFilter, and it shows the
 * presenter's results as toasts, dialogs and fragment transactions. onClick, onFilterChanged and
 * resetFilters set presenter.loadingFlag before changing anything. Batch selection moves between
 * startBatchMode and onBatchCancelled, which switch the presenter's select mode and the BatchBar
 * together. Most methods need presenter and userInfoHolder to be set, and many cast the host
 * activity to LibraryActivity or LibraryBaseActivity without checking its type.
 */
package app.bookshelf.ui;

import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import app.bookshelf.ShelfViewModel;

import app.bookshelf4.MarathonBookshelfFragment;

import app.sync.ImageStore;

import app.borrow.MuseumBorrowViewModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;
import android.os.PowerManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import app.bookdetail.ActionCallback;
import app.bookdetail.BookDetailFragment;
import app.bookdetail.BookManagementFragment;

import app.library.TagManageFragment;
import app.library.popup.BookActionListener;
import app.library.popup.BookSettingListener;
import app.library.popup.ShelfSettingsCallback;

import app.unlimited.UnlimitedStoreViewModel;
import app.unlimited.UnlimitedsBookshelfFragment;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.db.BookDataStore;
import app.viewmodel.ViewModelFactory;
import app.bookshelf.prefs.UserPreferenceStore;
import app.remote.ReaderUtils;

import files.FileUtils;
import logging.Logger2;
import app.batch.BoardSlot;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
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
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import app.book.model.BookItemViewModel;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.model.MooFamilyMember;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBookshelfFragment extends BaseLibraryFragment implements BookActionListener, ActionCallback, ShelfSettingsCallback, BookSettingListener {

    /**
     * updateGridSpan changes this manager's span count whenever the style or the configuration
     * changes, so it must be set before either can happen.
     */
    public GridLayoutManager gridLayoutManager;

    public ViewModelFactory viewHolderFactory;

    /**
     * Shared by nearly every method here; sorting, filtering, select mode and all remote fetches
     * go through it.
     */
    public BaseBookshelfPresenter presenter;

    public String bookshelfTitle;

    /**
     * onRemoveMemberClick reads its shareUrl, so it must be set before a remove-member tap
     * arrives.
     */
    public BookItemViewModel selectedBook;

    public RelativeLayout containerLayout;

    /**
     * Read by the batch bar setup, by resetFilters and by onShare; its ordinal picks where the
     * batch bar gets its setting.
     */
    public BookshelfType bookshelfType;

    /**
     * onMove uses it to clear stored progress before opening a book.
     */
    public BookDataStore bookDataManager;

    public PowerManager.WakeLock wakeLock;

    public MuseumBorrowViewModel decorationHelper;

    public BookshelfDao sortHelper;

    public UnlimitedStoreViewModel permissionChecker;

    public UserPreferenceStore bookshelfDecoration;

    /**
     * Its user.inFamily value gates family actions and is passed to the batch bar.
     */
    public SessionManager userInfoHolder;

    /**
     * May be null; resetFilters updates it only when it is present.
     */
    public MooCategoryFilter categoryFilterView;

    public ShelfViewModel viewModel;

    public BookSettingPopupWindow popupWindow;

    public DropDownToolbar dropDownToolbar;

    /**
     * Dismissed by setEditable and dismissPopups only when it is non-null.
     */
    public AlertDialog loadingDialog2;

    public String currentBookId;

    public String currentTag;

    public String searchKeyword;

    /**
     * Held by setupBatchBar and may still be null, so onBatchCancelled and resetFilters check it
     * first.
     */
    public BatchBar batchBar;

    /**
     * Registers one BookshelfStateObserver per result stream, and the second argument (0 to 3)
     * tells the observer which stream it serves. The observers are bound to the view's lifecycle,
     * so they stop when the view is destroyed, and this must run only after the view exists,
     * because getViewLifecycleOwner throws when there is no view.
     */
    public void observeViewModel() {
        viewModel.archiveResult.observe(getViewLifecycleOwner(), new BookshelfStateObserver(this, 0));
        viewModel.deleteResult.observe(getViewLifecycleOwner(), new BookshelfStateObserver(this, 1));
        viewModel.loadResult.observe(getViewLifecycleOwner(), new BookshelfStateObserver(this, 2));
        viewModel.documentResult.observe(getViewLifecycleOwner(), new BookshelfStateObserver(this, 3));
    }

    /**
     * Starts the bar with nothing selected and select mode 0. The view is made visible first and
     * then hidden again for group-content, marathon and unlimited shelves, so a reused bar does
     * not keep an earlier GONE state on other shelves.
     */
    public final void setupBatchBar(BatchBar batchBar) {
        this.batchBar = batchBar;
        batchBar.setSelectedCount(0);
        this.batchBar.setSelectMode(0);
        this.batchBar.findViewById(2131297377).setVisibility(View.VISIBLE);
        if (this instanceof GroupContentFragment ||
                this instanceof MarathonBookshelfFragment ||
                this instanceof UnlimitedsBookshelfFragment) {
            batchBar.findViewById(2131297377).setVisibility(View.GONE);
        }
        // two bookshelf types read their setting through the presenter's getter
        int ordinal = bookshelfType.ordinal();
        if (ordinal != 7 && ordinal != 9) {
            batchBar.updateButtons(bookshelfType,
                    presenter.bookshelfSettings,
                    userInfoHolder.user.inFamily);
        } else {
            batchBar.updateButtons(bookshelfType,
                    presenter.getBookshelfSetting(),
                    userInfoHolder.user.inFamily);
        }
        // The listener is built with this fragment and the bar, so batch actions on the bar come
        // back to this fragment's methods.
        batchBar.setListener(new BoardSlot(this, batchBar, false));
    }

    /**
     * The span is recomputed right after the style changes, because grid and list styles need
     * different column counts.
     */
    public final void setBookshelfStyle(BookshelfStyle style) {
        BaseBookshelfPresenter bookshelfPresenter = presenter;
        bookshelfPresenter.setStyle(style);
        updateGridSpan();
    }

    /**
     * Shows a toast only; the selection itself is not touched here.
     */
    public void resetSelection() {
        showToast(getString(2131821536, getString(2131821291)));
    }

    /**
     * Maps a list position to a bookshelf type through BookshelfTypesUtils.bookshelfTypes. A
     * position outside the list falls back to type 0; for example, position -1, or position 5 on a
     * five-item list, both pass 0. Taps are ignored unless the host is a LibraryActivity.
     */
    public final void onItemClicked(int position) {
        if (getActivity() instanceof LibraryActivity) {
            int type = 0;
            List<Integer> types = BookshelfTypesUtils.bookshelfTypes;
            if (position >= 0 && position < types.size()) {
                type = types.get(position);
            }
            ((LibraryActivity) getActivity()).setBookshelfType(type);
        }
    }

    /**
     * Dispatches by view id through a chain of switches, and the first match returns. loadingFlag
     * is set even when no id matches. Sort buttons pass their view tag, cast to Integer, as the
     * second argument to setSorting, so those views must carry an Integer tag or the cast throws.
     */
    public void onClick(View view) {
        presenter.loadingFlag = (true);
        switch (view.getId()) {
            case 2131297477:
                presenter.setSorting(7, (Integer) view.getTag());
                return;
            case 2131297498:
                presenter.setSorting(6, (Integer) view.getTag());
                return;
            case 2131297748:
                presenter.setArchiveFilter(1);
                return;
            case 2131297770:
                presenter.setArchiveFilter(0);
                return;
            case 2131297480:
                presenter.setSorting(0, (Integer) view.getTag());
                return;
            case 2131297481:
                presenter.setSorting(10, (Integer) view.getTag());
                return;
            case 2131297482:
                presenter.setSorting(3, (Integer) view.getTag());
                return;
            case 2131297492:
                presenter.setSorting(2, (Integer) view.getTag());
                return;
            case 2131297493:
                presenter.setSorting(1, (Integer) view.getTag());
                return;
            case 2131297494:
                presenter.setSorting(9, (Integer) view.getTag());
                return;
            case 2131297495:
                presenter.setSorting(12, (Integer) view.getTag());
                return;
            case 2131297502:
                presenter.setSorting(13, (Integer) view.getTag());
                return;
            case 2131297503:
                presenter.setSorting(8, (Integer) view.getTag());
                return;
            case 2131297504:
                presenter.setSorting(4, (Integer) view.getTag());
                return;
            case 2131297505:
                presenter.setSorting(11, (Integer) view.getTag());
                return;
        }
        // The progress ids here map to the same indices that setItemSelected uses: ...909 to 4,
        // ...910 to 0, ...911 to 3, ...912 to 1 and ...913 to 2.
        switch (view.getId()) {
            case 2131296909:
                presenter.setProgressFilter(4);
                return;
            case 2131296910:
                presenter.setProgressFilter(0);
                return;
            case 2131296911:
                presenter.setProgressFilter(3);
                return;
            case 2131296912:
                presenter.setProgressFilter(1);
                return;
            case 2131296913:
                presenter.setProgressFilter(2);
                return;
        }
        // In the blocks below, each filter is set straight on presenter.bookshelfSettings, and
        // applyFilter must follow, or the list keeps showing the old result.
        switch (view.getId()) {
            case 2131296885:
                presenter.bookshelfSettings.duedateFilter = BaseBookshelfPresenter.DUEDATE_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296886:
                presenter.bookshelfSettings.duedateFilter = BaseBookshelfPresenter.DUEDATE_FILTERS.get(1);
                presenter.applyFilter();
                return;
        }
        // The list indices do not follow id order: ...901 picks LAYOUT_FILTERS entry 2 and ...902
        // picks entry 1.
        switch (view.getId()) {
            case 2131296900:
                presenter.bookshelfSettings.layoutFilter = BaseBookshelfPresenter.LAYOUT_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296901:
                presenter.bookshelfSettings.layoutFilter = BaseBookshelfPresenter.LAYOUT_FILTERS.get(2);
                presenter.applyFilter();
                return;
            case 2131296902:
                presenter.bookshelfSettings.layoutFilter = BaseBookshelfPresenter.LAYOUT_FILTERS.get(1);
                presenter.applyFilter();
                return;
        }
        // ...898 picks entry 1 and ...899 picks entry 0, the reverse of id order.
        switch (view.getId()) {
            case 2131296898:
                presenter.bookshelfSettings.installmentFilter = BaseBookshelfPresenter.INSTALLMENT_FILTERS.get(1);
                presenter.applyFilter();
                return;
            case 2131296899:
                presenter.bookshelfSettings.installmentFilter = BaseBookshelfPresenter.INSTALLMENT_FILTERS.get(0);
                presenter.applyFilter();
                return;
        }
        switch (view.getId()) {
            case 2131296906:
                presenter.bookshelfSettings.privacyFilter = BaseBookshelfPresenter.PRIVACY_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296907:
                presenter.bookshelfSettings.privacyFilter = BaseBookshelfPresenter.PRIVACY_FILTERS.get(1);
                presenter.applyFilter();
                return;
            case 2131296908:
                presenter.bookshelfSettings.privacyFilter = BaseBookshelfPresenter.PRIVACY_FILTERS.get(2);
                presenter.applyFilter();
                return;
        }
        // The biz-source filter goes through a presenter setter rather than a direct field write,
        // so no applyFilter call is made here.
        switch (view.getId()){
            case 2131296903:
                presenter.setBizSourceFilter(0);
                return;
            case 2131296904:
                presenter.setBizSourceFilter(1);
                return;
            case 2131296905:
                presenter.setBizSourceFilter(2);
                return;
        }

        // Each review-filter choice is logged before it is applied; ...918 picks entry 2 and
        // ...919 picks entry 1.
        switch (view.getId()){
            case 2131296917:
                Logger2.logFilter();
                presenter.bookshelfSettings.reviewFilter = BaseBookshelfPresenter.REVIEW_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296918:
                Logger2.logFilter();
                presenter.bookshelfSettings.reviewFilter = BaseBookshelfPresenter.REVIEW_FILTERS.get(2);
                presenter.applyFilter();
                return;
            case 2131296919:
                Logger2.logFilter();
                presenter.bookshelfSettings.reviewFilter = BaseBookshelfPresenter.REVIEW_FILTERS.get(1);
                presenter.applyFilter();
                return;
        }

        switch (view.getId()) {
            case 2131296920:
                presenter.bookshelfSettings.ttsFilter = BaseBookshelfPresenter.TTS_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296921:
                presenter.bookshelfSettings.ttsFilter = BaseBookshelfPresenter.TTS_FILTERS.get(1);
                presenter.applyFilter();
                return;
            case 2131296922:
                presenter.bookshelfSettings.ttsFilter = BaseBookshelfPresenter.TTS_FILTERS.get(2);
                presenter.applyFilter();
                return;
        }

        // This switch also handles the three display-option ids, and ...892 picks FAMILY_FILTERS
        // entry 1 while ...893 picks entry 0.
        switch (view.getId()) {
            case 2131296892:
                presenter.bookshelfSettings.familyFilter = BaseBookshelfPresenter.FAMILY_FILTERS.get(1);
                presenter.applyFilter();
                return;
            case 2131296893:
                presenter.bookshelfSettings.familyFilter = BaseBookshelfPresenter.FAMILY_FILTERS.get(0);
                presenter.applyFilter();
                return;
            case 2131296894:
                presenter.bookshelfSettings.familyFilter = BaseBookshelfPresenter.FAMILY_FILTERS.get(2);
                presenter.applyFilter();
                return;
            case 2131296895:
                presenter.bookshelfSettings.displayOption = DisplayOption.ALL;
                presenter.applyFilter();
                return;
            case 2131296896:
                presenter.bookshelfSettings.displayOption = DisplayOption.DOWNLOADED;
                presenter.applyFilter();
                return;
            case 2131296897:
                presenter.bookshelfSettings.displayOption = DisplayOption.NOT_DOWNLOADED;
                presenter.applyFilter();
                return;
        }
    }

    /**
     * The progress indicator is shown before the family fetch; showFamilyMembers hides it again
     * when it runs. A user who is not in a family gets only a toast.
     */
    @Override
    public final void onAddBook() {
        if (isInFamily()) {
            setProgressVisible(true);
            presenter.fetchFamilyMembers(false);
        } else {
            showNotInFamilyMessage();
        }
    }

    /**
     * inFamily is numeric, and any non-zero value counts as being in a family.
     */
    public final boolean isInFamily() {
        return userInfoHolder.user.inFamily != 0;
    }

    public final void showNotInFamilyMessage() {
        showToast(getString(com.bratatro.mooreader.R.string.bookshelf_not_in_family));
    }

    /**
     * The tapped view's tag must be a MooFamilyMember. A member already invited gets a toast and
     * no request. Otherwise every selected item's shareUrl is joined with commas and sent with
     * true as the third argument; onRemoveMemberClick sends a single shareUrl with false.
     */
    public void onInviteMemberClick(View view) {
        MooFamilyMember mooFamilyMember = (MooFamilyMember) view.getTag();
        if (mooFamilyMember.beInvited) {
            showToast(getContext().getResources().getString(2131820971));
            return;
        }
        setProgressVisible(true);
        presenter.fetchLibraryItem(joinBookIds(presenter.listState.getSelectedItems()),
                mooFamilyMember,
                true);
    }

    /**
     * Unlike onInviteMemberClick, this sends only selectedBook's shareUrl, so selectedBook must be
     * non-null here.
     */
    public void onRemoveMemberClick(View view) {
        MooFamilyMember mooFamilyMember = (MooFamilyMember) view.getTag();
        if (mooFamilyMember.beInvited) {
            showToast(getContext().getResources().getString(2131820971));
            return;
        }
        setProgressVisible(true);
        presenter.fetchLibraryItem(selectedBook.shareUrl,
                mooFamilyMember,
                false);
    }

    /**
     * Each id toggles one slot of the five-entry extensionSelection array; for example, id ...887
     * writes slot 3. Ids that match no case change nothing and apply nothing.
     */
    @Override
    public void setGridMode(int filterId, boolean select) {
        switch (filterId) {
            case 2131296888:
                presenter.bookshelfSettings.extensionSelection[0] = select;
                presenter.applyFilter();
                return;
            case 2131296889:
                presenter.bookshelfSettings.extensionSelection[1] = select;
                presenter.applyFilter();
                return;
            case 2131296890:
                presenter.bookshelfSettings.extensionSelection[2] = select;
                presenter.applyFilter();
                return;
            case 2131296887:
                presenter.bookshelfSettings.extensionSelection[3] = select;
                presenter.applyFilter();
                return;
            case 2131296891:
                presenter.bookshelfSettings.extensionSelection[4] = select;
                presenter.applyFilter();
                return;
        }
    }

    /**
     * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry. Tab 20 is
     * selected even when the stack was already empty.
     */
    public final void popBackToLibrary() {
        if (!(getActivity() instanceof LibraryActivity)) {
            return;
        }
        LibraryActivity libraryActivity = (LibraryActivity) getActivity();
        if (libraryActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            libraryActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        libraryActivity.selectTab(20);
    }

    /**
     * The keyword is stored before applyFilter, so the filter runs on the new text.
     */
    @Override
    public void onFilterChanged(String text) {
        BaseBookshelfPresenter bookshelfPresenter = presenter;
        bookshelfPresenter.loadingFlag = true;
        bookshelfPresenter.bookshelfSettings.keyword = text;
        bookshelfPresenter.applyFilter();
    }

    public void applySettings(BookshelfSetting bookshelfSetting) {
    }

    /**
     * Both buttons share one listener class, and modes 2 and 3 tell it which button was pressed;
     * the host must be a LibraryBaseActivity.
     */
    public final void showDeleteBookDialog(BookItemViewModel book) {
        ((LibraryBaseActivity) getActivity()).showDialogWithButtons(
                getString(2131821164),
                getString(2131821167),
                getString(2131821166),
                new BookshelfDialogClickListener(this, book, 2),
                getString(2131821165),
                new BookshelfDialogClickListener(this, book, 3),
                true);
    }

    @Override
    public void onConfirm() {

    }

    /**
     * Closes the progress indicator, the loading dialog and the popup, and leaves batch mode
     * before the toast. Only the editable case also starts a sync on the LibraryActivity.
     */
    public void setEditable(boolean editable) {
        setProgressVisible(false);
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onBatchCancelled();
        if (editable) {
            showToast(getContext().getResources().getString(2131820976));
            ((LibraryActivity) getActivity()).startSync();
        } else {
            showToast(getContext().getResources().getString(2131820972));
        }
    }

    /**
     * Returns true after showing a dialog when the activity is syncing, and false with no UI
     * otherwise, so a caller can use true to stop the exit.
     */
    public final boolean confirmExitManagement() {
        if (((LibraryActivity) getActivity()).syncing) {
            ((LibraryBaseActivity) getActivity()).showDialog(
                    getString(2131820843),
                    getString(2131820842),
                    getString(2131820758),
                    new DismissClickListener(13), true);
            return true;
        }
        return false;
    }

    /**
     * The third argument is true only when borrowStatus equals "borrowed", and a null status gives
     * false. This fragment is set as the new fragment's presenter field. The transaction adds
     * rather than replaces, and the back stack name lets the back key remove it.
     */
    @Override
    public void onRemoveFromShelf(BookItemViewModel book) {
        MooBookItem bookItem = book.bookItem;
        BookManagementFragment fragment = BookManagementFragment.newInstance(bookItem, false,
                "borrowed".equals(book.borrowStatus));
        fragment.presenter = this;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(2131297536, fragment, "book_management");
        ft.addToBackStack("book_management");
        ft.commit();
    }

    /**
     * Opens TagManageFragment with MANAGE_TAG_TYPE 1 and the book's id as arguments, through the
     * activity's replaceFragment.
     */
    @Override
    public void onDelete(BookItemViewModel book) {
        LibraryActivity activity = (LibraryActivity) getActivity();
        String bookId = book.bookId;
        Bundle arguments = new Bundle();
        arguments.putInt("MANAGE_TAG_TYPE", 1);
        arguments.putString("BOOK_ID", bookId);
        TagManageFragment fragment = new TagManageFragment();
        fragment.setArguments(arguments);
        activity.replaceFragment(fragment);
    }

    /**
     * Adds a BookDetailFragment for the book id and this shelf's type to the same container that
     * onRemoveFromShelf uses, under its own back stack name.
     */
    @Override
    public void onShare(BookItemViewModel book) {
        MooBookItem bookItem = book.bookItem;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(2131297536, BookDetailFragment.newInstance(bookItem.bookId, bookshelfType,
                        false), "local_book_detail");
        ft.addToBackStack("local_book_detail");
        ft.commit();
    }

    /**
     * Shows progress and fetches borrowed slips for the book's shareUrl with RentalType.TakeBack;
     * onOpenBook makes the same call with RentalType.Return.
     */
    @Override
    public void onDetail(BookItemViewModel book) {
        setProgressVisible(true);
        presenter.fetchBorrowedSlipsByLibraryItem(book.shareUrl, RentalType.TakeBack, false, null);
    }

    /**
     * Hides progress, shows the failure toast and leaves batch mode, so a failed refresh does not
     * leave the batch bar open.
     */
    public final void showRefreshFailed() {
        setProgressVisible(false);
        showToast(getString(2131820941));
        onBatchCancelled();
    }

    public void showConfirmDialog() {
        showConfirm(getString(2131820889), getString(2131820888), getString(2131820758), null);
    }

    public void showErrorDialog(String message) {
        showConfirm(getString(2131820891), message, getString(2131820758), null);
    }

    /**
     * A batch download found no SD card: the user is told so.
     */
    public void clearBatchState() {
        showErrorDialog(getString(com.bratatro.mooreader.R.string.storage_message_sd_not_found));
    }

    /**
     * Picks one of two messages by whether the archived view is shown; the only button just
     * dismisses the dialog.
     */
    public final void showEmptyDialog(boolean isArchived) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (isArchived) {
            builder.setMessage(getString(2131821293));
        } else {
            builder.setMessage(getString(2131821309));
        }
        builder.setCancelable(true);
        builder.setPositiveButton(getString(2131820758), new DismissClickListener(29));
        builder.show();
    }

    /**
     * Closes the same progress, dialog and popup as setEditable, then reloads the list before
     * leaving batch mode.
     */
    public final void dismissPopups() {
        setProgressVisible(false);
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        refreshList();
        onBatchCancelled();
    }

    @Override
    public void onOpenBook(BookItemViewModel book) {
        setProgressVisible(true);
        presenter.fetchBorrowedSlipsByLibraryItem(book.shareUrl, RentalType.Return, false, null);
    }

    /**
     * With no presenter, nothing is refreshed; the event is recorded to Crashlytics with the shelf
     * type in the message.
     */
    @Override
    public void onCancel() {
        if (this.presenter != null) {
            this.presenter.refreshView();
            return;
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception("management modified but presenter null:" + this.bookshelfType));
    }

    /**
     * Only a LibraryBaseActivity host has its progress dismissed; any other host leaves it as it
     * is.
     */
    @Override
    public final void dismissDialog() {
        if (getActivity() instanceof LibraryBaseActivity) {
            ((LibraryBaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * Subclasses that do not override this report the same fixed name.
     */
    @Override
    public String getSimpleClassName() {
        return "BaseBookShelfFragment";
    }

    public void showDeleteConfirm(BookItemViewModel book) {

    }

    public void showRemoveDialog(BookItemViewModel book) {

    }

    /**
     * The presenter is used before the null check below, so that check never guards the
     * setSelectMode call.
     */
    public void startBatchMode(BatchBar batchBar) {
        presenter.setSelectMode(true);
        batchBar.setVisibility(View.VISIBLE);

        if (presenter != null) {
            presenter.updateSelectionBar();
        }
    }

    /**
     * The presenter's select mode is cleared even when no batch bar was set up; the bar, when
     * present, is reset to mode 0 and hidden.
     */
    public void onBatchCancelled() {
        presenter.setSelectMode(false);
        if (batchBar != null) {
            batchBar.setSelectMode(0);
            batchBar.setVisibility(View.GONE);
        }
    }

    /**
     * Every filter field of newSettings is reset to its default and the filter is reapplied; the
     * category filter is left alone because resetFilter is passed as false.
     */
    @Override
    public void applySetting(BookshelfSetting newSettings, boolean updated) {
        resetFilters(newSettings, false, true);
    }

    /**
     * Joins shareUrl values, not book ids, with commas and no trailing comma; for example, three
     * books with urls a, b and c give "a,b,c", and an empty list gives an empty string.
     */
    public String joinBookIds(ArrayList<BookItemViewModel> books) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < books.size(); i++) {
            BookItemViewModel book = books.get(i);
            sb.append(book.shareUrl);
            if (i != books.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public void setBatchEnabled(boolean enabled) {

    }

    /**
     * An empty member list hides the progress and shows a toast. Otherwise the message is
     * formatted with the member count and the operating member's nickname. The listener gets mode
     * 0 when the first list element is a BratatroLibraryItem and 1 otherwise, so the list's
     * runtime element type decides the action.
     */
    public void showFamilyMembers(ArrayList<MooFamilyMember> familyMembers, MooFamilyMember operatingMember) {
        setProgressVisible(false);
        if (familyMembers.size() == 0) {
            showToast(getResources().getString(2131820972));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(2131820598));
            builder.setMessage(
                    String.format(getResources().getString(2131820962),
                            familyMembers.size(),
                            operatingMember.nickName));

            builder.setCancelable(true);
            builder.setPositiveButton("\u78ba\u5b9a", new FamilyLoanClickListener(this, familyMembers, operatingMember,
                    ((ArrayList<?>) familyMembers).get(0) instanceof com.bratatro.mooservice.model.v3.BratatroLibraryItem ? 0 : 1));
            builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener(9));
            builder.show();
        }
    }

    /**
     * Uses the same id-to-index mapping as the progress block in onClick, but toggles one slot of
     * progressFilterSelection instead of choosing a single filter.
     */
    @Override
    public void setItemSelected(int id, boolean selected) {
        switch (id) {
            case 2131296910:
                presenter.bookshelfSettings.progressFilterSelection[0] = selected;
                presenter.applyFilter();
                return;
            case 2131296912:
                presenter.bookshelfSettings.progressFilterSelection[1] = selected;
                presenter.applyFilter();
                return;
            case 2131296913:
                presenter.bookshelfSettings.progressFilterSelection[2] = selected;
                presenter.applyFilter();
                return;
            case 2131296911:
                presenter.bookshelfSettings.progressFilterSelection[3] = selected;
                presenter.applyFilter();
                return;
            case 2131296909:
                presenter.bookshelfSettings.progressFilterSelection[4] = selected;
                presenter.applyFilter();
                return;
        }
    }

    /** A short transient message; the documents shelf shows it in a dialog instead. */
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The list reload is delegated entirely to the presenter.
     */
    public void refreshList() {
        presenter.refreshBookshelf();
    }

    /**
     * Mutates the settings object passed in, not necessarily the presenter's own. applyFilter runs
     * only when updateFilter is true.
     */
    public final void resetFilters(BookshelfSetting settings, boolean resetFilter, boolean updateFilter) {
        BaseBookshelfPresenter bookshelfPresenter = presenter;
        bookshelfPresenter.loadingFlag = (true);
        //Reset to default
        settings.keyword = "";
        settings.progressFilterSelection[0] = false;
        settings.progressFilterSelection[1] = false;
        settings.progressFilterSelection[2] = false;
        settings.progressFilterSelection[3] = false;
        settings.progressFilterSelection[4] = false;

        settings.extensionSelection[0] = false;
        settings.extensionSelection[1] = false;
        settings.extensionSelection[2] = false;
        settings.extensionSelection[3] = false;
        settings.extensionSelection[4] = false;

        settings.layoutFilter = BookshelfLayoutFilter.ALL;
        settings.installmentFilter = BookshelfInstallmentFilter.SHOW;
        settings.privacyFilter = BookshelfPrivacyFilter.ALL;
        settings.reviewFilter = BookshelfReviewFilter.ALL;
        settings.duedateFilter = BookshelfDuedateFilter.ALL;
        settings.archiveFilter = BookshelfArchiveFilter.UNARCHIVED;
        settings.mooBizSourceFilter = BookshelfMooBizSourceFilter.ALL;
        settings.familyFilter = BookshelfFamilyFilter.DEFAULT;
        settings.displayOption = DisplayOption.ALL;
        settings.ttsFilter = BookshelfTTSFilter.ALL;

        if (updateFilter) bookshelfPresenter.applyFilter();
        // With resetFilter set, an all-empty CategoryFilter replaces the current one. The
        // presenter is notified only when updateFilter is also true, and presenter.categoryFilter
        // is replaced only when it is already non-null.
        if (resetFilter) {
            CategoryFilter filter = new CategoryFilter(0, "", "");
            if (updateFilter) {
                presenter.onCategoryChanged(filter);
            }
            if (categoryFilterView != null) {
                categoryFilterView.setCurrentFilter(filter);
            }
            if (presenter.categoryFilter != null) {
                presenter.categoryFilter = filter;
            }
        }
        // The list is reloaded and the batch bar buttons rebuilt whether or not any filter was
        // applied, using the same ordinal rule as setupBatchBar.
        refreshList();
        if (batchBar != null) {
            int ordinal = bookshelfType.ordinal();
            if (ordinal != 7 && ordinal != 9) {
                batchBar.updateButtons(bookshelfType,
                        presenter.bookshelfSettings,
                        userInfoHolder.user.inFamily);
                return;
            }
            batchBar.updateButtons(bookshelfType,
                    presenter.getBookshelfSetting(),
                    userInfoHolder.user.inFamily);
        }
    }

    /**
     * Modes 0 and 1 tell the shared listener which of the two buttons was pressed.
     */
    public void showBookDetail(BookItemViewModel book) {
        String bookTitle = book.bookTitle;
        Logger2.log();
        ((LibraryBaseActivity) getActivity()).showTwoButtonDialog(
                getString(2131820598),
                getString(2131820840),
                new BookshelfDialogClickListener(this, book, 0),
                new BookshelfDialogClickListener(this, book, 1));
    }

    /**
     * BOTH selects one format string and every other type selects the other; documentCount fills
     * either one. The caller's listener handles the positive button, while the negative button
     * only dismisses.
     */
    public final void showRemoveDocumentDialog(DocumentFragment.RemoveDocumentType removeDocumentType, int documentCount, DialogInterface.OnClickListener listener) {
        String documentTypeWord = removeDocumentType.equals(DocumentFragment.RemoveDocumentType.BOTH) ?
                getString(2131820649, documentCount) :
                getString(2131820648, documentCount);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(2131820598));
        builder.setMessage(documentTypeWord);
        builder.setCancelable(true);
        builder.setPositiveButton("\u78ba\u5b9a", listener);
        builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener(11));
        builder.show();
    }

    /**
     * Only hands the book to presenter.prepareOpenBook; no navigation happens here.
     */
    @Override
    public void onAddToShelf(BookItemViewModel book) {
        presenter.prepareOpenBook(book);
    }

    /**
     * Opens the book from its start. A null bookType takes the reader path, because the
     * literal-first equals returns false for null.
     */
    @Override
    public void onMove(BookItemViewModel book) {
        MooBookItem item = book.bookItem;
        if ("audiobook".equals(book.bookType)) {
            // The playback's stored progress and position are cleared before the player is opened.
            bookDataManager.mediaPlaybacks.resetProgress(item.illustrator);
            ((LibraryBaseActivity) getActivity()).openAudiobook(item);
        } else {
            BookDataStore dataStore = bookDataManager;
            String reader = item.illustrator;
            // The reading's stored progress and position are cleared, by its reading id, before
            // the reader starts.
            dataStore.bookStore.resetProgress(reader);
            ((LibraryBaseActivity) getActivity()).openReaderForBook(item);
        }
    }

    /**
     * The new fragment's parentFragment is set to this fragment before it is shown, so it can
     * reach back to this shelf.
     */
    public void openGroupContent(BookItemViewModel$BookshelfItemType type, String groupName, String groupId, BookshelfSetting bookshelfSetting, CategoryFilter filter, String searchKeyword) {
        GroupContentFragment fragment = GroupContentFragment.newInstance(
                type,
                groupName,
                groupId,
                bookshelfSetting,
                filter,
                searchKeyword);
        fragment.parentFragment = this;
        LibraryActivity activity = (LibraryActivity) getActivity();
        activity.showFragment(fragment, "GroupContentFragment");
    }

    /**
     * Reads the archive filter from presenter.bookshelfSettingStore rather than from
     * presenter.bookshelfSettings, so the result reflects that store's setting.
     */
    public boolean isArchivedFilter() {
        return presenter.bookshelfSettingStore.getBratatroSetting().archiveFilter.equals(BookshelfArchiveFilter.ARCHIVED);
    }

    /**
     * The search fragment gets an empty Bundle as its arguments.
     */
    public final void openAllBookshelfSearch() {
        LibraryActivity activity = (LibraryActivity) getActivity();
        AllBookshelfSearchFragment fragment = new AllBookshelfSearchFragment();
        fragment.setArguments(new Bundle());
        activity.showFragment(fragment, "AllBookshelfSearchFragment");
    }

    /**
     * Only calls ReaderUtils.notifyBookshelfUpdated with this fragment's context.
     */
    public final void showHelpPage() {
        ReaderUtils.notifyBookshelfUpdated(getContext());
    }

    /**
     * Grid style takes its count from ImageStore for the current context. Every other style
     * passes 1.
     */
    public void updateGridSpan() {
        if (presenter.getBookshelfStyle() == BookshelfStyle.GRID) {
            gridLayoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
        } else {
            gridLayoutManager.setSpanCount(1);
        }
    }

    /**
     * The super call runs first, then the span is recomputed so a grid picks up the column count
     * for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateGridSpan();
    }
}
