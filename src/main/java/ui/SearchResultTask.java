package ui;

import app.reader.ui.SearchInBookFragment;

import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * Posted to the UI thread after one spine's search results were added: updates the search
 * fragment's count and, after the last spine, ends its progress.
 */
public final class SearchResultTask implements Runnable {
    public final ReaderActivity.WebAppInterface webApp;
    public final SearchInBookFragment fragment;
    public final int chapterIndex;

    public SearchResultTask(ReaderActivity.WebAppInterface webApp, SearchInBookFragment fragment, int chapterIndex) {
        this.webApp = webApp;
        this.fragment = fragment;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void run() {
        ReaderActivity.WebAppInterface.runApplySearchResult(this.webApp, this.fragment, this.chapterIndex);
    }
}
