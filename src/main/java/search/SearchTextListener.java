package search;

import android.text.Editable;

/**
 * MooSearchView's listener: the edited text once typing settles, and the trimmed keyword when
 * Enter is pressed.
 */
public interface SearchTextListener {
    void afterTextChanged(Editable editable);

    void onSearch(String keyword);
}
