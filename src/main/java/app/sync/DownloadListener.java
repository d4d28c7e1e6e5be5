package app.sync;

/**
 * Told by DownloadManager (through its listenerRef) when a book download has finished.
 */
public interface DownloadListener {
    void onDownloadFinished();
}
