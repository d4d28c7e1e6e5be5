/*
 * Callback contract for reader state changes, progress values, messages and error codes.
 */
package app.account;

import app.book.model.BookDetails;

public interface ReaderStateListener {

    void onStateChanged(BookDetails bookDetails);

    void onProgress(int progress);

    void onMessage(String msg);

    void onError(int code);
}
