/*
 * Runs a book search over HTTP on a background thread and hands the parsed result to a listener.
 * doInBackground takes the search type and an optional text argument, and buildUrl turns them into
 * a request URL. A 200 response body goes to parseResults, whose output shape also depends on the
 * search type. onPostExecute then delivers that list, or null on any failure, to the listener.
 * searchType is set first in doInBackground because both helpers read it, and query is set before
 * parseResults copies it into suggestions.
 */
package app.reader3;

import android.os.AsyncTask;

import logging.Logger2;

import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.Classes.MooSearch;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchTask extends AsyncTask {

    /**
     * Set per run from params[0]; its ordinal selects both the URL form and the parsing branch.
     */
    public MooSearch.SearchType searchType;
    public final BaseLibraryFragment listener;
    public String query;
    /**
     * Only the three-argument constructor sets this; when true, ordinals 0 and 2 add a filter
     * parameter to the URL, each under its own name.
     */
    public boolean adultFilter;

    /** The first parameter is not used. */
    public SearchTask(Object owner, SearchListener listener, boolean adultFilter) {
        // The listener must really be a BaseLibraryFragment or this cast throws at construction;
        // onPostExecute casts it back to SearchListener.
        this.listener = (BaseLibraryFragment) listener;
        this.adultFilter = adultFilter;
    }

    public SearchTask(Object owner, SearchListener listener) {
        this.listener = (BaseLibraryFragment) listener;
    }

    public final String buildUrl(Object... args) throws UnsupportedEncodingException {
        // Only the first argument is used and an absent one becomes the empty string; a non-String
        // first argument throws ClassCastException, which doInBackground turns into a null result.
        String param = args.length > 0 ? (String) args[0] : "";

        // Ordinals 0 and 2 URL-encode the parameter as UTF-8, 4 and 5 append it to the path as is,
        // 6 uses it as the whole URL, and 1 ignores it.
        switch (this.searchType.ordinal()) {
            case 1:
                return "https://api.bookstore.example/v2/navigation/top_keyword?client_id=YOUR_CLIENT_ID&count=50";
            case 2:
                return "https://api.bookstore.example/v2/books?client_id=YOUR_CLIENT_ID&keyword="
                        + URLEncoder.encode(param, "UTF-8") + "&count=50"
                        + (this.adultFilter ? "&is_adult=false" : "");
            case 3:
            // An empty URL makes new URL throw in doInBackground, so the listener receives null.
            default:
                return "";
            case 4:
                return "https://api.bookstore.example/v2/navigation/contributor/" + param
                        + "?client_id=YOUR_CLIENT_ID&count=50";
            case 5:
                return "https://api.bookstore.example/v2/navigation/publisher/" + param
                        + "?client_id=YOUR_CLIENT_ID&count=50";
            case 6:
                return param;
            case 0:
                return "https://api.bookstore.example/v2/books?client_id=YOUR_CLIENT_ID&suggest="
                        + URLEncoder.encode(param, "UTF-8") + "&count=50"
                        + (this.adultFilter ? "&show_18x=false" : "");
        }
    }

    /**
     * Turns a response body into a list whose element type follows searchType: Suggestion for
     * ordinal 0, HistoryItem keywords for ordinal 1, MooBookV2 books otherwise. Parse errors never
     * escape; each branch returns what it collected before the failure, possibly an empty list.
     */
    public final ArrayList parseResults(String response) {
        ArrayList results = new ArrayList();
        JSONObject root;
        int index;
        switch (this.searchType.ordinal()) {
            case 0:
                try {
                    JSONArray suggestions = new JSONArray(response);

                    for (index = 0; index < suggestions.length(); ++index) {
                        JSONObject entry = suggestions.getJSONObject(index);
                        // getString throws when id, type or value is missing, ending the loop;
                        // with three entries where the second lacks type, only the first
                        // suggestion is returned.
                        Suggestion suggestion = new Suggestion(this.query, entry.getString("id"), entry.getString("type"), entry.getString("value"));
                        results.add(suggestion);
                    }
                    return results;
                } catch (Exception ignored) {
                }
                return results;
            case 1:
                try {
                    JSONArray keywords = new JSONArray(response);

                    // Stops at the first missing entry; the items read so far are returned.
                    for (index = 0; index < 50; ++index) {
                        // The loop also caps the list at 50 keywords when the array holds more,
                        // the same count the URL requests.
                        String keyword = keywords.getString(index);
                        HistoryItem item = new HistoryItem();
                        item.keyword = keyword;
                        results.add(item);
                    }
                    return results;
                } catch (Exception ignored) {
                }
                return results;
            default:
                Logger2.trace();
                Logger2.debug();
                // A missing data array throws inside the try; the books added
                // before it are still returned.
                results = new ArrayList();

                try {
                    root = new JSONObject(response);
                    JSONArray books = root.optJSONArray("data");
                    if (root.has("pagination")) {
                        root.getJSONObject("pagination").optString("next");
                    }

                    for (int bookIndex = 0; bookIndex < books.length(); ++bookIndex) {
                        JSONObject entry = books.getJSONObject(bookIndex);
                        MooBookV2 book = new MooBookV2();
                        entry.optBoolean("own");
                        entry.optString("type");
                        book.bookId = entry.optString("id");
                        book.title = entry.optString("title");
                        book.author = entry.optString("author");
                        book.publisher = entry.optString("publisher");
                        book.publicationDate = entry.optString("publication_date");
                        JSONObject covers = entry.optJSONObject("covers");
                        // Without a covers object the cover URL is null; a covers object lacking
                        // medium gives an empty string, like the other optString fields.
                        book.coverUrl = covers != null ? covers.optString("medium") : null;
                        book.shortDescription = entry.optString("short_description");
                        entry.optBoolean("18x");
                        results.add(book);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    Logger2.debug();
                }
                return results;
        }
    }

    @Override
    public final Object doInBackground(Object... params) {
        // params[0] must be a SearchType and params[1], when present, the search text; a wrong
        // type throws ClassCastException before the try and is not caught here.
        searchType = (MooSearch.SearchType) params[0];
        HttpURLConnection connection = null;
        try {
            String url;
            if (params.length > 1) {
                url = this.buildUrl(params[1]);
            } else {
                url = this.buildUrl();
            }

            // No constructor sets query, so without a second argument it stays null and
            // suggestions carry a null query.
            if (params.length > 1) {
                this.query = (String) params[1];
            }

            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read waits are separate limits of 20 seconds each.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.connect();
            // Any status other than 200, including other 2xx codes such as 204, skips parsing.
            if (connection.getResponseCode() != 200) {
                return null;
            } else {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks and lines are appended without separators,
                        // so the parser receives the body as one line.
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }

                String body = builder.toString();
                return this.parseResults(body);
            }
        } catch (Exception unused) {
            // The listener receives null on exceptions too (a failed or timed-out request), as
            // for a status other than 200.
            return null;
        } finally {
            // Runs on every path, including the null returns; connection stays null when building
            // or opening the URL fails, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // AsyncTask calls this on the main thread with doInBackground's return value, so the
        // listener gets a list or null along with the searchType that produced it.
        super.onPostExecute(result);
        ((SearchListener) this.listener).onSearchResult(this.searchType, result);
    }
}
