/*
 * Observes two store streams, chosen by kind. For kind 0, it waits for the type-detail load to
 * complete, then sets the title, chooses between the switch view and status 1, shows the local
 * source row only for type id "12" with aggregations, and shows state 1; on error it shows state
 * 0. For other kinds, each response replaces categoryList, updates the count label from the loan
 * manager, and refreshes the content.
 */
package app.unlimited;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;

import errors.ErrorReporter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class StoreStateObserver implements Observer {

    public final int kind;
    public final UnlimitedsStoreActivity activity;

    public StoreStateObserver(UnlimitedsStoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void discardDisposable(Disposable d){
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (kind != 0) {
            Logger2.verbose();
        }
    }

    @Override
    public void onNext(Object value) {
        if (kind == 0) {
            // Kind 0 values are only logged. The screen is updated in onComplete instead.
            Integer itemCounts = (Integer) value;
            Logger2.debug();
        } else {
            Response response = (Response) value;
            JSONAPIDocument document = (JSONAPIDocument) response.body();
            activity.categoryList = (List) document.get();
            activity.categoryList.size();
            // The count takes the private-bookshelf lock state into account, and the label appends
            // a fixed suffix to the number.
            String countContext = activity.loanManager.countUnlimitedBooks(activity.unlimitedTypeId, activity.cacheManager.isPrivateBookshelfLocked()) + "本";
            ((TextView) activity.binding.countView).setText(countContext);
            activity.refreshContent();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (kind == 0) {
            Logger2.info();
            e.printStackTrace();
            activity.showState(0);
        } else {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onComplete() {
        if (kind != 0) {
            Logger2.verbose();
            return;
        }
        ((TextView) activity.binding.titleView).setText(activity.unlimitedTitle);
        // When magazine sale lists exist, the switch is shown in place of the title. Otherwise the
        // switch is only given status 1.
        if (!activity.secondStatusItems.isEmpty()) {
            ((MooSwitch3) activity.binding.emptyView).setVisibility(View.VISIBLE);
            ((TextView) activity.binding.titleView).setVisibility(View.GONE);
        } else {
            ((MooSwitch3) activity.binding.emptyView).setStatus(1);
        }
        // This needs unusedItems to be set. StoreDataSource assigns it only when the type detail
        // returned aggregations.
        if (!activity.unusedItems.isEmpty() && "12".equals(activity.unlimitedTypeId)) {
            ((LinearLayout) activity.binding.localSource).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) activity.binding.localSource).setVisibility(View.GONE);
        }
        // State 1 is shown only after a successful load. The error path shows state 0 instead.
        activity.showState(1);
        activity.refreshContent();
    }

}
