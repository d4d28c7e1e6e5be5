package progress;

/**
 * Told how many of the total bytes a copy or download has written so far.
 */
public interface ProgressCallback {
    void onProgress(long current, long total);
}
