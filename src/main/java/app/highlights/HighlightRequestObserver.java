/*
 * Applies the results of highlight requests to the highlights list screen, with the behavior
 * picked by the mode given at construction. In mode 0 a page of highlights arrives: each is
 * appended to the fragment's list and stored in the presenter's shared map under its reading id,
 * then the adapter is refreshed, loading progress is cleared and the presenter's page index
 * advances. In any other mode a patched highlight arrives and only the adapter and the second
 * progress view are refreshed. Each subscription is added to the presenter's composite disposable,
 * which the fragment disposes when its view is destroyed.
 */
package app.highlights;

import android.view.View;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import base.HighlightPresenter;

import errors.ErrorReporter;

import logging.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

// Mode 0 loads a page of highlights; any other mode handles a patched highlight
public final class HighlightRequestObserver implements Observer {

    /**
     * Supplies the shared disposables, the reading-id map, the page counter and the fragment,
     * which every callback casts to HighlightsByTimeFragment.
     */
    public final HighlightPresenter presenter;
    /**
     * 0 selects page handling; every other value selects patch handling.
     */
    public final int mode;

    public HighlightRequestObserver(HighlightPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        switch (mode) {
            case 0:
                ((CompositeDisposable) presenter.disposables).add(disposable);
                break;
            default:
                ((CompositeDisposable) presenter.disposables).add(disposable);
                break;
        }
    }

    @Override
    public void onNext(Object result) {
        switch (mode) {
            case 0:
                Response<JSONAPIDocument<List<BratatroHighlight>>> response = (Response<JSONAPIDocument<List<BratatroHighlight>>>) result;

                List<BratatroHighlight> highlights;

                try {
                    // Retrofit's body() is null for an unsuccessful response, so get() then
                    // throws; the catch below sends that to onError like a network failure.
                    highlights = response.body().get();

                    ArrayList list = new ArrayList();
                    // Keyed by reading id, so of two highlights from the same reading only the
                    // later one is kept, and putAll replaces entries left by earlier pages.
                    HashMap byReadingId = new HashMap();

                    for (int i = 0; i < highlights.size(); i++) {
                        list.add(highlights.get(i));

                        byReadingId.put(
                                highlights.get(i).getReading().id(),
                                highlights.get(i)
                        );
                    }

                    ((HashMap) presenter.highlightsByReadingId).putAll(byReadingId);

                    HighlightsByTimeFragment libraryFragment = (HighlightsByTimeFragment) presenter.fragment;

                    libraryFragment.highlights.addAll(list);
                    libraryFragment.adapter.notifyDataSetChanged();

                    ((HighlightsByTimeFragment) presenter.fragment).updateProgress(false);

                    // Advanced only after the page is displayed, so a page that fails leaves the
                    // index where it was.
                    presenter.pageIndex++;

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while unpacking or displaying the page takes the same path as a
                    // failed request and ends with the empty view shown.
                    onError(e);
                }

                return;
            default:
                Response<JSONAPIDocument<BratatroHighlight>> response2 = (Response<JSONAPIDocument<BratatroHighlight>>) result;

                // The response body is not read: the fragment already wrote the new annotation and
                // color into the listed highlight before sending the patch, so a refresh shows
                // them.
                try {
                    ((HighlightsByTimeFragment) presenter.fragment).adapter.notifyDataSetChanged();
                    ((HighlightsByTimeFragment) presenter.fragment).setProgressVisible2(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        switch (mode) {
            case 0:
                ErrorReporter.report(throwable);

                HighlightsByTimeFragment fragment = (HighlightsByTimeFragment) presenter.fragment;
                // Clears the loading flag, then shows only the empty view by hiding both progress
                // views and the toolbar view.
                fragment.loading = false;

                fragment.binding.emptyBinding.rootLayout.setVisibility(View.VISIBLE);
                fragment.binding.secondProgress.rootLayout.setVisibility(View.GONE);
                fragment.binding.firstProgress.rootLayout.setVisibility(View.GONE);
                fragment.binding.toolbarBinding.rootLayout.setVisibility(View.GONE);
                return;
            default:
                ErrorReporter.report(throwable);

                ((HighlightsByTimeFragment) presenter.fragment).setProgressVisible2(false);
                return;
        }
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                // Completion only traces; all display work happens in onNext.
                Logger2.traceComplete();
                return;
            default:
                Logger2.traceComplete();
                return;
        }
    }
}
