/*
 * Delays a call with one string on a WebAppInterface, chosen by kind. Kind 0 calls
 * runCheckFixedLayoutTouched, 1 runCheckTouchedElement, 2 runSearchQuery, 3 runJumpToFootnoteId, 4
 * runHighlightBasicInfo, 5 runSearchResult, and any other kind runImageSource.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppStringTask implements Runnable {

    public final ReaderActivity.WebAppInterface webApp;
    /**
     * Passed unchanged to the selected call; no null or empty check happens here.
     */
    public final String text;
    public final int kind;

    public WebAppStringTask(ReaderActivity.WebAppInterface webApp, String text, int kind) {
        this.kind = kind;
        this.webApp = webApp;
        this.text = text;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runCheckFixedLayoutTouched(this.webApp, this.text);
                break;
            case 1:
                ReaderActivity.WebAppInterface.runCheckTouchedElement(this.webApp, this.text);
                break;
            case 2:
                ReaderActivity.WebAppInterface.runSearchQuery(this.webApp, this.text);
                break;
            case 3:
                ReaderActivity.WebAppInterface.runJumpToFootnoteId(this.webApp, this.text);
                break;
            case 4:
                ReaderActivity.WebAppInterface.runHighlightBasicInfo(this.webApp, this.text);
                break;
            case 5:
                ReaderActivity.WebAppInterface.runSearchResult(this.webApp, this.text);
                break;
            // Kind 6 and any number not listed above land here.
            default:
                ReaderActivity.WebAppInterface.runImageSource(this.webApp, this.text);
                break;
        }
    }
}
