package search;

/**
 * MooSearchView's listener for its cancel button, which clears the search.
 */
public interface SearchListener {
    void onCancel();
}
