/*
 * Handles taps for the bookshelf search fragment. Kind 0 acts as a back control. Any other kind
 * treats the tapped view's tag as a family member and, unless that member is already invited,
 * fetches the selected book from the server and filters it for that member. The result reaches
 * RentalViewModel through ResultConsumer.
 */
package app.observer;

import android.view.View;

import app.book.model.BookItemViewModel;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooservice.data.ProductCategory;
import com.bratatro.mooservice.model.MooFamilyMember;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class FamilyClickListener implements View.OnClickListener {
    public final int kind;
    public final AllBookshelfSearchFragment fragment;

    public FamilyClickListener(AllBookshelfSearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AllBookshelfSearchFragment target = this.fragment;
                // The keyboard is hidden before the activity's back handling runs.
                target.hideKeyboard();
                target.getActivity().onBackPressed();
                break;
            default:
                AllBookshelfSearchFragment owner = this.fragment;
                // The tag must hold a MooFamilyMember. LoanStateObserver kind 2 attaches this
                // listener to its member lists.
                MooFamilyMember member = (MooFamilyMember) view.getTag();
                // An already invited member gets only a message. No request is made and progress
                // is not shown.
                if (member.beInvited) {
                    owner.showMessage(owner.getContext().getResources().getString(2131820971));
                } else {
                    owner.setProgressVisible(true);
                    RentalViewModel viewModel = owner.viewModel3;
                    BookItemViewModel bookItem = owner.selectedBook;
                    ServiceRegistry apiProvider = viewModel.apiProvider;
                    String bookType = bookItem.bookType;
                    // bookType chooses the endpoint, and bookItem.shareUrl is passed as the item
                    // id to both endpoints.
                    String itemId = bookItem.shareUrl;
                    Observable observable;
                    // Audio books go through getMediaItemById with ResponseMapper and
                    // LoanItemFilter kind 0. Every other type uses getLibraryItemById with kind 1.
                    // The request runs on the io scheduler and delivers on the main thread.
                    if (bookType.equals(ProductCategory.AudioBook.toString())) {
                        observable = apiProvider.getMooService().getApi().getMediaItemById(itemId).concatMap(new ResponseMapper(0)).concatMap(new LoanItemFilter(member, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    } else {
                        observable = apiProvider.getMooService().getApi().getLibraryItemById(itemId).concatMap(new ResponseMapper(1)).concatMap(new LoanItemFilter(member, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }

                    // ResultConsumer kind 4 posts the emitted Pair as a success on errorLiveData.
                    // Kind 5 posts an error with an empty message there. This Pair has the shape
                    // that LoanStateObserver kind 3 unpacks as (items, borrower).
                    observable.subscribe(new ResultConsumer(viewModel, 4), new ResultConsumer(viewModel, 5));
                }
        }

    }
}
