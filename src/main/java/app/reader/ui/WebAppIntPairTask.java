/*
 * Delays a call with one integer on a WebAppInterface, chosen by kind. Kind 0 calls runFontSize, 1
 * runJumpToOffset, 2 runScrollTo, and 3 or any other kind runColumnChange, each given value.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppIntPairTask implements Runnable {
    public final ReaderActivity.WebAppInterface webApp;
    public final int value;
    public final int kind;

    public WebAppIntPairTask(ReaderActivity.WebAppInterface webApp, int value, int kind) {
        this.kind = kind;
        this.webApp = webApp;
        this.value = value;
    }

    @Override
    public void run() {
        // Any kind not listed falls through to runColumnChange rather than failing.
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runFontSize(this.webApp, this.value);
                break;
            case 1:
                ReaderActivity.WebAppInterface.runJumpToOffset(this.webApp, this.value);
                break;
            case 2:
                ReaderActivity.WebAppInterface.runScrollTo(this.webApp, this.value);
                break;
            default:
                ReaderActivity.WebAppInterface.runColumnChange(this.webApp, this.value);
                break;
        }
    }
}
