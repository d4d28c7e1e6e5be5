/*
 * Takes a book id and a Retrofit response, as an RxJava BiFunction. It resets the state of the
 * bookmark given at construction to 0 through the session, then returns a ResultWrapper with the
 * stored code. Both branches do the same work and read neither argument, so the reset runs
 * whatever the response status.
 */
package app.sync;

import com.bratatro.mooservice.model.MooBookmark;

import io.reactivex.functions.BiFunction;

import logging.Logger2;

/** Resets the local state of a bookmark once the server call has returned. */
public final class BookmarkRemoveMapper implements BiFunction {
    /**
     * Fixed at construction; its id, not anything from apply's arguments, selects the bookmark to
     * reset.
     */
    public final MooBookmark bookmark;
    public final int resultCode;
    public final int operation;
    public final AnnotationRepository session;

    public BookmarkRemoveMapper(AnnotationRepository session, MooBookmark bookmark, int resultCode, int flag) {
        this.session = session;
        this.bookmark = bookmark;
        this.resultCode = resultCode;
        this.operation = flag;
    }

    @Override
    public final Object apply(Object value, Object value2) throws Exception {
        // Operation 0 and every other value follow the same path.
        switch (operation) {
            case 0:
                AnnotationRepository session = this.session;
                MooBookmark bookmark = this.bookmark;
                String bookId = (String) value;
                retrofit2.Response<?> resp = (retrofit2.Response<?>) value2;
                int resultCode = this.resultCode;
                try {
                    // Runs even for an unsuccessful response. Any exception is logged and
                    // swallowed, and the wrapper is still returned.
                    session.setBookmarkState(0, bookmark.id);
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode);
            default:
                AnnotationRepository session2 = this.session;
                MooBookmark bookmark2 = this.bookmark;
                String bookId2 = (String) value;
                retrofit2.Response<?> resp2 = (retrofit2.Response<?>) value2;
                int resultCode2 = this.resultCode;
                try {
                    session2.setBookmarkState(0, bookmark2.id);
                } catch (Exception e2) {
                    e2.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode2);
        }
    }
}
