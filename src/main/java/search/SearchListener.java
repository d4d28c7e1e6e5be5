package search;

/**
 * Told by MooSearchView when its cancel button clears the search.
 */
public interface SearchListener {
    void onCancel();
}
