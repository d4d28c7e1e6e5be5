/*
 * Holds rental actions (lend, borrow, return) and reports their progress through LiveData. Network
 * calls go through apiProvider's service API on the io scheduler and deliver on the main thread.
 * Results are handled by observers chosen by a case number: ResultObserver case 0 for returnSlip
 * and CaseObserver case 0 for fetchBorrowedSlips. countActiveSlips writes rental status into the
 * local bookshelf table; ResultObserver calls it after a successful patch, and LendCheckMapper
 * calls it too.
 */
package app.observer;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.account.SessionManager;
import app.oblanex.AuthManager;
import app.book.model.BookItemViewModel;
import app.bookshelf.db.BookshelfDao;
import resource.Resource;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.data.ProductCategory;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyProductSlip;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class RentalViewModel extends BaseViewModel {
    public AuthManager authManager;
    public ServiceRegistry apiProvider;
    public BookDataStore dataRepository;
    public BookshelfDao bookshelfDao;
    public SessionManager productSource;
    /**
     * resultLiveData receives loading, success and error for returnSlip, and borrowedSlipsLiveData
     * receives loading from fetchBorrowedSlips. postValue lets them be set from any thread.
     */
    public MutableLiveData lendingLiveData;
    public MutableLiveData reservationLiveData;
    public MutableLiveData renewLiveData;
    public MutableLiveData borrowedSlipsLiveData;
    public MutableLiveData resultLiveData;
    public MutableLiveData returnLiveData;
    public MutableLiveData errorLiveData;

    public final void loadProductDetail(String productId) {
        // The RepositoryCallable runs on an io thread, and its result reaches ResultConsumer on
        // the main thread. Callable mode 1 and consumer case 2 set this request apart from
        // loadProductSummary.
        Observable.fromCallable(new RepositoryCallable(this, productId, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(this, 2));
    }

    public final void loadProductSummary(String productId) {
        // Same pipeline as loadProductDetail, but with callable mode 0 and consumer case 3.
        Observable.fromCallable(new RepositoryCallable(this, productId, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(this, 3));
    }

    public final void returnSlip(List list, RentalType rentalType) {
        // Only the first slip of the list is sent. An empty list throws IndexOutOfBoundsException
        // before any LiveData update.
        BratatroFamilyProductSlip bratatroFamilyProductSlip = (BratatroFamilyProductSlip) list.get(0);
        ServiceRegistry serviceRegistry = this.apiProvider;
        resultLiveData.postValue(Resource.loading(null));
        // The slip object itself is set to status return and then sent as the PATCH body. Book
        // slips go to patchBookSlip, and any other slip is cast to an audiobook slip for
        // patchAudioBookSlip. The same instance goes to ResultObserver, which uses it on success
        // to update local rows.
        bratatroFamilyProductSlip.setLoanStatus("return");
        (bratatroFamilyProductSlip instanceof BratatroFamilyBookSlip
                ? serviceRegistry.getMooService().getApi().patchBookSlip((BratatroFamilyBookSlip) bratatroFamilyProductSlip).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : serviceRegistry.getMooService().getApi().patchAudioBookSlip((BratatroFamilyAudioBookSlip) bratatroFamilyProductSlip).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())).subscribe(new ResultObserver(this, rentalType, bratatroFamilyProductSlip, 0));
    }

    // Updates the local rental status of each slip and sums the update results
    public final int countActiveSlips(ArrayList arrayList, RentalType rentalType) {
        BookshelfDao bookshelfDao = this.bookshelfDao;
        int i = 0;
        // Each element that is not a BratatroFamilyBookSlip is treated as an audiobook slip.
        for (BratatroFamilyProductSlip bratatroFamilyProductSlip : (ArrayList<BratatroFamilyProductSlip>) arrayList) {
            int updateRentalStatus;
            if (bratatroFamilyProductSlip instanceof BratatroFamilyBookSlip) {
                BratatroFamilyBookSlip bratatroFamilyBookSlip = (BratatroFamilyBookSlip) bratatroFamilyProductSlip;
                int ordinal = rentalType.ordinal();
                // Ordinal 0 marks the lender's copy loaned, ordinal 1 clears the borrower's copy
                // status, and ordinal 2 clears the lender's copy status. Any other ordinal skips
                // the slip and adds nothing. For example, two book slips at ordinal 0 whose
                // updates each return 1 give a total of 2.
                if (ordinal == 0) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyBookSlip.lenderLibraryItem().id(), "loaned");
                } else if (ordinal == 1) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyBookSlip.borrowerLibraryItem().id(), null);
                } else if (ordinal == 2) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyBookSlip.lenderLibraryItem().id(), null);
                } else {
                    continue;
                }
                i += updateRentalStatus;
            } else {
                BratatroFamilyAudioBookSlip bratatroFamilyAudioBookSlip = (BratatroFamilyAudioBookSlip) bratatroFamilyProductSlip;
                int ordinal = rentalType.ordinal();
                // Same ordinal mapping as for book slips, applied to the media items of an
                // audiobook slip.
                if (ordinal == 0) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyAudioBookSlip.lenderMediaItem().id(), "loaned");
                } else if (ordinal == 1) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyAudioBookSlip.borrowerMediaItem().id(), null);
                } else if (ordinal == 2) {
                    updateRentalStatus = bookshelfDao.updateRentalStatus(bratatroFamilyAudioBookSlip.lenderMediaItem().id(), null);
                } else {
                    continue;
                }
                i = updateRentalStatus + i;
            }
        }
        return i;
    }

    public final void fetchBorrowedSlips(BookItemViewModel bookItemViewModel, RentalType rentalType) {
        String borrowerItemId;
        String lenderItemId;
        ServiceRegistry serviceRegistry = this.apiProvider;
        MutableLiveData liveData = this.borrowedSlipsLiveData;
        liveData.postValue(Resource.loading(null));
        // Ordinal 1 queries with shareUrl as the borrower item id, and ordinal 2 with shareUrl as
        // the lender item id; other ordinals leave both ids null. The query always asks for status
        // borrowed. It uses the media item endpoint when bookType equals the AudioBook category
        // string and the library item endpoint otherwise.
        int ordinal = rentalType.ordinal();
        if (ordinal == 1) {
            borrowerItemId = bookItemViewModel.shareUrl;
            lenderItemId = null;
        } else if (ordinal != 2) {
            lenderItemId = null;
            borrowerItemId = null;
        } else {
            borrowerItemId = null;
            lenderItemId = bookItemViewModel.shareUrl;
        }
        (bookItemViewModel.bookType.equals(ProductCategory.AudioBook.toString())
                ? serviceRegistry.getMooService().getApi().getBookSlipByMediaItemIdAndStatus(lenderItemId, borrowerItemId, "borrowed").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : serviceRegistry.getMooService().getApi().getBookSlipByLibraryItemIdAndStatus(lenderItemId, borrowerItemId, "borrowed").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())).subscribe(new CaseObserver(0, this, rentalType));
    }

    /**
     * The constructor sets none of the service, store or LiveData fields, so they must be assigned
     * before any method here runs.
     */
    public RentalViewModel(Application application) {
        super(application);
    }
}
