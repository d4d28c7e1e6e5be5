/*
 * Mutable holder for a page index, page size, search keyword and loading flag, with no behaviour
 * of its own.
 */
package app.borrow;

public final class MuseumQuery {
    public int pageIndex;
    public int pageSize;
    public String keyword;
    public boolean loadingFlag;
    public MuseumQuery() {
    }
}
