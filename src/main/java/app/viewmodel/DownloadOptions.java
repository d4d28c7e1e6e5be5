package app.viewmodel;

/**
 * What a shelf entry hears about the download of its book: the loader calls onProgress as data
 * arrives, then onFinished or onFailed once.
 */
public interface DownloadOptions {
    void onFinished();

    void onFailed();

    void onProgress();
}
