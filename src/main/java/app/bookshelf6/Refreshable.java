/*
 * Single callback asking the implementer to refresh its content.
 */
package app.bookshelf6;

public interface Refreshable {
    void onRefresh();
}
