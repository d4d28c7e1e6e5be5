/*
 * A batch-action bar for a bookshelf's multi-select mode: it inflates its layout, finds the action
 * buttons and sends every click to one handler. updateButtons picks which actions are visible from
 * the shelf type's ordinal and the shelf setting's filters, records each item's visibility in a
 * view tag, then posts a runnable. onClick branches on the view id; most actions need the listener
 * set, check the selection count and often the network, then either show a two-button confirm
 * dialog whose confirm listener carries an action code, or start an RxJava task on the io
 * scheduler and observe it on the main thread. The select-all toggle keeps its state in
 * selectMode, and setSelectMode keeps the label in step. The overflow menu builds a popup with one
 * row per entry of selectedViews, copying each entry's text and icon.
 */
package com.bratatro.mooreader.widget;

import app.batch.BoardSlot;
import app.binding.FilterBarBinding;
import app.bookdetails.ErrorConsumer;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.StateConsumer;
import compat.ColorResolver;
import compat.ContextDrawableCompat;
import app.library.DispatchRunnable;
import app.melvazo.ErrorLogConsumer;
import logging.Logger2;
import app.book.model.BookItemViewModel;
import app.library.popup.DocumentActionClickListener;
import app.library.popup.DocumentActionPopupWindow;
import app.bookshelf6.BatchDownloadTask;
import app.bookshelf6.BookshelfDependencies;
import app.bookshelf6.BookshelfScreen;
import shelf.ItemClickListener;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.ui.DismissClickListener;
import app.bookshelf.ui.FavoriteSelectionClickListener;
import app.bookshelf.ui.ManageBooksConsumer;
import app.sync.ResponseMapper;
import app.unlimited.ResultConsumer;
import app.unlimited.UnlimitedStoreViewModel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.ui.views.BookSettingItemView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The constructor registers this view as the click listener of every action button, the
 * select-mode text, the menu button and the cancel text, so a single onClick serves them all and
 * tells them apart by id.
 */
public class BatchBar extends RelativeLayout implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    public final LinearLayout syncItem;
    public final LinearLayout moreItem;
    public final LinearLayout removeItem;
    public final LinearLayout shareItem;
    public final LinearLayout downloadItem;
    public final LinearLayout archiveItem;
    public final LinearLayout moveItem;
    public final LinearLayout addItem;
    public final LinearLayout collectItem;
    public final LinearLayout editItem;
    public final LinearLayout takeBackItem;
    public final LinearLayout returnItem;
    /**
     * Every click branch except the overflow menu returns at once while this is null, so nothing
     * happens until setListener has been called. Its fragment field is always cast to
     * BaseBookshelfFragment, so the slot must hold one.
     */
    public BoardSlot listener;
    public final TextView selectModeText;
    public final TextView actionText;
    public final TextView countText;
    public final LinearLayout menuButton;
    public final LinearLayout extraItem;

    /**
     * The overflow menu adds one row for each entry here, in list order, and does nothing at all
     * while the list is empty.
     */
    public final ArrayList<View> selectedViews = new ArrayList<>();

    /**
     * Values 0 and 2 show the "select all" label, and a tap then selects everything. Value 1 shows
     * "deselect all", and a tap clears the selection. Any other value leaves the label unchanged,
     * and the tap does nothing.
     */
    public int selectMode = 0;
    /**
     * The ids whose visibility updateButtons stores in a tag after each update. These are the
     * twelve action items; extraItem and the menu button are not in the list.
     */
    public final int[] itemIds = {
        R.id.ll_view_sync,
        R.id.ll_view_more,
        R.id.ll_view_remove,
        R.id.ll_view_share,
        R.id.ll_view_download,
        R.id.ll_view_archive,
        R.id.ll_view_return_return,
        R.id.ll_view_return_takeBack,
        R.id.ll_view_return,
        R.id.ll_view_move,
        R.id.ll_view_add,
        R.id.ll_view_collect
    };

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar. That is why
     * the findViewById calls below, which search this view's own tree, can only run after the
     * inflate. All the view fields are final, so they must all be assigned here.
     */
    public BatchBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.widget_bookshelf_batch_bar, this, true);

        syncItem = findViewById(R.id.ll_view_sync);
        moreItem = findViewById(R.id.ll_view_more);
        removeItem = findViewById(R.id.ll_view_remove);
        downloadItem = findViewById(R.id.ll_view_download);
        moveItem = findViewById(R.id.ll_view_move);
        editItem = findViewById(R.id.ll_view_return_return);
        takeBackItem = findViewById(R.id.ll_view_return_takeBack);
        returnItem = findViewById(R.id.ll_view_return);
        selectModeText = findViewById(R.id.tv_view_select_all);
        countText = findViewById(R.id.tv_view_select_count);
        menuButton = findViewById(R.id.menu_Button_Layout);
        actionText = findViewById(R.id.tv_cancel);
        shareItem = findViewById(R.id.ll_view_share);
        archiveItem = findViewById(R.id.ll_view_archive);
        addItem = findViewById(R.id.ll_view_add);
        collectItem = findViewById(R.id.ll_view_collect);
        extraItem = findViewById(R.id.ll_view_extraItem);

        // extraItem gets no listener here, so tapping it never reaches onClick.
        syncItem.setOnClickListener(this);
        moreItem.setOnClickListener(this);
        removeItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        archiveItem.setOnClickListener(this);
        moveItem.setOnClickListener(this);
        addItem.setOnClickListener(this);
        collectItem.setOnClickListener(this);
        editItem.setOnClickListener(this);
        takeBackItem.setOnClickListener(this);
        returnItem.setOnClickListener(this);
        selectModeText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }

    /**
     * The body is empty, so calling this changes nothing, whatever the argument.
     */
    public void setSelectAllBlocked(boolean isBlocked) {
    }

    /**
     * Visibility is rebuilt from scratch on each call: everything is hidden, the type switch shows
     * a base set, and then the setting checks and the selection count run in a fixed order, so a
     * later rule overrides an earlier one. Example: for ordinal 0 with the archived filter and a
     * count of 0, the switch shows sync, more, remove, download, edit, return, add and share. The
     * archived rule hides sync, more and download and shows archive. The zero count hides edit and
     * return. That leaves remove, share, add and archive visible.
     */
    public final void updateButtons(BookshelfType bookshelfType, BookshelfSetting setting, int selectedItemCount) {
        // Without this reset, buttons shown for the previous shelf type or filter would stay
        // visible. The menu button is also hidden here, and nothing in this method shows it again.
        syncItem.setVisibility(GONE);
        moreItem.setVisibility(GONE);

        removeItem.setVisibility(GONE);
        shareItem.setVisibility(GONE);
        downloadItem.setVisibility(GONE);

        archiveItem.setVisibility(GONE);
        editItem.setVisibility(GONE);
        editItem.setVisibility(GONE);
        takeBackItem.setVisibility(GONE);
        returnItem.setVisibility(GONE);
        moveItem.setVisibility(GONE);
        addItem.setVisibility(GONE);
        collectItem.setVisibility(GONE);
        menuButton.setVisibility(GONE);

        // The cases depend on the declaration order of BookshelfType, so reordering its constants
        // changes which buttons appear. Ordinals 3 and 4, and any ordinal above 11, reach default
        // and leave every action hidden.
        switch (bookshelfType.ordinal()) {
            case 0:
            case 7:
            case 9:
            case 10:
            case 11:
                syncItem.setVisibility(VISIBLE);
                moreItem.setVisibility(VISIBLE);
                removeItem.setVisibility(VISIBLE);
                downloadItem.setVisibility(VISIBLE);
                editItem.setVisibility(VISIBLE);
                returnItem.setVisibility(VISIBLE);
                addItem.setVisibility(VISIBLE);
                shareItem.setVisibility(VISIBLE);
                break;
            case 1:
                syncItem.setVisibility(VISIBLE);
                moreItem.setVisibility(VISIBLE);
                break;
            case 2:
                moreItem.setVisibility(VISIBLE);
                break;
            // The same set as the first group, plus collect. This is the only case that shows
            // collectItem.
            case 5:
                syncItem.setVisibility(VISIBLE);
                moreItem.setVisibility(VISIBLE);

                removeItem.setVisibility(VISIBLE);
                downloadItem.setVisibility(VISIBLE);
                editItem.setVisibility(VISIBLE);
                returnItem.setVisibility(VISIBLE);
                addItem.setVisibility(VISIBLE);
                collectItem.setVisibility(VISIBLE);
                shareItem.setVisibility(VISIBLE);

                break;
            // Only sync, more and move. This is the only case that shows moveItem.
            case 6:
                syncItem.setVisibility(VISIBLE);
                moreItem.setVisibility(VISIBLE);
                moveItem.setVisibility(VISIBLE);
                break;
            // The first group's set without add.
            case 8:
                syncItem.setVisibility(VISIBLE);
                moreItem.setVisibility(VISIBLE);
                removeItem.setVisibility(VISIBLE);
                downloadItem.setVisibility(VISIBLE);
                editItem.setVisibility(VISIBLE);
                returnItem.setVisibility(VISIBLE);
                shareItem.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

        // The downloaded display option removes only the sync action; the rest of the type's set
        // stays.
        if (setting.displayOption == DisplayOption.DOWNLOADED) {
            syncItem.setVisibility(View.GONE);
        }

        // archiveItem is shown only by this branch, whatever the shelf type.
        if (setting.archiveFilter == BookshelfArchiveFilter.ARCHIVED) {
            syncItem.setVisibility(GONE);
            moreItem.setVisibility(GONE);
            downloadItem.setVisibility(GONE);
            archiveItem.setVisibility(VISIBLE);
        }

        // takeBackItem is made visible only here. It replaces edit and return, which are hidden in
        // the same step.
        if(setting.familyFilter == BookshelfFamilyFilter.LOANED) {
            syncItem.setVisibility(GONE);
            moreItem.setVisibility(GONE);
            editItem.setVisibility(GONE);
            returnItem.setVisibility(GONE);
            takeBackItem.setVisibility(VISIBLE);
        }

        // LOANED and BORROWED are tested against the same field, so at most one of these two
        // blocks applies. For BORROWED, the takeBackItem line only repeats the hidden state set at
        // the top.
        if(setting.familyFilter == BookshelfFamilyFilter.BORROWED) {
            downloadItem.setVisibility(GONE);
            editItem.setVisibility(GONE);
            takeBackItem.setVisibility(GONE);
        }

        // With nothing selected, edit, return and take back are hidden even if an earlier rule
        // showed them. The other actions stay visible and show a "select first" message when
        // tapped.
        if (selectedItemCount == 0) {
            editItem.setVisibility(GONE);
            returnItem.setVisibility(GONE);
            takeBackItem.setVisibility(GONE);
        }

        // Remember each item's visibility in a tag
        for (int id : itemIds) {
            // Each id is looked up inside this bar, and the null check skips ids that the inflated
            // layout does not contain. The tag key is the count text's id, and the value stored is
            // the boxed visibility constant (VISIBLE or GONE).
            View itemView = findViewById(id);
            if (itemView != null) {
                itemView.setTag(R.id.tv_view_select_count, itemView.getVisibility());
            }
        }

        // post queues the runnable on the view's message queue, so it runs after this method
        // returns, once every visibility change and tag above is in place.
        post(new DispatchRunnable(this, 7));
    }

    public int getSelectMode() {
        return this.selectMode;
    }

    /**
     * Action buttons that need a selection follow the same order: listener check, selection count,
     * network check (when present), then the action. An empty selection therefore gets the "select
     * first" message even when offline. The count is formatted into the confirm text with
     * String.format, so the confirm strings must hold one string placeholder.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Sync has two paths: unlimited shelves use BatchDownloadTask mode 1 with the whole
            // selection, and every other shelf type drops loaned books and uses mode 0.
            case R.id.ll_view_sync: {
                if (this.listener == null) {
                    return;
                }

                BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.listener.fragment;
                // The archived filter is checked before network state, so an archived shelf
                // reports it even when offline.
                if (fragment.isArchivedFilter()) {
                    fragment.showMessage(fragment.getString(R.string.integrated_book_archived));
                    return;
                }
                // This network check runs for every shelf type; the unlimited path below checks
                // again through the screen fragment's activity.
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                BaseBookshelfPresenter presenter = fragment.presenter;
                BookshelfScreen screen = presenter.view;
                // The loaned-book loop below removes entries from the list returned here.
                ArrayList list = presenter.listState.getSelectedItems();
                BaseBookshelfFragment screenFragment = (BaseBookshelfFragment) screen;
                Objects.toString(screenFragment.bookshelfType);
                Logger2.log();
                // Unlimited shelves use their own path, with the plan's expiry check (the shelf's
                // unlimited type id, as its presenter's openLocalBook checks it) and
                // BatchDownloadTask mode 1. The books are not filtered for loans on this path.
                if (screenFragment.bookshelfType == BookshelfType.UNLIMITEDS) {
                    if (!((LibraryBaseActivity) screenFragment.getActivity()).isNetworkAvailable()) {
                        ((LibraryBaseActivity) screenFragment.getActivity()).showNoNetworkToast();
                        return;
                    }
                    BaseBookshelfPresenter unlimitedPresenter = screenFragment.presenter;
                    if (!unlimitedPresenter.libraryRepository.isNotExpired(unlimitedPresenter.sortTitle)) {
                        // When the unlimited plan is not active, only this dialog is shown and no
                        // task starts. The expiry check comes before the selection check, so an
                        // empty selection still reports the access problem first.
                        screenFragment.showConfirm(screenFragment.getString(R.string.common_prompt_title),
                                screenFragment.getString(R.string.batch_unlimited_no_access_message), screenFragment.getString(R.string.batch_unlimited_no_access_button),
                                new DismissClickListener(12));
                        return;
                    }
                    if (screenFragment.presenter.listState.getSelectedItems().isEmpty()) {
                        screenFragment.showMessage(screenFragment.getString(R.string.batch_sync_select_first));
                        return;
                    }
                    UnlimitedStoreViewModel unlimitedViewModel = screenFragment.permissionChecker;
                    ArrayList selectedItems = screenFragment.presenter.listState.getSelectedItems();
                    BookshelfDependencies unlimitedDependencies = unlimitedViewModel.dependencies;
                    // fromCallable runs the task on an io thread and delivers its result on the
                    // main thread. The doOnSubscribe consumer runs when subscribe is called here,
                    // before the task starts. Errors go to the ErrorLogConsumer. The returned
                    // Disposable is not stored, so this code never cancels the task.
                    Observable.fromCallable(new BatchDownloadTask(unlimitedDependencies, selectedItems, 1))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new ResultConsumer(unlimitedViewModel, 0))
                            .subscribe(new ResultConsumer(unlimitedViewModel, 1), new ErrorLogConsumer(12));
                    return;
                }
                // Checking for an empty selection before filtering lets the user tell "nothing
                // selected" apart from "everything selected is loaned".
                if (list.size() == 0) {
                    screenFragment.showMessage(screenFragment.getString(R.string.batch_sync_select_first));
                    return;
                }
                // Loaned books are left out
                for (int index = 0; index < list.size(); index++) {
                    BookItemViewModel item = (BookItemViewModel) list.get(index);
                    if ("loaned".equals(item.borrowStatus)) {
                        list.remove(item);
                        // After a removal the next element shifts into the current slot, so the
                        // index steps back to check it too. Example: [A loaned, B loaned, C]
                        // removes A at index 0, rechecks index 0 and removes B, then checks C at
                        // index 0 and keeps it, leaving [C].
                        index--;
                    }
                }
                if (list.size() == 0) {
                    screenFragment.showMessage(screenFragment.getString(R.string.batch_all_selected_loaned));
                    return;
                }
                ShelfViewModel shelfViewModel = screenFragment.viewModel;
                BookshelfDependencies shelfDependencies = shelfViewModel.repository;
                // The same Rx pattern as the unlimited path, but on the shelf view model's
                // repository, in mode 0, with the filtered list and StateConsumer codes 0 and 11.
                Observable.fromCallable(new BatchDownloadTask(shelfDependencies, list, 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new StateConsumer(shelfViewModel, 0))
                        .subscribe(new StateConsumer(shelfViewModel, 11), new ErrorConsumer(1));
                return;
            }

            case R.id.ll_view_more: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // Ordinal 1 opens a document action popup, ordinal 6 confirms with action code 0,
                // and every other ordinal confirms with code 3. Both dialogs use the batch
                // download strings but different dismiss codes (16 and 17).
                int ordinal = fragment.bookshelfType.ordinal();
                if (ordinal != 1) {
                    if (ordinal != 6) {
                        if (fragment.presenter.countSelectedItems() == 0) {
                            fragment.showMessage(fragment.getString(R.string.batch_download_select_first));
                            return;
                        }
                        ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                                fragment.getString(R.string.common_prompt_title),
                                String.format(fragment.getString(R.string.batch_download_confirm),
                                        String.valueOf(fragment.presenter.countSelectedItems())),
                                new FavoriteSelectionClickListener(slot, 3), new DismissClickListener(17));
                        return;
                    }
                    if (fragment.presenter.countSelectedItems() == 0) {
                        fragment.showMessage(fragment.getString(R.string.batch_download_select_first));
                        return;
                    }
                    ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                            fragment.getString(R.string.common_prompt_title),
                            String.format(fragment.getString(R.string.batch_download_confirm),
                                    String.valueOf(fragment.presenter.countSelectedItems())),
                            new FavoriteSelectionClickListener(slot, 0), new DismissClickListener(16));
                    return;
                }
                // This popup path has no selection-count check, so it opens even when the selected
                // list is empty.
                FragmentActivity activity = fragment.getActivity();
                List list = fragment.presenter.listState.getSelectedItems();
                DocumentActionPopupWindow actionPopup = new DocumentActionPopupWindow();
                FilterBarBinding binding = FilterBarBinding.inflate(LayoutInflater.from(activity));
                BookSettingItemView settingItem = (BookSettingItemView) binding.removeCloudItem;
                View extraSettingItem = (BookSettingItemView) binding.removeLocalItem;
                // The popup holds the selected documents and the fragment, and each row's click
                // listener receives the popup itself.
                actionPopup.documents = list;
                actionPopup.fragment = fragment;
                actionPopup.setContentView((RelativeLayout) binding.root);
                actionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                actionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                actionPopup.setAnimationStyle(android.R.style.Animation);
                actionPopup.setFocusable(true);
                actionPopup.setTouchable(true);
                actionPopup.setOutsideTouchable(true);
                // A background drawable set on the PopupWindow, together with outside touch, lets
                // a tap outside the popup dismiss it. Transparency keeps the bound layout's own
                // look.
                actionPopup.setBackgroundDrawable(
                        ContextDrawableCompat.getDrawable(activity, android.R.color.transparent));
                // The local-remove row gets action code 0 and the cloud-remove row gets code 1.
                // The local row is made visible explicitly below.
                extraSettingItem.setOnClickListener(new DocumentActionClickListener(actionPopup, 0));
                settingItem.setOnClickListener(new DocumentActionClickListener(actionPopup, 1));
                settingItem.setText(R.string.remove_cloud_doc);
                extraSettingItem.setVisibility(View.VISIBLE);
                // The popup is centred on the fragment's container layout with no offset.
                actionPopup.showAtLocation(fragment.containerLayout, Gravity.CENTER, 0, 0);
                return;
            }

            case R.id.ll_view_remove: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // This action uses the batch_private strings and confirm code 6 (dismiss code 20).
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_private_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                        fragment.getString(R.string.common_prompt_title),
                        String.format(fragment.getString(R.string.batch_private_confirm),
                                String.valueOf(fragment.presenter.countSelectedItems())),
                        new FavoriteSelectionClickListener(slot, 6), new DismissClickListener(20));
                return;
            }

            case R.id.ll_view_share: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // This action uses the batch_public strings and confirm code 2 (dismiss code 15).
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_public_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                        fragment.getString(R.string.common_prompt_title),
                        String.format(fragment.getString(R.string.batch_public_confirm),
                                String.valueOf(fragment.presenter.countSelectedItems())),
                        new FavoriteSelectionClickListener(slot, 2), new DismissClickListener(15));
                return;
            }

            case R.id.ll_view_download: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // This action uses the batch_archive strings with the batch confirm title, and
                // confirm code 4 (dismiss code 18).
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_archive_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                        fragment.getString(R.string.batch_confirm_title),
                        String.format(fragment.getString(R.string.batch_archive_confirm),
                                String.valueOf(fragment.presenter.countSelectedItems())),
                        new FavoriteSelectionClickListener(slot, 4), new DismissClickListener(18));
                return;
            }

            case R.id.ll_view_archive: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // This action uses the batch_unarchive strings with the batch confirm title, and
                // confirm code 1 (dismiss code 14).
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_unarchive_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                        fragment.getString(R.string.batch_confirm_title),
                        String.format(fragment.getString(R.string.batch_unarchive_confirm),
                                String.valueOf(fragment.presenter.countSelectedItems())),
                        new FavoriteSelectionClickListener(slot, 1), new DismissClickListener(14));
                return;
            }

            case R.id.ll_view_move: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // The count here comes from the list state's selected-item list size, not from
                // countSelectedItems. It uses the batch_unfavor strings and confirm code 5
                // (dismiss code 19).
                if (fragment.presenter.listState.getSelectedItems().size() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_unfavor_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                ((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(
                        fragment.getString(R.string.common_prompt_title),
                        String.format(fragment.getString(R.string.batch_unfavor_confirm),
                                String.valueOf(fragment.presenter.listState.getSelectedItems().size())),
                        new FavoriteSelectionClickListener(slot, 5), new DismissClickListener(19));
                return;
            }

            case R.id.ll_view_add: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                // Each selected item is mapped with ResponseMapper(15) and gathered into one list
                // for ManageBooksConsumer with code 1. There is no count or network check; an
                // empty selection still emits an empty list to the consumer, because toList emits
                // on completion.
                Observable.fromIterable(((BaseBookshelfFragment) slot.fragment).presenter.listState.getSelectedItems())
                        .map(new ResponseMapper(15)).toList().subscribe(new ManageBooksConsumer(slot, 1));
                return;
            }

            case R.id.ll_view_collect: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                // The same mapping as the add action, but the consumer gets code 0.
                Observable.fromIterable(((BaseBookshelfFragment) slot.fragment).presenter.listState.getSelectedItems())
                        .map(new ResponseMapper(15)).toList().subscribe(new ManageBooksConsumer(slot, 0));
                return;
            }

            case R.id.ll_view_return_return: {
                if (this.listener == null) {
                    return;
                }

                BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.listener.fragment;
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_return_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                // The progress indicator is shown before the family-member fetch starts; this
                // handler does not hide it again.
                fragment.setProgressVisible(true);
                fragment.presenter.fetchFamilyMembers(true);
                return;
            }

            case R.id.ll_view_return_takeBack: {
                if (this.listener == null) {
                    return;
                }

                BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.listener.fragment;
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_take_back_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                fragment.setProgressVisible(true);
                ArrayList list = fragment.presenter.listState.getSelectedItems();
                int ordinal = fragment.bookshelfType.ordinal();
                RentalType type = RentalType.TakeBack;
                // Ordinal 8 goes to fetchBorrowedSlipsByMediaItem and every other ordinal goes to
                // fetchBorrowedSlipsByLibraryItem. A title is passed only when exactly one book is selected;
                // otherwise it is null.
                if (ordinal != 8) {
                    // Example: one selected book titled "X" passes "X"; two or more selected books
                    // pass null, with all their ids joined by joinBookIds.
                    fragment.presenter.fetchBorrowedSlipsByLibraryItem(fragment.joinBookIds(list), type, true,
                            list.size() == 1 ? ((BookItemViewModel) list.get(0)).bookTitle : null);
                    return;
                }
                fragment.presenter.fetchBorrowedSlipsByMediaItem(fragment.joinBookIds(list), type, true,
                        list.size() == 1 ? ((BookItemViewModel) list.get(0)).bookTitle : null);
                return;
            }

            case R.id.ll_view_return: {
                if (this.listener == null) {
                    return;
                }

                BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.listener.fragment;
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.batch_return_loaned_select_first));
                    return;
                }
                if (!((LibraryBaseActivity) fragment.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) fragment.getActivity()).showNoNetworkToast();
                    return;
                }
                // The same routing as take back: ordinal 8 uses the media-item fetch and every
                // other ordinal uses the library-item fetch. The differences are RentalType.Return
                // and this handler's own "select first" message.
                fragment.setProgressVisible(true);
                ArrayList list = fragment.presenter.listState.getSelectedItems();
                int ordinal = fragment.bookshelfType.ordinal();
                RentalType type = RentalType.Return;
                if (ordinal != 8) {
                    fragment.presenter.fetchBorrowedSlipsByLibraryItem(fragment.joinBookIds(list), type, true,
                            list.size() == 1 ? ((BookItemViewModel) list.get(0)).bookTitle : null);
                    return;
                }
                fragment.presenter.fetchBorrowedSlipsByMediaItem(fragment.joinBookIds(list), type, true,
                        list.size() == 1 ? ((BookItemViewModel) list.get(0)).bookTitle : null);
                return;
            }

            case R.id.tv_view_select_all: {
                if (this.listener == null) {
                    return;
                }

                BoardSlot slot = this.listener;
                BaseBookshelfFragment fragment = (BaseBookshelfFragment) slot.fragment;
                // The mode is read and written through the slot's batchBar rather than this field
                // directly.
                BatchBar batchBar = slot.batchBar;
                int currentMode = batchBar.getSelectMode();
                // Modes 0 and 2 fall through to select all, mode 1 deselects, and any other mode
                // returns without change. Example: in mode 2, a tap calls selectAll(true),
                // refreshes the list, sets mode 1 (label "deselect all") and updates the selection
                // bar.
                if (currentMode != 0) {
                    if (currentMode == 1) {
                        BaseBookshelfPresenter presenter = fragment.presenter;
                        // The selection is changed before refresh so the list redraws with the new
                        // state, and updateSelectionBar runs last to show it.
                        presenter.listState.selectAll(false);
                        presenter.listState.refresh();
                        batchBar.setSelectMode(0);
                        fragment.presenter.updateSelectionBar();
                        return;
                    }
                    if (currentMode != 2) {
                        return;
                    }
                }
                BaseBookshelfPresenter presenter = fragment.presenter;
                presenter.listState.selectAll(true);
                presenter.listState.refresh();
                batchBar.setSelectMode(1);
                fragment.presenter.updateSelectionBar();
                return;
            }

            case R.id.tv_cancel: {
                if (this.listener == null) {
                    return;
                }

                ((BaseBookshelfFragment) this.listener.fragment).onBatchCancelled();
                return;
            }

            case R.id.menu_Button_Layout:
                // With selectedViews empty, tapping the menu button does nothing.
                if (!selectedViews.isEmpty() && !selectedViews.isEmpty()) {
                    Context context = this.getContext();
                    int pad = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                    int iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_item_icon_default);
                    int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_enumeration);
                    // All four sizes come from getDimensionPixelSize, so they are already in
                    // pixels.
                    int width = context.getResources().getDimensionPixelSize(R.dimen.width_reading_time_dialog);

                    // 1. 手動建立 PopupWindow
                    LinearLayout container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    container.setBackgroundResource(R.drawable.bd_menu_dialog);

                    int vPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
                    container.setPadding(0, vPadding, 0, vPadding);

                    // The rows go inside a ScrollView, so a long menu scrolls within the popup's
                    // height instead of running past it.
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.addView(container);

                    // The popup width comes from a fixed dimension and its height wraps the
                    // content. Passing true makes it focusable.
                    PopupWindow popupWindow = new PopupWindow(scrollView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    Drawable bg = ContextDrawableCompat.getDrawable(context, R.drawable.bd_menu_dialog);
                    popupWindow.setBackgroundDrawable(bg);
                    popupWindow.setAnimationStyle(0);
                    popupWindow.setElevation(16f);

                    // As a sub-panel window type, the popup is laid out as a panel attached to the
                    // window of its anchor.
                    popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);

                    // 2. 取得主題顏色
                    TypedValue typedValue = new TypedValue();
                    int textColor;
                    // The primary text colour comes from the theme's attribute through its
                    // resource id. If the attribute does not resolve, opaque black (ARGB
                    // 0xFF000000) is used.
                    boolean resolved = context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                    if (resolved) {
                        textColor = ColorResolver.getColor(context, typedValue.resourceId);
                    } else {
                        textColor = 0xFF000000;
                    }

                    // 3. 填充 Menu Item
                    container.removeAllViews();

                    // Each source view's id is captured so that tapping its row can be routed back
                    // by id through ItemClickListener.
                    for (int index = 0; index < selectedViews.size(); index++) {
                        View selectedView = selectedViews.get(index);
                        int id = selectedView.getId();
                        String title = "";
                        Drawable iconDrawable = null;

                        // 從按鈕的子項目取得標題與圖示
                        if (selectedView instanceof LinearLayout) {
                            ViewGroup container1 = (LinearLayout) selectedView;

                            for (int i = 0; i < container1.getChildCount(); i++) {
                                View child = container1.getChildAt(i);

                                // 如果找到 TextView，就把它當作標題
                                if (child instanceof TextView) {
                                    title = ((TextView) child).getText().toString();
                                }
                                // 如果找到 ImageView，就把它當作圖示
                                else if (child instanceof ImageView) {
                                    iconDrawable = ((ImageView) child).getDrawable();
                                }
                            }
                        }

                        // --- 建立選單項目 Layout ---
                        LinearLayout item = new LinearLayout(context);
                        item.setOrientation(LinearLayout.HORIZONTAL);
                        item.setGravity(Gravity.CENTER_VERTICAL);
                        item.setPadding(pad, pad, pad, pad);

                        TypedValue outValue = new TypedValue();
                        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        // selectableItemBackground gives each row the theme's pressed-state
                        // feedback.
                        item.setBackgroundResource(outValue.resourceId);
                        item.setClickable(true);

                        // Icon
                        if (iconDrawable != null) {
                            BasicIconImage iconView = new BasicIconImage(context, null, 0);
                            TypedValue typedValue2 = new TypedValue();
                            Context ctx = iconView.getContext();
                            // The tint is the raw data of the theme's iconTinting attribute,
                            // applied as a colour filter on the icon view.
                            ctx.getTheme().resolveAttribute(R.attr.iconTinting, typedValue2, true);
                            iconView.setColorFilter(typedValue2.data);
                            // A new drawable is built from the source's constant state and
                            // mutated, so changes made to it in the popup are not shared with the
                            // button's own drawable.
                            iconView.setImageDrawable(iconDrawable.getConstantState().newDrawable().mutate());

                            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                            // The gap between icon and text is half the normal padding; with 16 px
                            // the gap is 8 px, and integer division drops any odd remainder.
                            iconParams.setMarginEnd(pad / 2);
                            item.addView(iconView, iconParams);
                        }

                        // Text
                        TextView textView = new TextView(context);
                        textView.setText(title);
                        textView.setTextColor(textColor);
                        // The size is already in pixels, so it is set with the pixel unit; using
                        // sp would scale it a second time.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        item.addView(textView);

                        // --- 設定點擊事件 ---
                        item.setOnClickListener(new ItemClickListener(this, id, popupWindow, 1));

                        container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // 分隔線
                        if (index < selectedViews.size() - 1) {
                            View divider = new View(context);
                            int lineColor = ColorResolver.getColor(context, R.color.lineGray);
                            divider.setBackgroundColor(lineColor);
                            container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        }
                    }

                    popupWindow.setOutsideTouchable(true);
                    // The popup drops below the menu button, aligned to its end edge and shifted
                    // left by the normal padding.
                    popupWindow.showAsDropDown(menuButton, -pad, 0, Gravity.END);
                }
                return;

            default:
        }
    }

    public void setListener(BoardSlot listener) {
        this.listener = listener;
    }

    /**
     * The value is stored first; the label then changes only for 0, 1 and 2. Modes 0 and 2 share
     * the "select all" text.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        String buttonString;

        switch (selectMode) {
            case 0:
            case 2:
                buttonString = getContext().getString(R.string.batch_select_all);
                this.selectModeText.setText(buttonString);
                break;
            case 1:
                buttonString = getContext().getString(R.string.batch_deselect_all);
                this.selectModeText.setText(buttonString);
                break;
            default:
        }
    }

    /**
     * Example: a count of 3 is formatted into unit_count, while 0 or any negative count shows the
     * fixed "none selected" string. Nothing is done if the count text was not found in the layout.
     */
    public void setSelectedCount(int count) {
        Logger2.log();

        if (this.countText != null) {
            if (count > 0) {
                this.countText.setText(String.format(getContext().getString(R.string.unit_count), count));
            } else {
                this.countText.setText(R.string.count_zero_selected);
            }
        }
    }
}
