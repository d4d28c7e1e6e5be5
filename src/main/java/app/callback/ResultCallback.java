package app.callback;

/**
 * Receives the category a filter list's row stands for when the row is picked.
 */
public interface ResultCallback {
    void onCategorySelected(Object category);
}
