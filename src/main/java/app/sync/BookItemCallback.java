package app.sync;

/**
 * Told the number of books picked in a selectable book list.
 */
public interface BookItemCallback {
    void updateSelectedCount(int count);
}
