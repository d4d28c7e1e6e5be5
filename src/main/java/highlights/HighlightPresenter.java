package highlights;

import app.library2.ServiceRegistry;
import app.observer.CaseObserver;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads and exports the highlights of one reading for BookHighlightsActivity. The activity sets
 * the fields before the first load: view, listener and callback are the activity itself and
 * registry its ServiceRegistry; limit and offset page the request (the activity asks for all at
 * once).
 */
public final class HighlightPresenter {
    public int limit;
    public int offset;
    public Object view;
    public Object registry;
    public Object listener;
    public Object callback;

    /**
     * The loading block shows while the request runs; HighlightSubscriber kind 0 fills the list.
     */
    public final void loadHighlights(String readingId) {
        ((BookHighlightsActivity) view).updateEmptyState(true);
        ((ServiceRegistry) registry).getMooService().getApi().getHighlightsByReadingId(readingId, limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightSubscriber(this, 0));
    }

    /**
     * Asks the server for the export file of the given type (csv, markdown or html); CaseObserver
     * kind 14 checks the publisher's limit and starts the download of the file.
     */
    public final void exportHighlights(String readingId, String exportType) {
        BookHighlightsActivity activity = (BookHighlightsActivity) view;
        activity.setEmptyViewVisible(true);
        ((ServiceRegistry) registry).getMooService().getApi().getExportFileInfo(readingId, readingId, exportType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CaseObserver(14, this, activity.bookId));
    }
}
