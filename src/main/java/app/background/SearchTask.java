/*
 * Runs one search when the timer fires. It queries the fragment's view model for recent books
 * matching the text, then posts DispatchRunnable action 0, with itself and the results, to the UI
 * thread.
 */
package app.background;

import android.app.Activity;
import android.text.Editable;

import java.util.ArrayList;
import java.util.TimerTask;

import app.search.SearchTextCallback;

/**
 * Searches for the entered text and posts the results back on the UI thread.
 */
public final class SearchTask extends TimerTask {

    public final SearchTextCallback host;
    public final Editable text;

    public SearchTask(SearchTextCallback host, Editable text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public final void run() {
        AddTaggedBooksFragment frag = (AddTaggedBooksFragment) host.target;
        // Any exception is printed and swallowed, so the list is simply not updated.
        try {
            ArrayList searchResult = frag.viewModel.queryRecentBooks(text.toString());
            Activity activity = frag.getActivity();
            // A fragment without an activity drops the results.
            if (activity != null) {
                activity.runOnUiThread(new DispatchRunnable(0, this, searchResult));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
