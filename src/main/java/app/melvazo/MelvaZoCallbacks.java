/*
 * Each tap sends one request on the io scheduler and handles its reply on the main thread. The
 * subscription goes into the view model's disposables. The tapped view's id alone chooses between
 * like and collect, and the item's current ids choose between post and delete.
 */
package app.melvazo;

import android.view.View;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroLike;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import model.HighlightData;

/**
 * The highlight list's row actions for MelvaZoFragment. Kind 3 toggles like and collect: a
 * highlight without a like id (note) or collect id (location) gets one posted, otherwise that id is
 * deleted. The replies reach the view model through HighlightsConsumer (0, 1) and
 * ReactionRemovedConsumer, which republish the list.
 */
public final class MelvaZoCallbacks {
    public final MelvaZoFragment fragment;
    public final int kind;

    public MelvaZoCallbacks(MelvaZoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * Any view other than the like icon counts as the collect icon. The item is only read here and
     * never changed, so its icons change only when the consumers republish the list.
     */
    public final void onHighlightAction(View view, HighlightData item) {
        MelvaZoViewModel viewModel = fragment.viewModel;
        Disposable disposable;
        switch (kind) {
            case 3:
                if (view.getId() == R.id.IVHighigtActionLike) {
                    // A null note means no like yet, so a new like is built for the highlight's id
                    // with resource type "highlights".
                    if (item.note == null) {
                        BratatroLike like = new BratatroLike();
                        like.setResourceType("highlights");
                        like.setHighlight(new BratatroHighlight(item.highlightId));
                        disposable = viewModel.apiProvider.getMooService().getApi().postLike(like)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HighlightsConsumer(viewModel, 0), new ErrorLogConsumer(0));
                    } else {
                        // The deletes pass the existing id along to ReactionRemovedConsumer, with
                        // kind 0 for a like and 1 for a collect. Both deletes log errors with kind
                        // 2, while the posts use 0 and 1.
                        disposable = viewModel.apiProvider.getMooService().getApi().deleteLike(item.note)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ReactionRemovedConsumer(viewModel, item.note, 0), new ErrorLogConsumer(2));
                    }
                } else {
                    if (item.location == null) {
                        BratatroCollect collect = new BratatroCollect();
                        collect.setResourceType("highlights");
                        collect.setHighlight(new BratatroHighlight(item.highlightId));
                        disposable = viewModel.apiProvider.getMooService().getApi().postCollect(collect)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HighlightsConsumer(viewModel, 1), new ErrorLogConsumer(1));
                    } else {
                        disposable = viewModel.apiProvider.getMooService().getApi().deleteCollect(item.location)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ReactionRemovedConsumer(viewModel, item.location, 1), new ErrorLogConsumer(2));
                    }
                }
                // Each of kind 3's four branches assigns disposable, so the add never sees it
                // unset.
                viewModel.disposables.add(disposable);
                return;
            default:
                return;
        }
    }
}
