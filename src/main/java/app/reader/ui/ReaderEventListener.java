/*
 * Callbacks the reader sends to its host for selected text, dismissal, a new highlight, a tapped
 * link, a page turn and a changed reading.
 */
package app.reader.ui;

import com.bratatro.mooservice.model.MooReading;

public interface ReaderEventListener {
    void onTextSelected(String text);

    void onDismissed();

    void onHighlightCreated(String htmlQuote, String cfiJsonString);

    void onLinkClicked(String url);

    void onPageTurned();

    void onReadingChanged(MooReading processReading);
}
