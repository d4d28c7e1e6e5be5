/*
 * An RxJava Observer whose behaviour is fixed by mode. In mode 0 it expects an
 * AccountSettingActivity target and a retrofit Response, and sets the activity's store-hide
 * setting from the outcome. In any other mode it expects a BaseBookshelfPresenter target and a
 * Response whose body is a JSON:API document holding a family. It converts the members, rewrites
 * the repository table with them, then either returns early or shows a dialog listing the other
 * adult and child members.
 */
package app.profile;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteException;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroFamily;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;

import app.bookshelf.MultiTypeAdapter;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.ui.ViewActionClickListener;
import app.bookshelf6.BookshelfScreen;
import errors.ErrorReporter;
import dao.BaseDao;
import logging.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Response;

public final class BratatroObserver implements Observer {
    /**
     * Chooses the branch in every callback and decides which type target is cast to.
     */
    public final int mode;
    /**
     * An AccountSettingActivity in mode 0, otherwise a BaseBookshelfPresenter; a mismatched
     * pairing fails with ClassCastException in the first onNext or onError.
     */
    public final Object target;
    /**
     * In mode 0, the value written on success, with its negation written on failure; in other
     * modes it picks ViewActionClickListener variant 0 when true or 1 when false for both member
     * lists.
     */
    public final boolean flag;

    private void bindDisposable(Disposable disposable) {
        switch (mode) {
            default: break;
        }
    }

    public BratatroObserver(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // The Disposable is not kept, so this observer cannot cancel the stream it is subscribed
        // to.
        switch (mode) {
            case 0: {
                break;
            }
            default:
                Logger2.trace();
        }
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0: {
                Logger2.trace();
                break;
            }
            default:
                Logger2.trace();
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (mode) {
            case 0: {
                // Writes the negation of flag, the same value an unsuccessful response writes in
                // onNext.
                ErrorReporter.report(e);
                ((AccountSettingActivity) target).loginState.setStoreHide18x(!flag);
                break;
            }
            default:
                ErrorReporter.report(e);
                ((BaseBookshelfFragment) ((BaseBookshelfPresenter) target).view).showRefreshFailed();
        }
    }

    @Override
    public final void onNext(Object response) {
        switch (mode) {
            case 0: {
                // Only the HTTP success status is read and the body is ignored. Example: flag true
                // with a 200 response writes true, and with a 404 writes false.
                Response result = (Response) response;
                ((AccountSettingActivity) target).loginState.setStoreHide18x(result.isSuccessful() ? flag : !flag);
                break;
            }
            default:
                Response familyResponse = (Response) response;
                BaseBookshelfPresenter presenter = (BaseBookshelfPresenter) target;
                // retrofit returns a null body for an unsuccessful response; that case reports a
                // refresh failure before the database is touched.
                JSONAPIDocument document = (JSONAPIDocument) familyResponse.body();
                if (document == null) {
                    ((BaseBookshelfFragment) presenter.view).showRefreshFailed();
                    return;
                }
                // A document without a primary family skips the sync and the dialog and falls
                // through to the end of the method.
                BratatroFamily family = (BratatroFamily) document.get();
                if (family != null) {
                    // Members are converted once, so the inserts, the invite scan and the dialog
                    // lists all use the same MooFamilyMember objects.
                    ArrayList familyList = new ArrayList();
                    Iterator memberIterator = family.members().iterator();

                    while (memberIterator.hasNext()) {
                        BratatroFamilyMember member = (BratatroFamilyMember) memberIterator.next();
                        MooFamilyMember mooFamilyMemberV3 = MooFamilyMember.convertFrom(member);
                        familyList.add(mooFamilyMemberV3);
                    }

                    BaseDao dao = presenter.libraryRepository.tableG;
                    dao.getClass();
                    try {
                        // A null where clause deletes every row. An SQLiteException from the
                        // delete is swallowed and the inserts below still run.
                        dao.getDatabase().delete((String) dao.tableName, null, null);
                    } catch (SQLiteException ignored) {
                    }

                    Iterator insertIterator = familyList.iterator();

                    while (insertIterator.hasNext()) {
                        MooFamilyMember mf = (MooFamilyMember) insertIterator.next();
                        presenter.libraryRepository.tableG.insertFamilyMember(mf);
                    }

                    // The scan matches ids against the style repository's user id; a matching
                    // member who is not invited does not stop it, so each member with that id is
                    // checked.
                    Iterator inviteIterator = familyList.iterator();

                    // Ask the user to pick a member unless the current user is an invited member
                    while (true) {
                        MooFamilyMember mf;
                        do {
                            if (!inviteIterator.hasNext()) {
                                BaseBookshelfFragment fragment = (BaseBookshelfFragment) presenter.view;
                                // Hidden before the dialog is built, so the indicator stays hidden
                                // even if building throws below.
                                fragment.setProgressVisible(false);

                                try {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(fragment.getContext());
                                    View view = fragment.getLayoutInflater().inflate(2131492987, null);
                                    ArrayList adultData = new ArrayList();
                                    ArrayList childData = new ArrayList();
                                    Iterator splitIterator = familyList.iterator();

                                    while (splitIterator.hasNext()) {
                                        MooFamilyMember mooFamilyMember = (MooFamilyMember) splitIterator.next();
                                        // The current user is excluded here by the userInfoHolder
                                        // id, not the repository id the invite scan uses. A member
                                        // whose type is neither "adult" nor "child" appears in
                                        // neither list.
                                        if (!mooFamilyMember.id.equals(fragment.userInfoHolder.getUserId())) {
                                            if ("adult".equals(mooFamilyMember.memberType)) {
                                                adultData.add(mooFamilyMember);
                                            } else if ("child".equals(mooFamilyMember.memberType)) {
                                                childData.add(mooFamilyMember);
                                            }
                                        }
                                    }

                                    RecyclerView adult = (RecyclerView) view.findViewById(2131298048);
                                    RecyclerView child = (RecyclerView) view.findViewById(2131298049);
                                    fragment.getContext();
                                    adult.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                                    fragment.getContext();
                                    child.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                                    MultiTypeAdapter adultAdapter = new MultiTypeAdapter(fragment.getContext(), adultData, 0);
                                    adultAdapter.listener = flag ? new ViewActionClickListener(fragment, 0) : new ViewActionClickListener(fragment, 1);
                                    adult.setAdapter(adultAdapter);
                                    MultiTypeAdapter childAdapter = new MultiTypeAdapter(fragment.getContext(), childData, 0);
                                    childAdapter.listener = flag ? new ViewActionClickListener(fragment, 0) : new ViewActionClickListener(fragment, 1);
                                    child.setAdapter(childAdapter);
                                    ab.setView(view);
                                    fragment.loadingDialog2 = ab.create();
                                    fragment.loadingDialog2.show();
                                    fragment.loadingDialog2.setCancelable(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            }

                            mf = (MooFamilyMember) inviteIterator.next();
                        } while (!mf.id.equals(presenter.styleRepository.getUserId()));

                        // An invited current user ends the method without a dialog and without
                        // hiding the progress indicator.
                        if (mf.beInvited) {
                            BookshelfScreen screen = presenter.view;
                            family.pilot().user().nickName();
                            screen.getClass();
                            return;
                        }
                    }
                }

                presenter.view.getClass();
        }
    }
}
