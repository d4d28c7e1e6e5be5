/*
 * Drives the two steps of loading one page of collected highlights. Kind 0 takes a page of
 * collects, records each highlight id with its collect id in presenter.collectIds, updates
 * presenter.totalCount and requests those highlights by id. The highlights response, handled by
 * any other kind, copies the collect ids onto the highlights, appends them to the fragment's list,
 * advances presenter.page and ends the progress display. Any request error is reported and puts
 * the fragment in its error state.
 */
package app.highlights;

import logging.Logger2;

import errors.ErrorReporter;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import highlights.HighlightsPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class HighlightsLoadObserver implements Observer
{
    /**
     * 0 for the collects response; any other value for the highlights response.
     */
    public final int kind;
    public final HighlightsPresenter presenter;

    public HighlightsLoadObserver(final HighlightsPresenter presenter, final int kind)
    {
        this.kind = kind;
        this.presenter = presenter;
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

        ((CollectedHighlightsFragment) presenter.fragment).hideAllStates();
    }

    @Override
    public void onNext(final Object object)
    {
        switch (kind)
        {
            case 0:

                // Collects page: remembers the collect ids, then loads the collected highlights

                final Response<JSONAPIDocument<List<BratatroCollect>>> response = (Response<JSONAPIDocument<List<BratatroCollect>>>) object;

                try
                {
                    // A null body throws here and is caught by the outer catch, which prints the
                    // exception and shows the error state.
                    List collects = response.body().get();

                    HighlightsPresenter presenter2 = presenter;

                    try
                    {
                        // An empty page sets totalCount from the page count, so page 2 gives 60;
                        // the loop then adds nothing and loadHighlightsByIds receives an empty
                        // string. A null list also takes this branch, then throws at
                        // collects.iterator() into the inner catch, which only prints.
                        if (collects == null || collects.size() == 0)
                        {
                            presenter2.totalCount = presenter2.page * 30;
                        }
                        else
                        {
                            // total_count must be in the document's meta as an Integer; a missing
                            // meta or a value of another type throws into the inner catch.
                            Object object2 = (Object)((JSONAPIDocument<?>) response.body()).getMeta().get("total_count");
                            presenter2.totalCount = (Integer)object2;
                        }

                        final StringBuilder builder = new StringBuilder();
                        Iterator iterator = collects.iterator();

                        while (iterator.hasNext())
                        {
                            final BratatroCollect collect = (BratatroCollect) iterator.next();

                            ((HashMap) presenter2.collectIds).put(collect.highlight().id(), collect.id());

                            builder.append(((BaseResource) collect.highlight()).id);
                            builder.append(",");
                        }

                        // Highlight ids a and b build "a,b," and the regex drops the trailing
                        // comma, leaving "a,b".
                        presenter2.loadHighlightsByIds(builder.toString().replaceAll(",$", ""));
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }

                catch (Exception exception)
                {
                    exception.printStackTrace();

                    ((CollectedHighlightsFragment) presenter.fragment).hideAllStates();
                }

                break;


            default:

                // Highlights page: marks collected highlights and shows them

                final Response<JSONAPIDocument<List<BratatroHighlight>>> response2 = (Response<JSONAPIDocument<List<BratatroHighlight>>>) object;

                try
                {
                    final List loaded = response2.body().get();

                    final Iterator iterator = loaded.iterator();

                    try
                    {
                        while (iterator.hasNext())
                        {
                            final BratatroHighlight highlight = (BratatroHighlight) iterator.next();

                            // A highlight with no entry in the map gets a null collect id, which
                            // the fragment's toggle treats as not collected.
                            highlight.setCollectId((String) ((HashMap) presenter.collectIds).get(highlight.id()));
                        }

                        final CollectedHighlightsFragment fragment = (CollectedHighlightsFragment) presenter.fragment;

                        fragment.highlights.addAll(loaded);
                        fragment.adapter.notifyDataSetChanged();

                        // page counts only highlight pages that reached the list, and it feeds the
                        // empty-page total above.
                        presenter.page++;

                        ((CollectedHighlightsFragment) presenter.fragment).updateProgress(false);
                    }
                    catch (Exception exception)
                    {
                        // Failures in this branch end the loading state through
                        // updateProgress(false) instead of showing the error state.
                        exception.printStackTrace();

                        ((CollectedHighlightsFragment) presenter.fragment).updateProgress(false);
                    }
                }

                catch (Exception exception)
                {
                    exception.printStackTrace();

                    ((CollectedHighlightsFragment) presenter.fragment).updateProgress(false);
                }

                break;
        }
    }

    /**
     * Adding to the presenter's disposables lets the fragment cancel both requests in
     * onDestroyView.
     */
    @Override
    public void onSubscribe(final Disposable disposable)
    {
        ((CompositeDisposable) presenter.disposables).add(disposable);
    }
}
