package shelf;

import app.bookshelf.ui.BaseBookshelfFragment;
import errors.ErrorReporter;
import logging.Logger2;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * Observer for one batch of a bulk slip patch. kind 0 patches book slips and any other kind audio
 * book slips. Each answered batch is handled like a single patched slip; the next batch is sent
 * until all batches of lists are done, and the popups are dismissed after the last one.
 */
public final class BulkPatchObserver implements Observer {
    public final BaseBookshelfPresenter presenter;
    public final RentalType rentalType;
    public final ArrayList lists;
    public final int index;
    public final int kind;

    public BulkPatchObserver(BaseBookshelfPresenter presenter, RentalType rentalType, ArrayList lists, int index, int kind) {
        this.presenter = presenter;
        this.rentalType = rentalType;
        this.lists = lists;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        Logger2.info();
    }

    @Override
    public final void onNext(Object response) {
        Logger2.debug();
        if (!((Response) response).isSuccessful()) {
            return;
        }
        try {
            if (kind == 0) {
                List<BratatroFamilyBookSlip> slips = (List<BratatroFamilyBookSlip>) lists.get(index);
                if (rentalType == RentalType.Return) {
                    for (BratatroFamilyBookSlip slip : slips) {
                        removeBorrowerItem(slip.borrowerLibraryItem().id());
                    }
                }
                presenter.markBookSlipsLoaned(slips, rentalType);
                if (index + 1 < lists.size()) {
                    presenter.patchBookSlipBulk2(lists, index + 1, rentalType);
                    return;
                }
            } else {
                List<BratatroFamilyAudioBookSlip> slips = (List<BratatroFamilyAudioBookSlip>) lists.get(index);
                if (rentalType == RentalType.Return) {
                    for (BratatroFamilyAudioBookSlip slip : slips) {
                        removeBorrowerItem(slip.borrowerMediaItem().id());
                    }
                }
                presenter.markAudioSlipsLoaned(slips, rentalType);
                if (index + 1 < lists.size()) {
                    presenter.patchAudioSlipBulk(lists, index + 1, rentalType);
                    return;
                }
            }
            ((BaseBookshelfFragment) presenter.view).dismissPopups();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The downloaded files are looked up before the library item is deleted; a failed lookup is
     * only printed and the deletion still runs.
     */
    private void removeBorrowerItem(String itemId) {
        try {
            Iterator<String> bookIds = presenter.libraryRepository.libraryItems.getBookIds(new String[]{itemId}).iterator();
            while (bookIds.hasNext()) {
                presenter.localBookStore.removeDownloadFiles(bookIds.next());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.libraryRepository.libraryItems.deleteItems(new String[]{itemId});
    }

    @Override
    public final void onError(Throwable e) {
        ErrorReporter.report(e);
        ((BaseBookshelfFragment) presenter.view).showRefreshFailed();
    }

    @Override
    public final void onComplete() {
        Logger2.info();
    }
}
