/*
 * Receives a sync's completion, integer progress updates or failure.
 */
package app.sync3;

public interface SyncCallback {
    void onFinished();

    void onProgress(int i);

    void onError(Exception exc);
}
