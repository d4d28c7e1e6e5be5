/*
 * Runs the chosen bulk operation on the items currently selected in the fragment's list. The
 * operations are a batch download task, archiving with either flag value, setting privacy to
 * Everyone or Self, or deleting favorites through the API. Most branches choose between
 * library-item and media-item calls by the ordinal of the fragment's bookshelfType, with ordinal 8
 * taking the media path. Asynchronous work runs on the IO scheduler, and results are observed on
 * the main thread by consumer objects keyed by small codes.
 */
package app.bookshelf.ui;

import app.bookshelf.StateConsumer;

import app.bookshelf.ShelfViewModel;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;

import app.unlimited.ResultConsumer;
import app.unlimited.UnlimitedStoreViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import app.bookshelf6.BookshelfDependencies;

import app.bookshelf6.BatchDownloadTask;

import app.unlimited.FavorBatchObserver;

import app.book.model.BookItemViewModel;

import app.batch.BoardSlot;

import logging.Logger2;

/**
 * Applies a bulk action to the selection of the fragment in slot.fragment, which must be a
 * BaseBookshelfFragment. The dialog is then dismissed without waiting for any result.
 */
public final class FavoriteSelectionClickListener implements DialogInterface.OnClickListener {
	public final int action;
	/**
	 * Supplies the fragment through slot.fragment; every branch casts it, so any other fragment
	 * type throws ClassCastException.
	 */
	public final BoardSlot slot;

	public FavoriteSelectionClickListener(BoardSlot cardSlot, int action) {
		this.action = action;
		this.slot = cardSlot;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.action) {
			case 0: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				ArrayList<BookItemViewModel> selectedItems = fragment.presenter.listState.getSelectedItems();
				UnlimitedStoreViewModel unlimitedStoreViewModel = fragment.permissionChecker;
				BookshelfDependencies bookshelfDependencies = unlimitedStoreViewModel.dependencies;
				// fromCallable defers the task until subscription, so BatchDownloadTask runs on
				// the IO scheduler. ResultConsumer code 2 runs on subscribe, code 3 receives the
				// result and code 4 any error.
				Observable.fromCallable(new BatchDownloadTask(bookshelfDependencies, selectedItems, 2)).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnSubscribe(new ResultConsumer(unlimitedStoreViewModel, 2))
						.subscribe(new ResultConsumer(unlimitedStoreViewModel, 3), new ResultConsumer(unlimitedStoreViewModel, 4));
				// Dismissed right after subscribing, so outcomes are reported only by the
				// consumers.
				dialogInterface.dismiss();
				return;
			}
			case 1: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				// Ordinal 8 routes to the media-item variant and every other shelf type uses
				// library items. The false flag here, against true in action 4, is the only
				// difference between the two branches.
				if (fragment.bookshelfType.ordinal() != 8) {
					fragment.viewModel.archiveLibraryItems(fragment.presenter.listState.getSelectedItems(), false);
				} else {
					fragment.viewModel.archiveMediaItems(fragment.presenter.listState.getSelectedItems(), false);
				}
				dialogInterface.dismiss();
				return;
			}
			case 2: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				if (fragment.bookshelfType.ordinal() != 8) {
					fragment.viewModel.setLibraryPrivacy(fragment.presenter.listState.getSelectedItems(), Privacy.Everyone);
				} else {
					fragment.viewModel.setMediaPrivacy(fragment.presenter.listState.getSelectedItems(), Privacy.Everyone);
				}
				dialogInterface.dismiss();
				return;
			}
			case 3: {
				// The view model is reached through the presenter's view rather than the slot's
				// fragment, and that view must also be a BaseBookshelfFragment.
				BaseBookshelfPresenter baseBookshelfPresenter = ((BaseBookshelfFragment) this.slot.fragment).presenter;
				BaseBookshelfFragment viewFragment = (BaseBookshelfFragment) baseBookshelfPresenter.view;
				ArrayList<BookItemViewModel> selectedItems = baseBookshelfPresenter.listState.getSelectedItems();
				ShelfViewModel shelfViewModel = viewFragment.viewModel;
				BookshelfDependencies bookshelfDependencies = shelfViewModel.repository;
				// Same task as action 0, but it reports through StateConsumer codes 24, 1 and 2 on
				// the shelf view model instead of the unlimited store view model.
				Observable.fromCallable(new BatchDownloadTask(bookshelfDependencies, selectedItems, 2)).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnSubscribe(new StateConsumer(shelfViewModel, 24))
						.subscribe(new StateConsumer(shelfViewModel, 1), new StateConsumer(shelfViewModel, 2));
				dialogInterface.dismiss();
				return;
			}
			case 4: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				if (fragment.bookshelfType.ordinal() != 8) {
					fragment.viewModel.archiveLibraryItems(fragment.presenter.listState.getSelectedItems(), true);
				} else {
					fragment.viewModel.archiveMediaItems(fragment.presenter.listState.getSelectedItems(), true);
				}
				dialogInterface.dismiss();
				return;
			}
			case 5: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				ArrayList<BookItemViewModel> selectedItems = fragment.presenter.listState.getSelectedItems();
				// A "playback" title deletes media favorites, and any other title deletes book
				// favorites. Each bookId is first mapped to its unlimited item id.
				if ("playback".equals(fragment.bookshelfTitle)) {
					ArrayList<BratatroFavorMediaItem> favorItems = new ArrayList<>();
					Iterator<BookItemViewModel> it = selectedItems.iterator();
					while (it.hasNext()) {
						String favorId = fragment.sortHelper.getUnlimitedItemId(it.next().bookId);
						Logger2.log();
						favorItems.add(new BratatroFavorMediaItem(favorId));
					}
					UnlimitedStoreViewModel unlimitedStoreViewModel = fragment.permissionChecker;
					// Bulk delete request; FavorBatchObserver receives the same favorItems list
					// with code 1 here, while the book path uses code 0.
					unlimitedStoreViewModel.serviceRegistry.getMooService().getApi().deleteFavorMediaItemBulk(favorItems).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new FavorBatchObserver(unlimitedStoreViewModel, favorItems, 1));
				} else {
					ArrayList<BratatroFavorItem> favorItems = new ArrayList<>();
					Iterator<BookItemViewModel> it = selectedItems.iterator();
					while (it.hasNext()) {
						String favorId = fragment.sortHelper.getUnlimitedItemId(it.next().bookId);
						Logger2.log();
						favorItems.add(new BratatroFavorItem(favorId));
					}
					UnlimitedStoreViewModel unlimitedStoreViewModel = fragment.permissionChecker;
					unlimitedStoreViewModel.serviceRegistry.getMooService().getApi().deleteFavorItemBulk(favorItems).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new FavorBatchObserver(unlimitedStoreViewModel, favorItems, 0));
				}
				// Dismissed on both title paths before the delete completes.
				dialogInterface.dismiss();
				return;
			}
			default: {
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) this.slot.fragment;
				if (fragment.bookshelfType.ordinal() != 8) {
					// Mirror of action 2 with Privacy.Self; every action code outside 0 to 5 lands
					// here.
					fragment.viewModel.setLibraryPrivacy(fragment.presenter.listState.getSelectedItems(), Privacy.Self);
				} else {
					fragment.viewModel.setMediaPrivacy(fragment.presenter.listState.getSelectedItems(), Privacy.Self);
				}
				dialogInterface.dismiss();
				return;
			}
		}
	}
}
