package app.bookdetails;

/**
 * Told when the user cancels what a view is showing progress for (BookCoverView's cancel button).
 */
public interface Releasable {

    void release();
}
