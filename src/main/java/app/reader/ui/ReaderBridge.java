/*
 * Callback contract for going back, loading, and note events or results that carry a color.
 */
package app.reader.ui;

public interface ReaderBridge {
    void goBack();

    void onEvent(String note, String color);

    void onLoad();

    void onResult(String note, String color);
}
