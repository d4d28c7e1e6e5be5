/*
 * Handles the result of one collect or uncollect request for a single highlight and keeps that
 * highlight's collect id in step with the server. Kind 0 follows a delete and clears the id; any
 * other kind follows a post and stores the id from the response body. Each subscription is added
 * to the presenter's disposables so the fragment can cancel it. All view work goes through
 * presenter.fragment, which must be a CollectedHighlightsFragment.
 */
package app.highlights;

import logging.Logger2;

import errors.ErrorReporter;

import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import highlights.HighlightsPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Observer for handling responses from highlight collection/uncollection API requests.
 *
 * It updates the highlight's collect ID to reflect the operation result and refreshes the list.
 */
public final class CollectToggleObserver implements Observer
{
    public final BratatroHighlight highlight;
    /**
     * 0 means the request was an uncollect; any other value is treated as a collect.
     */
    public final int kind;
    public final HighlightsPresenter presenter;

    public CollectToggleObserver(final HighlightsPresenter presenter, final BratatroHighlight highlight, int kind)
    {
        this.kind = kind;
        this.presenter = presenter;
        this.highlight = highlight;
    }

    @Override
    public void onComplete()
    {
        Logger2.logComplete();
    }

    @Override
    public void onError(final Throwable throwable)
    {
        ErrorReporter.report(throwable);

        // Only a failed uncollect resets the fragment's states; a failed collect is reported and
        // leaves the view unchanged.
        switch (kind)
        {
            case 0:
                ((CollectedHighlightsFragment) presenter.fragment).hideAllStates();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNext(final Object object)
    {
        switch (kind)
        {
            case 0:

                // Uncollect Observer Implementation

                final Response<Void> response = (Response<Void>) object;

                try
                {
                    highlight.setCollectId(null);

                    ((CollectedHighlightsFragment) presenter.fragment).adapter.notifyDataSetChanged();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                break;


            default:

                // Collect Observer Implementation

                final Response<BratatroCollect> response2 = (Response<BratatroCollect>) object;

                try
                {
                    // A null body makes this line throw; the catch below prints the exception and
                    // the highlight's collect id stays null.
                    highlight.setCollectId(((BratatroCollect) response2.body()).id());

                    ((CollectedHighlightsFragment) presenter.fragment).adapter.notifyDataSetChanged();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                break;
        }
    }

    /**
     * Registering here lets the fragment's onDestroyView dispose the request, so no callback
     * touches views after they are gone.
     */
    @Override
    public void onSubscribe(final Disposable disposable)
    {
        ((CompositeDisposable) presenter.disposables).add(disposable);
    }
}
