/*
 * One Observer class serves three server calls, picked by id: 0 reads the user's profile response,
 * 1 shows a page of peerage history, and 2 or any other id handles the reply to the activation
 * patch. The id 0 branch decides what the member screen shows and, when no warm-up time remains,
 * starts the history request with a new observer of id 1, so the calls chain profile then history.
 * Every callback reaches the screen through presenter.presenter cast to MemberClassActivity, and
 * onError reports each failure to ErrorReporter before its id-specific step.
 */
package app.profile;

import app.binding.FilterBarBinding;
import app.library2.ServiceRegistry;
import app.reader.ui.MultiTypeAdapter;
import app.reader.ui.PagingLayoutManager;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.user.MemberClassActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroPeerage;

import errors.ErrorReporter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import logging.Logger2;
import retrofit2.Response;

public final class MemberObserver implements Observer {
    public final int id;
    public final FilterBarBinding presenter;

    /**
     * id chooses how onNext reads the response and how onError recovers; any value other than 0
     * and 1 behaves like the patch case.
     */
    public MemberObserver(FilterBarBinding presenter, int id) {
        this.id = id;
        this.presenter = presenter;
    }

    private void bindSubscription(Disposable disposable) {}

    private void bindHistorySubscription(Disposable disposable) {}

    private void bindPatchSubscription(Disposable disposable) {}

    @Override
    public void onSubscribe(Disposable disposable) {
        int id = this.id;
    }

    @Override
    public void onNext(Object value) {
        switch(this.id) {
            case 0:
                {
                    Response response = (Response) value;
                    BratatroMe me;
                    boolean activated;
                    // Reading the body and the nested activated flag throws if the body or any
                    // nested object is null; that failure is printed and the response is otherwise
                    // ignored, so the screen stays as it was.
                    try {
                        me = (BratatroMe) response.body();
                        activated = me.meApplication().mePeerage().activated();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    FilterBarBinding pres = this.presenter;
                    try {
                        // When not activated, the screen shows its confirm dialog and nothing else
                        // loads.
                        if (!activated) {
                            ((MemberClassActivity) pres.presenter).showConfirmDialog();
                            return;
                        }
                        // Only a warm-up period of exactly 0 loads the peerage and its history;
                        // any other value, such as 12, is passed as 12 to showRemainingHours and
                        // no history is fetched.
                        if (me.meApplication().mePeerage().warmUpPeriod() == 0) {
                            BratatroPeerage peerage = me.peerage();
                            ((MemberClassActivity) pres.presenter).onPeerageLoaded(peerage);
                            ((MemberClassActivity) pres.presenter).showState(1);
                            // The peerage id keys the history request, sent with the arguments 0
                            // and 30; its result arrives on the main thread at a new observer with
                            // id 1.
                            String peerageId = peerage.id();
                            ((ServiceRegistry) pres.serviceRegistry).getMooService().getApi().getPeerageHistories(peerageId, 0, 30).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new MemberObserver(pres, 1));
                            return;
                        }
                        ((MemberClassActivity) pres.presenter).showRemainingHours(me.meApplication().mePeerage().warmUpPeriod());
                        ((MemberClassActivity) pres.presenter).showState(1);
                        return;
                    } catch (Exception e) {
                        // Exceptions thrown by the screen calls in this branch are printed and
                        // swallowed, so onError never sees them.
                        e.printStackTrace();
                    }
                    return;
                }
            case 1:
                {
                    // The body must be a JSONAPIDocument holding a list. Nothing here catches a
                    // cast failure; an error status or a null body goes to onError.
                    Response historyResponse = (Response) value;
                    if (!historyResponse.isSuccessful() || historyResponse.body() == null) {
                        onError(new IllegalStateException("HTTP " + historyResponse.code()));
                        return;
                    }
                    // The list is assigned to the new adapter directly, and that adapter replaces
                    // whatever adapter the screen held before.
                    List points = (List) ((JSONAPIDocument) historyResponse.body()).get();
                    MemberClassActivity activity = (MemberClassActivity) this.presenter.presenter;
                    MultiTypeAdapter adapter = new MultiTypeAdapter(1);
                    adapter.data = points;
                    activity.adapter = adapter;
                    // A fresh layout manager and adapter are set on each history response, so the
                    // list shows only this response's points rather than appending to earlier
                    // ones.
                    activity.binding.list.setLayoutManager(new PagingLayoutManager(1, 1));
                    activity.binding.list.setAdapter(activity.adapter);
                    activity.showState(1);
                    return;
                }
            default:
                {
                    // An error status is handled as a failure. On success the presenter reloads.
                    Response response = (Response) value;
                    if (!response.isSuccessful()) {
                        onError(new IllegalStateException("HTTP " + response.code()));
                        return;
                    }
                    ((MemberClassActivity) this.presenter.presenter).presenter.reload();
                    return;
                }
        }
    }

    @Override
    public void onError(Throwable error) {
        switch (this.id) {
            case 0:
                // A failed profile request still calls onPeerageLoaded, passing null so the screen
                // is told there is no peerage.
                ErrorReporter.report(error);
                ((MemberClassActivity) this.presenter.presenter).onPeerageLoaded(null);
                return;
            case 1:
                // History failures are only reported; the list keeps whatever it showed before.
                ErrorReporter.report(error);
                return;
            default:
                {
                    ErrorReporter.report(error);
                    MemberClassActivity activity = (MemberClassActivity) this.presenter.presenter;
                    // A failed activation patch shows a confirm dialog whose message is a string
                    // resource, with a MemberClassClickListener of index 2 on its button.
                    activity.showConfirmDialog(activity.getString(2131820941), "確定", new MemberClassClickListener(activity, 2));
                    return;
                }
        }
    }

    @Override
    public void onComplete() {
        switch(this.id) {
            case 0:
                // Completion is logged the same way for all three ids.
                Logger2.logCompletion();
                return;
            case 1:
                Logger2.logCompletion();
                return;
            default:
                Logger2.logCompletion();
                return;
        }
    }
}
