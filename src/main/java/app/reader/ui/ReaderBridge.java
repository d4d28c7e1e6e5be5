package app.reader.ui;

/**
 * Callbacks through which the reader reports back navigation, events, page loads and results.
 */
public interface ReaderBridge {
    void goBack();

    void onEvent(String str, String str2);

    void onLoad();

    void onResult(String str, String str2);
}
