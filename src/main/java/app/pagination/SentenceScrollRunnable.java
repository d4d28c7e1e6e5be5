package app.pagination;

import android.webkit.WebView;

/**
 * Asks the page script for the CFI of one spoken sentence, posted to the reader's WebView. The
 * page answers through WebAppInterface.getCFIBySpeechIndexCallback with the same callback type:
 * 2 follows the sentence with the page (advanceSpeech), 3 marks it as the spoken range
 * (ReaderActionRunnable 9).
 */
public final class SentenceScrollRunnable implements Runnable {
    public final WebView view;
    public final int index;
    public final int start;
    public final int end;
    public final int callbackType;

    public SentenceScrollRunnable(WebView view, int index, int start, int end, int callbackType) {
        this.view = view;
        this.index = index;
        this.start = start;
        this.end = end;
        this.callbackType = callbackType;
    }

    @Override
    public void run() {
        // The same script as ReaderController.postToView (index, callback type), with the
        // sentence's character range after them.
        this.view.loadUrl("javascript:tts.getCFIBySpeechIndex(" + this.index + "," + this.callbackType + ","
                + this.start + "," + this.end + ");");
    }
}
