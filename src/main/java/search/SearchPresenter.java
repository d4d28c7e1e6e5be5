package search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.reader3.SearchListener;
import app.reader3.TextTriple;

import com.bratatro.mooreader.Classes.MooSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store search screen's helper: keeps the search history (newest first, in
 * SharedPreferences) and the running suggestion request, and hands the history to the screen as a
 * HISTORY result.
 */
public final class SearchPresenter {
    public final Context context;
    /** The screen the results go to. */
    public final SearchListener listener;
    /** The suggestion request in flight, cancelled when a new search starts. */
    public AsyncTask suggestionTask;

    public SearchPresenter(Context context, SearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public ArrayList<TextTriple> readHistory() {
        ArrayList<TextTriple> history = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences().getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                history.add(new TextTriple(entry.optString("key"), entry.optString("value"), entry.optString("label")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return history;
    }

    public void writeHistory(ArrayList<TextTriple> history) {
        JSONArray array = new JSONArray();
        try {
            for (TextTriple entry : history) {
                array.put(new JSONObject().put("key", entry.key).put("value", entry.value).put("label", entry.label));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferences().edit().putString("history", array.toString()).apply();
    }

    /** Sends the stored history to the screen. */
    public void loadHistory() {
        listener.onSearchResult(MooSearch.SearchType.HISTORY, readHistory());
    }

    /** Empties the history and shows the empty list. */
    public void clearHistory() {
        writeHistory(new ArrayList<>());
        loadHistory();
    }

    /** Cancels the suggestion request in flight, if any. */
    public void cancelSuggestions() {
        if (suggestionTask != null) {
            suggestionTask.cancel(true);
            suggestionTask = null;
        }
    }

    /** Puts the entry first, dropping an older entry with the same text. */
    public void addHistory(TextTriple entry) {
        ArrayList<TextTriple> history = readHistory();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).label.equals(entry.label)) {
                history.remove(i);
            }
        }
        history.add(0, entry);
        writeHistory(history);
        loadHistory();
    }
}
