package search;

import android.text.Editable;

/**
 * Told by MooSearchView of each settled edit of the search box and of a submitted keyword.
 */
public interface SearchTextListener {
    void afterTextChanged(Editable editable);

    void onSearch(String keyword);
}
