package app.reader3;

import com.bratatro.mooreader.Classes.MooSearch;

/** Receives the results of a {@link SearchTask}. */
public interface SearchListener {
    /**
     * Result is the parsed ArrayList, or null after a non-200 response.
     */
    void onSearchResult(MooSearch.SearchType searchType, Object result);
}
