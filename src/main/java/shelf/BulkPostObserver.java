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
import java.util.List;

/**
 * Observer for one batch of a bulk lend (slip post). kind 0 posts book slips and any other kind
 * audio book slips. The lent items of each answered batch are marked loaned, the next batch is
 * sent with the same flag, and the popups are dismissed after the last batch.
 */
public final class BulkPostObserver implements Observer {
    public final BaseBookshelfPresenter presenter;
    public final boolean flag;
    public final int index;
    public final ArrayList lists;
    public final int kind;

    public BulkPostObserver(BaseBookshelfPresenter presenter, boolean flag, int index, ArrayList lists, int kind) {
        this.presenter = presenter;
        this.flag = flag;
        this.index = index;
        this.lists = lists;
        this.kind = kind;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        Logger2.info();
    }

    @Override
    public final void onNext(Object response) {
        Logger2.debug();
        try {
            if (kind == 0) {
                presenter.markBookSlipsLoaned((List<BratatroFamilyBookSlip>) lists.get(index), RentalType.Lend);
                if (index + 1 < lists.size()) {
                    presenter.postBookSlipBulk2(lists, index + 1, flag);
                    return;
                }
            } else {
                presenter.markAudioSlipsLoaned((List<BratatroFamilyAudioBookSlip>) lists.get(index), RentalType.Lend);
                if (index + 1 < lists.size()) {
                    presenter.postAudioSlipBulk(lists, index + 1, flag);
                    return;
                }
            }
            ((BaseBookshelfFragment) presenter.view).dismissPopups();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
