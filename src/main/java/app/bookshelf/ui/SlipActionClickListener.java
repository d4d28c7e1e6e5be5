/*
 * Confirms a return, removal or deletion for a list of slips or items owned by a bookshelf
 * fragment, with the action code choosing which. Codes 0 to 7 show progress and pass the list to
 * presenter return methods. Some of them use the single-slip form when the list has exactly one
 * element. Code 8 removes items from the current tag through the API when online. Code 9 and the
 * default run RxJava pipelines over the items and report state to the shelf view model through
 * StateConsumer codes. Only code 9 and the default dismiss the dialog here.
 */
package app.bookshelf.ui;

import app.bookshelf.StateConsumer;

import app.bookdetails.ErrorConsumer;

import app.bookshelf.ShelfViewModel;

import app.library.ActionMapper;
import app.library.LibraryTagRepository;

import app.sync.ResponseMapper;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;

import app.bookshelf6.BookshelfDependencies;

import app.sync2.BookEventHandler;

import app.bookshelf6.BookshelfTaskFunction;

import app.bookshelf6.DeleteDocumentsMapper;

import resource.Resource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class SlipActionClickListener implements DialogInterface.OnClickListener {
	public final int action;
	public final BaseBookshelfFragment owner;
	/**
	 * Raw list whose element type depends on the action: audio slips for 0 and 2, book slips for 3
	 * and 7, and whatever the called presenter or pipeline method accepts elsewhere.
	 */
	public final List slips;

	public SlipActionClickListener(BaseBookshelfFragment fragment, List slips, int action) {
		this.action = action;
		this.owner = fragment;
		this.slips = slips;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		switch (action) {
			case 0 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				List list = slips;
				// A single slip goes to returnAudioBookSlip and must be a
				// BratatroFamilyAudioBookSlip; any other size, including zero, goes to the bulk
				// call.
				if (list.size() == 1) {
					presenter.returnAudioBookSlip((BratatroFamilyAudioBookSlip) list.get(0), RentalType.Return);
				} else {
					presenter.returnAudioBookSlips(list, RentalType.Return);
				}
			}
			// Codes 1 and 6 behave the same, as do 4 and 5, 0 and 2, and 3 and 7.
			case 1 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				fragment.presenter.returnSlipsBook(slips);
			}
			case 2 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				List list = slips;
				if (list.size() == 1) {
					presenter.returnAudioBookSlip((BratatroFamilyAudioBookSlip) list.get(0), RentalType.Return);
				} else {
					presenter.returnAudioBookSlips(list, RentalType.Return);
				}
			}
			case 3 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				List list = slips;
				// Here a single slip must be a BratatroFamilyBookSlip.
				if (list.size() == 1) {
					presenter.returnBookSlip((BratatroFamilyBookSlip) list.get(0), RentalType.Return);
				} else {
					presenter.returnBookSlips(list, RentalType.Return);
				}
			}
			case 4 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				fragment.presenter.returnSlips(slips);
			}
			case 5 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				fragment.presenter.returnSlips(slips);
			}
			case 6 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				fragment.presenter.returnSlipsBook(slips);
			}
			case 7 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				List list = slips;
				if (list.size() == 1) {
					presenter.returnBookSlip((BratatroFamilyBookSlip) list.get(0), RentalType.Return);
				} else {
					presenter.returnBookSlips(list, RentalType.Return);
				}
			}
			case 8 -> {
				BaseBookshelfFragment fragment = owner;
				ShelfViewModel vm = fragment.viewModel;
				String tag = fragment.currentTag;
				// Offline, nothing is sent and groupResult receives Resource.noNetwork(); progress
				// is not shown on either path of this code.
				if (vm.analytics.isOnline()) {
					LibraryTagRepository helper = vm.helper;
					// The list is converted to library item ids, which are sent with the tag and
					// also given to ActionMapper to map the response.
					ArrayList libraryItemids = helper.toLibraryItems(slips);
					Observable models = helper.client.getMooService().getApi().deleteLibraryItemsInTag(tag, libraryItemids).map(new ActionMapper(helper, tag, libraryItemids));
					// doOnSubscribe sits before observeOn, so StateConsumer 15 runs on the
					// subscribing thread, while 16 and 17 get the result or error on the main
					// thread.
					models.subscribeOn(Schedulers.io())
							.doOnSubscribe(new StateConsumer(vm, 15))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new StateConsumer(vm, 16), new StateConsumer(vm, 17));
				} else {
					vm.groupResult.postValue(Resource.noNetwork());
				}
			}
			case 9 -> {
				ShelfViewModel vm = owner.viewModel;
				BookshelfDependencies dependencies = vm.repository;
				List items = slips;
				// Each item is mapped by BookshelfTaskFunction mode 1, filtered by
				// BookEventHandler mode 7 and mapped by ResponseMapper 16. The results are
				// collected into one list, which DeleteDocumentsMapper, also given the original
				// items, flat-maps into the next stage. toList emits even when every item is
				// filtered out, so that stage still runs with an empty list.
				Observable pipeline = Observable.fromIterable(items)
						.map(new BookshelfTaskFunction(dependencies, 1))
						.filter(new BookEventHandler(dependencies, 7))
						.map(new ResponseMapper(16))
						.toList()
						.toObservable()
						.flatMap(new DeleteDocumentsMapper(dependencies, items, 1));
				// StateConsumer 12 runs on subscribe, 13 gets the result and 14 any error.
				pipeline.subscribeOn(Schedulers.io())
						.doOnSubscribe(new StateConsumer(vm, 12))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new StateConsumer(vm, 13), new StateConsumer(vm, 14));
				// The dialog closes as soon as the pipeline is started, not when it finishes.
				dialog.dismiss();
			}
			default -> {
				ShelfViewModel vm = owner.viewModel;
				BookshelfDependencies dependencies = vm.repository;
				List items = slips;
				// The default code only maps each item with BookshelfTaskFunction mode 0; errors
				// go to ErrorConsumer rather than to the view model.
				Observable pipeline = Observable.fromIterable(items)
						.map(new BookshelfTaskFunction(dependencies, 0))
						.toList()
						.toObservable();
				pipeline.subscribeOn(Schedulers.io())
						.doOnSubscribe(new StateConsumer(vm, 9))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new StateConsumer(vm, 10), new ErrorConsumer(0));
				dialog.dismiss();
			}
		}
	}
}
