/*
 * Captures a library-book search's paging and filter arguments so the fetch can run later as a
 * Callable. call passes them through unchanged with a fixed final argument of 1 and returns the
 * service's reply; a MooBizException propagates.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;

import java.util.concurrent.Callable;

public final class SearchCallable implements Callable {

    public final MuseumBorrowViewModel owner;
    public final int offset;
    public final int limit;
    public final String query;
    public final boolean includeAll;

    public SearchCallable(MuseumBorrowViewModel owner, int offset, int limit, String query, boolean includeAll) {
        this.owner = owner;
        this.offset = offset;
        this.limit = limit;
        this.query = query;
        this.includeAll = includeAll;
    }

    @Override
    public final Object call() throws MooBizException {
        return this.owner.api.getLibraryService().fetchLibraryBooks(offset, limit, query, includeAll, 1);
    }
}
