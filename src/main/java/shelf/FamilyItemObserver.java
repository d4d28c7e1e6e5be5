package shelf;

import app.bookshelf.ui.BaseBookshelfFragment;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroProductItem;
import com.github.jasminb.jsonapi.JSONAPIDocument;

import errors.ErrorReporter;
import logging.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Observer of the item lookup before lending to a family member: kind 0 for library items
 * (fetchLibraryItem), any other kind for media items (fetchMediaItem). The items that are neither
 * loaned nor borrowed go to the view's showFamilyMembers with the member, which asks to confirm.
 */
public final class FamilyItemObserver implements Observer {
    public final BaseBookshelfPresenter presenter;
    public final boolean withProgress;
    public final MooFamilyMember member;
    public final int kind;

    public FamilyItemObserver(BaseBookshelfPresenter presenter, boolean withProgress, MooFamilyMember member, int kind) {
        this.presenter = presenter;
        this.withProgress = withProgress;
        this.member = member;
        this.kind = kind;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        Logger2.info();
    }

    @Override
    public final void onNext(Object response) {
        List items = (List) ((JSONAPIDocument) ((Response) response).body()).get();
        ArrayList available = new ArrayList();
        for (Object item : items) {
            if (!((BratatroProductItem) item).loaned() && !((BratatroProductItem) item).borrowed()) {
                available.add(item);
            }
        }
        presenter.view.showFamilyMembers(available, member);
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
