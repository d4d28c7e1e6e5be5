/*
 * Handles a button press on a bookshelf dialog, and the action code fixed at construction chooses
 * what happens. Codes 0 and 1 hand the item to the fragment's presenter to open it. Code 2 posts a
 * marathon participation request. Any other code either opens an installment group or asks to
 * remove the item. For codes 0 and 2, a logged-out user is sent to the login screen and the dialog
 * stays showing.
 */
package app.bookshelf.ui;

import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import app.background.LoadingListener;

import app.observer.CaseObserver;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import app.book.model.BookItemViewModel;


import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

public final class BookshelfDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Selects the branch in onClick; any value other than 0, 1 and 2 takes the default branch.
	 */
	public final int action;
	public final BaseBookshelfFragment presenter;
	public final BookItemViewModel item;

	public BookshelfDialogClickListener(BaseBookshelfFragment fragment, BookItemViewModel item, int action) {
		this.action = action;
		this.presenter = fragment;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.action) {
			case 1: {
				BaseBookshelfFragment fragment = this.presenter;
				// Opens without the login check that code 0 performs.
				fragment.presenter.openLocalBook(this.item);
				dialogInterface.dismiss();
				return;
			}
			case 0: {
				BaseBookshelfFragment fragment = this.presenter;
				if (fragment.isLoggedIn()) {
					fragment.presenter.openBook(this.item);
					dialogInterface.dismiss();
					return;
				}
				fragment.openLogin();
				return;
			}
			case 2: {
				// Assumes the fragment's presenter is a MarathonPresenter and that its view is a
				// BaseBookshelfFragment; either cast throws ClassCastException otherwise.
				MarathonPresenter marathonPresenter = (MarathonPresenter) this.presenter.presenter;
				Object view = marathonPresenter.view;
				if (((BaseBookshelfFragment) view).isLoggedIn()) {
					((LoadingListener) marathonPresenter.view).updateProgress(true);
					final BookItemViewModel shelfItem = this.item;
					// The request is subscribed on the IO scheduler and the dialog is not
					// dismissed here; the outcome is handled by the CaseObserver built with code
					// 1, the presenter and the item.
					marathonPresenter.apiClientProvider.getMooService().getApi().postMarathonParticipation(marathonPresenter.marathonId).subscribeOn(Schedulers.io()).subscribe(new CaseObserver(1, marathonPresenter, shelfItem));
					return;
				}
				((BaseBookshelfFragment) view).openLogin();
				return;
			}
			default: {
				BaseBookshelfFragment fragment = this.presenter;
				BookItemViewModel shelfItem = this.item;
				// Items with extras open their group, with extras.payload and extras.extra cast to
				// String as the two identifiers; items without extras get the remove dialog
				// instead.
				if (shelfItem.extras != null) {
					Logger2.log();
					BookshelfSetting bookshelfSetting = new BookshelfSetting();
					// The new BookshelfSetting takes only the sorting value from the stored
					// setting, so the group view opens with the shelf's current sort order.
					bookshelfSetting.sorting = fragment.presenter.bookshelfSettingStore.getBratatroSetting().sorting;
					fragment.openGroupContent(BookItemViewModel$BookshelfItemType.INSTALLMENT, (String) shelfItem.extras.payload, (String) shelfItem.extras.extra, bookshelfSetting, null, fragment.presenter.currentTag);
				} else {
					fragment.showRemoveDialog(shelfItem);
				}
				return;
			}
		}
	}
}
