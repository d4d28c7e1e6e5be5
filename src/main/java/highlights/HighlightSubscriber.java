/*
 * Handles the results of the highlights screen's requests, which HighlightPresenter delivers on
 * the main thread. Both callbacks cast presenter.view to BookHighlightsActivity and then branch on
 * kind. For kind 0, onNext appends the loaded highlights and refreshes the adapter, and both
 * callbacks end the loading state. For any other kind, both callbacks hide the empty view, and
 * onNext also refreshes the adapter.
 */
package highlights;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.github.jasminb.jsonapi.JSONAPIDocument;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import errors.ErrorReporter;
import logging.Logger2;
import retrofit2.Response;

/**
 * The book highlights screen's requests: kind 0 the list of the reading's highlights, any other
 * kind a patched highlight (the list row was already changed in place).
 */
public final class HighlightSubscriber implements Observer {
    public final HighlightPresenter presenter;
    public final int kind;

    public HighlightSubscriber(HighlightPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object result) {
        // The cast needs the presenter's view to be set to the activity before any result arrives.
        BookHighlightsActivity activity = (BookHighlightsActivity) presenter.view;
        switch (kind) {
            case 0:
                try {
                    // A response without a body throws here, and the catch below handles it, so
                    // the list stays as it was.
                    List<BratatroHighlight> list = ((Response<JSONAPIDocument<List<BratatroHighlight>>>) result).body().get();
                    // This appends to whatever the list already holds.
                    activity.highlights.addAll(list);
                    activity.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs whether parsing succeeded or not, so the loading block always goes
                // away.
                activity.updateEmptyState(false);
                return;
            default:
                activity.adapter.notifyDataSetChanged();
                activity.setEmptyViewVisible(false);
                return;
        }
    }

    @Override
    public void onError(Throwable error) {
        // The error is reported before the screen's state is restored.
        ErrorReporter.report(error);
        BookHighlightsActivity activity = (BookHighlightsActivity) presenter.view;
        switch (kind) {
            case 0:
                activity.updateEmptyState(false);
                return;
            default:
                activity.setEmptyViewVisible(false);
                return;
        }
    }

    @Override
    public void onComplete() {
        // Completion only writes a log line.
        Logger2.log();
    }
}
