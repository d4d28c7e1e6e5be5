/*
 * Click handler that looks up or shows the query it was built with, according to its action code.
 * Codes 0 to 2 open a view intent on a web search, an encyclopedia article and a dictionary entry.
 * Code 3 and every other code show a page image for the query, and the codes other than 3 also log
 * a reflow reader action.
 */
package app.reader.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import app.utils.AppHelper;

public final class ReaderLookupClickListener implements View.OnClickListener {
    public final int action;
    public final ReaderActivity activity;
    public final String query;

    public ReaderLookupClickListener(ReaderActivity activity, String query, int action) {
        this.action = action;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String query = this.query;
                ReaderActivity readerActivity = this.activity;
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                // Uri.encode percent-encodes the query, so "a b" becomes "a%20b" and reserved
                // characters cannot break the URL. startActivity throws if no app handles the view
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://google.com.tw/search?q=" + Uri.encode(query)));
                readerActivity.startActivity(intent);
                return;
            }
            case 1: {
                String query = this.query;
                ReaderActivity readerActivity = this.activity;
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://zh.m.wikipedia.org/wiki/" + Uri.encode(query)));
                readerActivity.startActivity(intent);
                return;
            }
            case 2: {
                String query = this.query;
                ReaderActivity readerActivity = this.activity;
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://moedict.tw/" + Uri.encode(query)));
                readerActivity.startActivity(intent);
                return;
            }
            case 3: {
                String query = this.query;
                int unset = ReaderActivity.UNSET_STATE;
                this.activity.showPageImage(query);
                return;
            }
        }
        String query = this.query;
        int unset = ReaderActivity.UNSET_STATE;
        this.activity.showPageImage(query);
        // Only this fallback path logs the action name; case 3 shows the same image without
        // logging.
        AppHelper.logReflowableReaderAction("tapShowReflowGraffitoButton");
    }
}
