/*
 * Shows a shelf of book groups as a fragment and hands loading and saving to a
 * BratatroGroupsPresenter. A tapped group opens as INSTALLMENT content on INSTALLMENT shelves and
 * as MAGAZINE content on any other shelf type. onCreateView resolves dependencies from the
 * AppComponent, builds the presenter and binds each required view, throwing when one is missing.
 * onViewCreated then wires the view models, the category filter subject, the layout managers and
 * the click listeners before asking the presenter to load. Filter and sort choices arrive through
 * onClick, setItemSelected and onFilterChanged, which mostly just change the presenter's
 * BookshelfSetting and set its loadingFlag; applySetting, applyFilterSetting and refreshList reset
 * or save that setting and start the reload. The presenter's sourceId carries the chosen group or
 * pending installmentId into each refresh and into openGroupContent.
 */
package app.bookshelf2;

import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import androidx.lifecycle.ViewModelProvider;
import app.oblanex.TrailRecordBinding;

import app.bookshelf.ItemClickListener;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf3.DismissHandler;
import app.bookshelf4.ActionClickListener;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.BookshelfScreen;
import app.bookshelf6.ItemListener;
import app.bookshelf6.Refreshable;
import app.bookshelf7.BookshelfAdapter;
import app.bookshelf7.BookshelfAdapter2;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.account.SessionManager;
import app.binding.BookListBinding;
import app.book.model.BookViewState;
import app.borrow.MuseumBorrowViewModel;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.holder.MultiTypeHolder;
import app.library.popup.ItemClickPopup;
import app.library2.ServiceRegistry;
import app.reader.BookFileManager;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.support.ReaderUtils;
import logging.Logger2;
import dao.BaseDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfInstallmentFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfTTSFilter;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentCollectedFilter;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentStateFilter;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import app.book.model.BookItemViewModel;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.ui.views.SorterOptionView;
import com.bratatro.mooreader.widget.BatchBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The fields this class reads and assigns without declaring them (presenter, popupWindow,
 * bookshelfType, containerLayout, dropDownToolbar, categoryFilterView, batchBar, selectedBook and
 * the injected helpers) are inherited from BaseBookshelfFragment. The host activity, the adapters
 * and the popups call back into the listener interfaces listed here.
 */
public class BratatroGroupsFragment extends BaseBookshelfFragment
        implements View.OnClickListener, ItemListener,
        BatchMenuListener, Refreshable, BookshelfScreen {

    /**
     * Id of an installment waiting to be opened. While it is non-null, onCreateView and
     * refreshList copy it into presenter.sourceId. setSelectAllState opens it on INSTALLMENT
     * shelves and then sets it back to null on any shelf, so it takes effect once.
     */
    public String installmentId;

    /**
     * Built in onCreateView and set to null in onDestroyView; methods that touch it, such as
     * onContentReady, showMessage, setBatchEnabled and showProgress, only work while the view
     * exists.
     */
    public BookListBinding binding;

    /**
     * A new subject is made for each view in onViewCreated and handed to the category filter view;
     * BookshelfFilterConsumer 0 receives each item pushed into it.
     */
    public PublishSubject filterSubject;

    /**
     * Created again for each view in onViewCreated.
     */
    public CompositeDisposable disposables;

    /**
     * updateGridSpan sets its span count to the ImageStore count when the style is GRID and to 1
     * for any other style; BookshelfSpanLookup 0 sizes its items.
     */
    public GridLayoutManager bookshelfLayoutManager;

    /**
     * Installed on the recycler view in onViewCreated. Its span count always follows ImageStore,
     * and BookshelfSpanLookup 1 sizes its rows.
     */
    public GridLayoutManager categoryLayoutManager;

    /**
     * Handler with code 3, set as the footer listener on each groups adapter that setFilter
     * builds.
     */
    public final BookshelfActionHandler itemListener = new BookshelfActionHandler(this, 3);

    @Override
    public final void onContentReady() {
        // Jumps back to position 0 without animation.
        binding.recyclerView.scrollToPosition(0);
    }

    /**
     * Has no effect on this screen; the list layout follows the setting's style through
     * updateGridSpan instead.
     */
    @Override
    public final void setGridMode(int itemId, boolean checked) {}

    /**
     * onRefresh calls this with the presenter's own setting, so a refresh also clears any active
     * keyword and filters before it reloads.
     */
    @Override
    public final void applySetting(BookshelfSetting setting, boolean userTriggered) {
        // Reset the keyword and all filters to their defaults
        presenter.loadingFlag = true;
        setting.keyword = "";

        // The five entries line up with filter_progress_row_0 to _4 in setItemSelected, so after
        // these writes no progress row is selected.
        setting.progressFilterSelection[0] = false;
        setting.progressFilterSelection[1] = false;
        setting.progressFilterSelection[2] = false;
        setting.progressFilterSelection[3] = false;
        setting.progressFilterSelection[4] = false;

        setting.layoutFilter = BookshelfLayoutFilter.ALL;
        setting.installmentFilter = BookshelfInstallmentFilter.SHOW;
        setting.privacyFilter = BookshelfPrivacyFilter.ALL;
        setting.reviewFilter = BookshelfReviewFilter.ALL;
        // Archive goes back to UNARCHIVED rather than to an all value, so archived books stay
        // hidden after a reset. tagName and the installment filters are not touched here;
        // applyFilterSetting resets those.
        setting.archiveFilter = BookshelfArchiveFilter.UNARCHIVED;
        setting.mooBizSourceFilter = BookshelfMooBizSourceFilter.ALL;
        setting.familyFilter = BookshelfFamilyFilter.DEFAULT;
        setting.displayOption = DisplayOption.ALL;
        setting.ttsFilter = BookshelfTTSFilter.ALL;

        // Runs last, so the reload sees the cleared setting.
        refreshList();
    }

    /**
     * A pending installmentId takes over as the source. When it is null, the presenter keeps
     * whatever sourceId it already had, for example the group id set by onItemClosed.
     */
    @Override
    public final void refreshList() {
        if (installmentId != null) {
            presenter.sourceId = installmentId;
        }
        presenter.refreshBookshelf();
    }
    @Override
    public final void exitEditMode() {
        // Passes mode 9 on INSTALLMENT shelves and 7 on any other type; onViewCreated also calls
        // this once to set the toolbar up.
        BookshelfTypesUtils.bindDropDownToolbar(dropDownToolbar, bookshelfType == BookshelfType.INSTALLMENT
                ? 9 : 7);
    }

    /**
     * Records a multi-select progress row: each row id maps to its index in
     * progressFilterSelection, the same indices applySetting clears. Nothing reloads here, and an
     * unknown id only sets loadingFlag.
     */
    @Override
    public final void setItemSelected(int itemId, boolean selected) {
        presenter.loadingFlag = true;
        switch (itemId) {
            case R.id.filter_progress_row_0:
                presenter.getBookshelfSetting().progressFilterSelection[0] = selected;
                break;
            case R.id.filter_progress_row_3:
                presenter.getBookshelfSetting().progressFilterSelection[3] = selected;
                break;
            case R.id.filter_progress_row_1:
                presenter.getBookshelfSetting().progressFilterSelection[1] = selected;
                break;
            case R.id.filter_progress_row_2:
                presenter.getBookshelfSetting().progressFilterSelection[2] = selected;
                break;
            case R.id.filter_progress_row_4:
                presenter.getBookshelfSetting().progressFilterSelection[4] = selected;
                break;
        }
    }

    /**
     * Opens the book setting popup for a view-state item, with no shelf item, centered on the root
     * view. Logger2 is flushed and the file manager read before the type check, so both happen
     * even when a MAGAZINE shelf returns without showing a popup.
     */
    @Override
    public final void onItemOpened(BookViewState item) {
        BookFileManager fileUtils = presenter.itemRepository;
        Logger2.flush();
        if (bookshelfType == BookshelfType.MAGAZINE) {
            return;
        }
        popupWindow = new BookSettingPopupWindow(
                (LibraryBaseActivity) getActivity(),
                fileUtils, null,
                BratatroGroupsFragment.this, item);
        popupWindow.setDeleteItemVisible(true);
        popupWindow.updateInstallmentVisibility();
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Scale);
        popupWindow.showAtCenter(binding.root);
    }

    @Override
    public final void updateGridSpan() {
            // Example: if ImageStore reports 4 columns, a GRID style gives the bookshelf manager 4
            // spans and a list style gives it 1, while the category manager gets 4 in both cases.
            if (presenter.getBookshelfSetting().style == BookshelfStyle.GRID) {
                bookshelfLayoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
            } else {
                bookshelfLayoutManager.setSpanCount(1);
            }
            categoryLayoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
    }

    @Override
    public final void setFilter(BookshelfAdapter2 filter) {
        // The groups list is its own adapter (a footer row, then one row a group), which
        // BookshelfCallback 0 fills; a tap on a group opens its content (onItemClosed).
        BookshelfAdapter adapter = new BookshelfAdapter(new java.util.ArrayList(), bookshelfType);
        // Row events come back to this fragment's ItemListener methods (onItemOpened,
        // onItemClosed), and footer events go to itemListener.
        adapter.itemListener = this;
        adapter.footerListener = itemListener;
        ((BratatroGroupsPresenter) presenter).groupAdapter = adapter;
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onFilterChanged(String keyword) {
        // Only stores the keyword and marks the presenter as loading; the list is not reloaded
        // until a later call such as refreshList.
        presenter.loadingFlag = true;
        presenter.getBookshelfSetting().keyword = keyword;
    }

    /**
     * Resets the tag, archive and installment filters and, when the user triggered the change, the
     * category. It then saves the setting through the installment or magazine save for the shelf
     * type and reloads.
     */
    public final void applyFilterSetting(BookshelfSetting setting, boolean userTriggered) {
        presenter.loadingFlag = true;
        setting.tagName = "";
        setting.archiveFilter = BookshelfArchiveFilter.UNARCHIVED;
        setting.installmentStateFilter = InstallmentStateFilter.ALL;
        setting.installmentCollectedFilter = InstallmentCollectedFilter.ALL;

        // Both branches reset the category in the same way; only the save call differs.
        if (bookshelfType == BookshelfType.INSTALLMENT){
            if (userTriggered){
                // The same CategoryFilter(0, "", "") goes to both the presenter and the filter
                // view, so the two show the same category afterwards.
                CategoryFilter categoryFilter =new CategoryFilter(0,"","");
                presenter.onCategoryChanged(categoryFilter);
                categoryFilterView.setCurrentFilter(categoryFilter);
            }
            ((BratatroGroupsPresenter)presenter).saveInstallmentSetting(setting);
        }else {
            if (userTriggered){
                CategoryFilter categoryFilter =new CategoryFilter(0,"","");
                presenter.onCategoryChanged(categoryFilter);
                categoryFilterView.setCurrentFilter(categoryFilter);
            }
            ((BratatroGroupsPresenter)presenter).saveMagazineSetting(setting);
        }

        // Runs after the save, so the reload uses the reset filters.
        refreshList();
    }

    /**
     * Puts the sorting label on the second button and picks its icon. When groupSorting.code is 0,
     * a fixed drawable resource is shown whatever index is; otherwise index 0 gives ic_fold and
     * any other index gives ic_unfold.
     */
    @Override
    public final void showMessage(int index, String lable) {
        binding.secondButton.setText(lable);
        if (presenter.bookshelfSettings.groupSorting.code == 0) {
            binding.image.setImageResource(2131231173);
            return;
        }
        binding.image.setImageResource(index == 0?R.drawable.ic_fold:R.drawable.ic_unfold);
    }

    @Override
    public final void onMenuShown(SystemMenuPopupWindow menuWindow, BatchBar batchBarInView) {
        // Batch mode starts only while the host is not syncing; otherwise the menu stays open and
        // nothing changes. The cast requires the host to be a LibraryActivity.
        if (!((LibraryActivity) getActivity()).syncing) {
            // Start batch mode
            startBatchMode(batchBarInView);
            menuWindow.dismiss();
            setupBatchBar(batchBarInView);
        }
    }

    @Override
    public final void onRefresh() {
        // Re-applies the presenter's current setting with userTriggered true, which resets the
        // keyword and filters before refreshList reloads.
        applySetting(presenter.getBookshelfSetting(), true);
    }

    @Override
    public final void setSelectAllState(boolean isChecked) {
        // The title is hidden while everything is selected. The rest of the method consumes a
        // pending installmentId.
        binding.titleText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        if (installmentId != null) {
            String installmentTitle = null;
            if (bookshelfType == BookshelfType.INSTALLMENT) {
                // Look up the title of the pending installment before opening it
                try {
                    BaseDao dao = bookDataManager.installments;
                    SQLiteDatabase database = dao.getDatabase();
                    installmentTitle = null;
                    // The id is bound as a query argument rather than joined into the SQL. With no
                    // matching row the title stays null, and any exception from the lookup is
                    // caught with the title also null, so openGroupContent still runs with just
                    // the id.
                    Cursor cursor = database.rawQuery(
                            "select INSTALLMENT_TITLE from USER_INSTALLMENTS  where INSTALLMENT_ID=? ",
                            new String[] {installmentId});
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        installmentTitle = ReaderUtils.getColumnString(cursor, "INSTALLMENT_TITLE");
                    }
                    cursor.close();
                } catch (Exception e) {
                    installmentTitle = null;
                }
                // The installment opens with the presenter's current setting and category filter.
                BookshelfSetting settings = presenter.getBookshelfSetting();
                CategoryFilter filter = presenter.getCategoryFilter();
                openGroupContent(BookItemViewModel$BookshelfItemType.INSTALLMENT, installmentId, 
                    installmentTitle, settings, filter, null);
            }
            // Cleared on every shelf type, so later refreshList calls stop overriding
            // presenter.sourceId.
            installmentId = null;
        }
    }

    /**
     * Opens the book setting popup for a shelf item and no view state. It points the popup's
     * presenter at this fragment, fills the family items from the session's user and binds the
     * item with the login state. The item is kept in selectedBook, and the popup is shown centered
     * on containerLayout.
     */
    @Override
    public final void showDocumentAction(BookFileManager fileUtils, BookItemViewModel shelfItem) {
        popupWindow = new BookSettingPopupWindow(
                (LibraryBaseActivity) getActivity(),
                fileUtils, shelfItem, BratatroGroupsFragment.this, null);
        popupWindow.setDeleteItemVisible(true);
        popupWindow.setDefaultTitle();

        popupWindow.presenter = this;
        popupWindow.updateFamilyItems(userInfoHolder.user,
                shelfItem);

        popupWindow.bind(shelfItem, isLoggedIn());

        selectedBook = shelfItem;

        popupWindow.setAnimationStyle(R.style.PopupAnimation_Scale);
        popupWindow.showAtCenter(containerLayout);
    }

    /**
     * Handles clicks from the filter and sort controls. loadingFlag is set first for any id, even
     * one no case matches. Most cases only change the setting in memory, and none of them reloads
     * the list.
     */
    @Override
    public final void onClick(View v) {
        presenter.loadingFlag = true;
        int id = v.getId();
        switch (id) {

            // These five ids are the sorter option views that showProgress finds in its popup.
            // Each passes its own index, 0 to 4, and the view's tag cast to Integer to onScrolled.
            case R.id.review_title_view_header:
                presenter.onScrolled(0, (Integer) v.getTag());
                break;
            case R.id.scope:
                presenter.onScrolled(1, (Integer) v.getTag());
                break;
            case R.id.scale:
                presenter.onScrolled(2, (Integer) v.getTag());
                break;
            case R.id.select_all_review_filter_:
                presenter.onScrolled(3, (Integer) v.getTag());
                break;
            case R.id.select_unreview_filter:
                presenter.onScrolled(4, (Integer) v.getTag());
                break;
            // These rows set the single progressFilter value; setItemSelected uses the same row
            // ids for the multi-select progressFilterSelection array.
            case R.id.filter_progress_row_2:
                presenter.getBookshelfSetting().progressFilter = BookshelfProgressFilter.READING;
                break;
            case R.id.filter_progress_row_4:
                presenter.getBookshelfSetting().progressFilter = BookshelfProgressFilter.ABANDONED;
	    break;
            case R.id.filter_progress_row_3:
                presenter.getBookshelfSetting().progressFilter = BookshelfProgressFilter.FINISHED;
                break;
            case R.id.filter_progress_row_0:
                presenter.getBookshelfSetting().progressFilter = BookshelfProgressFilter.ALL;
                break;
            case R.id.filter_progress_row_1:
                presenter.getBookshelfSetting().progressFilter = BookshelfProgressFilter.NEW;
                break;
            case R.id.filter_layout_row_0:
                presenter.getBookshelfSetting().layoutFilter = BookshelfLayoutFilter.ALL;
                break;
            case R.id.filter_layout_row_2:
                presenter.getBookshelfSetting().layoutFilter = BookshelfLayoutFilter.FIXED;
                break;
            case R.id.filter_layout_row_1:
                presenter.getBookshelfSetting().layoutFilter = BookshelfLayoutFilter.REFLOWABLE;
                break;
            // Unlike the other filter cases, the installment cases persist the setting immediately
            // through saveInstallmentSetting. They write into the presenter's bookshelfSettings,
            // and the cast relies on onCreateView having built a BratatroGroupsPresenter.
            case R.id.all_show_installment_filter: {
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                InstallmentStateFilter installmentStateFilter = BratatroGroupsPresenter.INSTALLMENT_STATE_FILTERS.get(0);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentStateFilter = installmentStateFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.collected_show_installment_filter:{
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                InstallmentStateFilter installmentStateFilter = BratatroGroupsPresenter.INSTALLMENT_STATE_FILTERS.get(1);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentStateFilter = installmentStateFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.uncollected_installment_filter: {
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                InstallmentStateFilter installmentStateFilter = BratatroGroupsPresenter.INSTALLMENT_STATE_FILTERS.get(2);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentStateFilter = installmentStateFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.installment_all_filter: {
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                InstallmentCollectedFilter collectedFilter = BratatroGroupsPresenter.INSTALLMENT_COLLECTED_FILTERS.get(0);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentCollectedFilter = collectedFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.installment_no_deleted_filter: {
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                // installment_no_deleted_filter takes entry 2 of INSTALLMENT_COLLECTED_FILTERS and
                // installment_local_deleted_filter takes entry 1, so the list order differs from
                // the order of these cases.
                InstallmentCollectedFilter collectedFilter = BratatroGroupsPresenter.INSTALLMENT_COLLECTED_FILTERS.get(2);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentCollectedFilter = collectedFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.installment_local_deleted_filter:{
                BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter)presenter;
                InstallmentCollectedFilter collectedFilter = BratatroGroupsPresenter.INSTALLMENT_COLLECTED_FILTERS.get(1);
                BookshelfSetting setting = groupsPresenter.bookshelfSettings;
                setting.installmentCollectedFilter = collectedFilter;
                groupsPresenter.saveInstallmentSetting(setting);
                break;
            }
            case R.id.filter_privacy_row_0:
                presenter.getBookshelfSetting().privacyFilter = BookshelfPrivacyFilter.ALL;
                break;
            case R.id.filter_privacy_row_2:
                presenter.getBookshelfSetting().privacyFilter = BookshelfPrivacyFilter.SELF;
                break;
            case R.id.filter_privacy_row_1:
                presenter.getBookshelfSetting().privacyFilter = BookshelfPrivacyFilter.EVERYONE;
                break;
            case R.id.filter_review_row_0:
                presenter.getBookshelfSetting().reviewFilter = BookshelfReviewFilter.ALL;
                break;
            case R.id.filter_review_row_1:
                presenter.getBookshelfSetting().reviewFilter = BookshelfReviewFilter.REVIEWED;
                break;
            case R.id.filter_review_row_2:
                presenter.getBookshelfSetting().reviewFilter = BookshelfReviewFilter.NOT_YET;
                break;
            case R.id.filter_tts_row_0:
                presenter.getBookshelfSetting().ttsFilter = BookshelfTTSFilter.ALL;
                break;
            case R.id.filter_tts_row_1:
                presenter.getBookshelfSetting().ttsFilter = BookshelfTTSFilter.ALLOW;
                break;
            case R.id.filter_tts_row_2:
                presenter.getBookshelfSetting().ttsFilter = BookshelfTTSFilter.NOTALLOW;
                break;
            case R.id.archive_filter_all:
                presenter.getBookshelfSetting().archiveFilter = BookshelfArchiveFilter.UNARCHIVED;
                break;
            case R.id.archive_filter_archived:
                presenter.getBookshelfSetting().archiveFilter = BookshelfArchiveFilter.ARCHIVED;
                break;
            // These two rows are matched by numeric id and go through setArchiveFilter with 1 and
            // 0, unlike the archive rows above, which write archiveFilter directly.
            case 2131297758:
                presenter.setArchiveFilter(1);
                break;
            case 2131297759:
                presenter.setArchiveFilter(0);
                break;
            // The biz source rows pass their index, 0 to 2, to setBizSourceFilter instead of
            // writing the setting directly.
            case R.id.filter_moo_biz_source_row_0: {
                presenter.setBizSourceFilter(0);
                break;
            }
            case R.id.filter_moo_biz_source_row_1: {
                presenter.setBizSourceFilter(1);
                break;
            }
            case R.id.filter_moo_biz_source_row_2: {
                presenter.setBizSourceFilter(2);
                break;
            }
            case R.id.filter_family_row_0:
                presenter.getBookshelfSetting().familyFilter = BookshelfFamilyFilter.DEFAULT;
                break;
            case R.id.filter_family_row_1:
                presenter.getBookshelfSetting().familyFilter = BookshelfFamilyFilter.BORROWED;
                break;
            case R.id.filter_family_row_2:
                presenter.getBookshelfSetting().familyFilter = BookshelfFamilyFilter.LOANED;
                break;
            case R.id.filter_display_row_0:
                presenter.getBookshelfSetting().displayOption = DisplayOption.ALL;
                break;
            case R.id.filter_display_row_1:
                presenter.getBookshelfSetting().displayOption = DisplayOption.DOWNLOADED;
                break;
            case R.id.filter_display_row_2:
                presenter.getBookshelfSetting().displayOption = DisplayOption.NOT_DOWNLOADED;
                break;
                default: break;
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The injected fields are set first because onViewCreated later reads viewHolderFactory
        // and sortHelper.
        final AppComponent component = getComponent();
        userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        bookDataManager = (BookDataStore) component.dbProvider.get();
        component.museumUserStateProvider.get();
        viewHolderFactory = component.createViewModelFactory();
        bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        BookshelfDao bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();
        component.networkMonitorProvider.get();
        DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) component.dbProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        CompositeDisposable disposable = new CompositeDisposable();
        SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();

        // The presenter is always a BratatroGroupsPresenter. Later casts in applyFilterSetting and
        // onClick depend on this.
        presenter = new BratatroGroupsPresenter(getActivity(), this,
                bookshelfDao,
                downloadManager,
                bookFileManager,
                bookDataStore,
                serviceRegistry,
                settingStore,
                disposable,
                sessionManager);
        // A pending installmentId selects the source before the presenter starts observing the
        // lifecycle.
        if (installmentId != null) {
            presenter.sourceId = installmentId;
        }
        // The presenter observes the view lifecycle, not the fragment's, so it follows each
        // onCreateView and onDestroyView cycle.
        getViewLifecycleOwner().getLifecycle().addObserver(presenter);
        View view = inflater.inflate(R.layout.library_bookshelf_group, container, false);
        // i always holds the id of the view being checked. When a lookup returns null, the
        // exception below names that first missing view. All of these views must exist, and they
        // are checked in this fixed order.
        int i = R.id.button;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.button);
        if (button != null) {
            i = R.id.button2;
            Button button2 = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.button2);
            if (button2 != null) {
                i = R.id.container;
                if ((LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.container) != null) {
                    i = R.id.container_layout;
                    if ((RelativeLayout) ReaderUtils.findViewByIdRecursive(view, R.id.container_layout) != null) {
                        i = R.id.image;
                        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.image);
                        if (basicIconImage != null) {
                            i = R.id.image2;
                            BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.image2);
                            if (basicIconImage2 != null) {
                                i = R.id.image3;
                                BasicIconImage basicIconImage3 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.image3);
                                if (basicIconImage3 != null) {
                                    i = R.id.layout;
                                    LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.layout);
                                    if (linearLayout2 != null) {
                                        i = R.id.layout2;
                                        LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.layout2);
                                        if (linearLayout3 != null) {
                                            i = R.id.moo_category_filter_view;
                                            if ((MooCategoryFilter) ReaderUtils.findViewByIdRecursive(view, R.id.moo_category_filter_view) != null) {
                                                i = R.id.progressBar;
                                                if ((ProgressBar) ReaderUtils.findViewByIdRecursive(view, R.id.progressBar) != null) {
                                                    i = R.id.recyclerView;
                                                    RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(view, R.id.recyclerView);
                                                    if (recyclerView != null) {
                                                        i = R.id.scrollingToolbar;
                                                        if ((RelativeLayout) ReaderUtils.findViewByIdRecursive(view, R.id.scrollingToolbar) != null) {
                                                            i = R.id.second_bottom_menu_bar;
                                                            RelativeLayout relativeLayout3 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(view, R.id.second_bottom_menu_bar);
                                                            if (relativeLayout3 != null) {
                                                                i = R.id.toolbar;
                                                                if ((DropDownToolbar) ReaderUtils.findViewByIdRecursive(view, R.id.toolbar) != null) {
                                                                    i = R.id.top_tablet_bar_title;
                                                                    TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.top_tablet_bar_title);
                                                                    if (textView != null) {
                                                                        // The binding is built only after every required
                                                                        // view has been found; containerLayout and the
                                                                        // toolbar come from its root.
                                                                        binding = new BookListBinding((RelativeLayout) view, button, button2, basicIconImage, basicIconImage2, basicIconImage3, linearLayout2, linearLayout3, recyclerView, relativeLayout3, textView);
                                                                        containerLayout = binding.root;
                                                                        dropDownToolbar = (DropDownToolbar) containerLayout.findViewById(R.id.toolbar);
                                                                        // The arguments must hold the shelf type under
                                                                        // "bookshelf_type". The presenter gets the same
                                                                        // value, but only after it has been constructed.
                                                                        bookshelfType = (BookshelfType) getArguments().getSerializable("bookshelf_type");
                                                                        presenter.bookshelfType = bookshelfType;
                                                                        bookshelfDecoration.isDocActivated();
                                                                        return binding.root;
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
        // Reached only when a lookup failed; getResourceName turns the id kept in i into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Clears the presenter's view, the container, the batch bar's listener and the binding, so
     * these fields no longer hold the destroyed views. The presenter itself stays, and methods
     * that use the binding must not run until the next onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        presenter.view = null;
        containerLayout = null;

        if (batchBar != null) {
            batchBar.listener = null;
            batchBar = null;
        }
        binding = null;
    }

    /**
     * Order matters here. The view models need viewHolderFactory from onCreateView, filterSubject
     * must exist before setSubject passes it on, and the presenter loads only after the filter
     * view shows its current category.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryFilterView = view.findViewById(R.id.moo_category_filter_view);
        viewModel = new ViewModelProvider(this, this.viewHolderFactory).get(ShelfViewModel.class);
        decorationHelper = new ViewModelProvider(this, this.viewHolderFactory).get(MuseumBorrowViewModel.class);

        // Both observers use the view lifecycle owner, so they stop with the view; they are
        // BookshelfActionHandler codes 0 and 2.
        decorationHelper.favoriteStatus.observe(this.getViewLifecycleOwner(), new BookshelfActionHandler(this,0));
        decorationHelper.historyStatus.observe(this.getViewLifecycleOwner(), new BookshelfActionHandler(this,2));

        filterSubject = PublishSubject.create();
        disposables = new CompositeDisposable();
        observeViewModel();

        dropDownToolbar.setOnTitleItemSelectedListener(new ItemClickListener(this, 1));

        exitEditMode();

        // The recycler view starts with the category manager. The bookshelf manager is only built
        // here, and updateGridSpan later sets its span count.
        int spanCount = ImageStore.getSpanCount(getContext());
        categoryLayoutManager = new GridLayoutManager(getContext(), spanCount);
        categoryLayoutManager.setSpanSizeLookup(new BookshelfSpanLookup(this, 1));
        categoryLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(categoryLayoutManager);

        spanCount = ImageStore.getSpanCount(getContext());
        bookshelfLayoutManager = new GridLayoutManager(getContext(), spanCount);
        bookshelfLayoutManager.setSpanSizeLookup(new BookshelfSpanLookup(this, 0));
        bookshelfLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        categoryFilterView.setDataSource(sortHelper);
        categoryFilterView.setVisibility(View.VISIBLE);
        categoryFilterView.setSubject(filterSubject);
        categoryFilterView.setCurrentFilter(presenter.getCategoryFilter());
        categoryFilterView.setBookshelfType(bookshelfType);

        // loadData runs before initialize, and the filter subject is subscribed only after both.
        presenter.loadData();
        
        presenter.initialize();
        
        Logger2.flush();
        // Consumer 1 runs when the subscription starts, and consumer 0 handles each item pushed
        // into filterSubject.
        filterSubject.doOnSubscribe(new BookshelfFilterConsumer(this, 1)).subscribe(new BookshelfFilterConsumer(this, 0));

        // The four header controls share BookshelfMenuClickListener and are told apart by codes 0
        // to 3.
        binding.image1.setOnClickListener(new BookshelfMenuClickListener(this, 0));
        binding.image2.setOnClickListener(new BookshelfMenuClickListener(this, 1));
        binding.layout.setOnClickListener(new BookshelfMenuClickListener(this, 2));
        binding.layout2.setOnClickListener(new BookshelfMenuClickListener(this, 3));
    }

    @Override
    public final void setSelectedCount(int selected) {
        throw null;
    }

    @Override
    public final void setBatchEnabled(boolean isEnabled) {
        // Shows the bottom batch layout when batch actions are enabled, and sets it to GONE
        // otherwise so it takes no space.
        binding.bottomLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onItemClosed(BookViewState item) {
        // The item's groupId serves both as the presenter's source id and as the group id passed
        // to openGroupContent, and its title goes in the title slot. Only INSTALLMENT opens as an
        // installment; every other shelf type opens as MAGAZINE.
        presenter.sourceId = item.groupId;
        if (bookshelfType == BookshelfType.INSTALLMENT) {
            openGroupContent(
                BookItemViewModel$BookshelfItemType.INSTALLMENT, 
                item.groupId, item.title, 
                presenter.getBookshelfSetting(), 
                presenter.getCategoryFilter(),
                null);
        }else {
            openGroupContent(
                BookItemViewModel$BookshelfItemType.MAGAZINE, 
                item.groupId,item.title, 
                presenter.getBookshelfSetting(), 
                presenter.getCategoryFilter(),
                null);
        }
    }

    @Override
    public final String getSimpleClassName() {
        // Returns a literal, so it does not change if the class is renamed.
        return "BratatroGroupsFragment";
    }

    /**
     * Builds and shows the sort popup. As in onCreateView, the popup layout is checked view by
     * view, and i names the first missing view in the exception. The type argument picks which of
     * the five sorter options starts activated.
     */
    @Override
    public final void showProgress(int type) {
        Context context = getContext();
        BookshelfType bookshelfTypeM = bookshelfType;
        ItemClickPopup itemClickPopup = new ItemClickPopup(context, 0);
        itemClickPopup.active = false;

        View glanceTraceRecords = LayoutInflater.from(context).inflate(R.layout.popup_item_click, null, false);

        int i = R.id.breadcrumb;
        BasicIconImage breadcrumb = (BasicIconImage) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.breadcrumb);
        if (breadcrumb != null) {
            i = R.id.review_title_view_header;
            SorterOptionView reviewTitleViewHeader = (SorterOptionView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.review_title_view_header);
            if (reviewTitleViewHeader != null) {
                i = R.id.scale;
                SorterOptionView scale = (SorterOptionView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.scale);
                if (scale != null) {
                    i = R.id.scope;
                    SorterOptionView scope = (SorterOptionView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.scope);
                    if (scope != null) {
                        i = R.id.select_all_review_filter_;
                        SorterOptionView selectAllReviewFilter = (SorterOptionView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.select_all_review_filter_);
                        if (selectAllReviewFilter != null) {
                            i = R.id.select_unreview_filter;
                            SorterOptionView selectUnreviewFilter = (SorterOptionView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.select_unreview_filter);
                            if (selectUnreviewFilter != null) {
                                i = R.id.textView;
                                if ((TextView) ReaderUtils.findViewByIdRecursive(glanceTraceRecords, R.id.textView) != null) {
                                    RelativeLayout relativeLayout = (RelativeLayout) glanceTraceRecords;
                                    itemClickPopup.tag = new TrailRecordBinding(relativeLayout, breadcrumb, reviewTitleViewHeader, scale, scope, selectAllReviewFilter, selectUnreviewFilter);
                                    itemClickPopup.setContentView(relativeLayout);
                                    // -1 is MATCH_PARENT, so the popup fills the window. Being
                                    // focusable and outside-touchable lets it take input and
                                    // receive touches outside its content.
                                    itemClickPopup.setWidth(-1);
                                    itemClickPopup.setHeight(-1);
                                    itemClickPopup.setFocusable(true);
                                    itemClickPopup.setTouchable(true);
                                    itemClickPopup.setOutsideTouchable(true);
                                    // A BitmapDrawable with a null bitmap gives the popup a
                                    // non-null, empty background.
                                    itemClickPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                                    // One MultiTypeHolder with code 9 listens to all five sorter
                                    // options. The last option's label reads publish time on
                                    // MAGAZINE shelves and update time on any other shelf.
                                    MultiTypeHolder multiTypeHolder = new MultiTypeHolder(itemClickPopup, 9);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).accentStates).setExternalListener(multiTypeHolder);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).footerBinding).setExternalListener(multiTypeHolder);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).contentBinding).setExternalListener(multiTypeHolder);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).disabledStates).setExternalListener(multiTypeHolder);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).pressedStates).setExternalListener(multiTypeHolder);
                                    ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).pressedStates).setOptionText(context.getString(bookshelfTypeM == BookshelfType.MAGAZINE ? R.string.bookshelf_section_publish_time : R.string.bookshelf_section_update_time));
                                    // DismissHandler code 8 runs on dismiss, and the
                                    // recordsBinding icon gets ActionClickListener code 5.
                                    itemClickPopup.setOnDismissListener(new DismissHandler(itemClickPopup, 8));

                                    ((BasicIconImage) ((TrailRecordBinding) itemClickPopup.tag).recordsBinding).setOnClickListener(new ActionClickListener(itemClickPopup, 5));
                                    // Clicks inside the popup come back to this fragment, and
                                    // bookshelfSettings.offset below decides the sort direction.
                                    itemClickPopup.clickHandler = this;
                                    BookshelfSetting bSetting = presenter.bookshelfSettings;
                                    int selected = bSetting.offset;
                                    // Example: type 2 with offset 3 activates contentBinding with
                                    // reverse order on, and with offset 0 it stays forward. Type 0
                                    // only activates its option and never sets an order, and a
                                    // type outside 0 to 4 activates nothing.
                                    boolean z = true;
                                    switch (type) {
                                        case 0:
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).accentStates).setActivated(true);
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).accentStates).updateViews();
                                            break;
                                        case 1:
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).footerBinding).setActivated(true);
                                            SorterOptionView sorterOptionView = (SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).footerBinding;
                                            if (selected == 0) {
                                                z = false;
                                            }
                                            sorterOptionView.setReverseOrder(z);
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).footerBinding).updateViews();
                                            break;
                                        case 2:
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).contentBinding).setActivated(true);
                                            SorterOptionView sorterOptionView2 = (SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).contentBinding;
                                            if (selected == 0) {
                                                z = false;
                                            }
                                            sorterOptionView2.setReverseOrder(z);
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).contentBinding).updateViews();
                                            break;
                                        case 3:
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).disabledStates).setActivated(true);
                                            SorterOptionView sorterOptionView3 = (SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).disabledStates;
                                            if (selected == 0) {
                                                z = false;
                                            }
                                            sorterOptionView3.setReverseOrder(z);
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).disabledStates).updateViews();
                                            break;
                                        case 4:
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).pressedStates).setActivated(true);
                                            SorterOptionView sorterOptionView4 = (SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).pressedStates;
                                            if (selected == 0) {
                                                z = false;
                                            }
                                            sorterOptionView4.setReverseOrder(z);
                                            ((SorterOptionView) ((TrailRecordBinding) itemClickPopup.tag).pressedStates).updateViews();
                                            break;
                                    }
                                    itemClickPopup.dismissListener = new PopupDismissListener(this, 0);
                                    itemClickPopup.setAnimationStyle(R.style.PopupAnimation_Hover);
                                    // The second button only supplies the window token; the popup
                                    // is placed at (0, 0) with NO_GRAVITY.
                                    itemClickPopup.showAtLocation(binding.secondButton, Gravity.NO_GRAVITY, 0, 0);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a popup view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(glanceTraceRecords.getResources().getResourceName(i)));
    }
}
