/*
 * Delays a call that takes an integer and a string on a WebAppInterface. The order of the
 * constructor's parameters decides which call runs.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppIntStringTask implements Runnable {

    public final int kind;
    public final ReaderActivity.WebAppInterface webApp;
    public final int value;
    public final String text;

    /**
     * The (int, String) order sets kind 0, which runs runPageCfi.
     */
    public WebAppIntStringTask(ReaderActivity.WebAppInterface webApp, int value, String text) {
        this.kind = 0;
        this.webApp = webApp;
        this.value = value;
        this.text = text;
    }

    /**
     * The (String, int) order sets kind 1, which runs runCfiPageOffset. Swapping the argument
     * types at a call site selects the other call without any error.
     */
    public WebAppIntStringTask(ReaderActivity.WebAppInterface webApp, String text, int value) {
        this.kind = 1;
        this.webApp = webApp;
        this.text = text;
        this.value = value;
    }

    @Override
    public void run() {
        // Both branches pass value before text, whichever constructor was used.
        switch (this.kind) {
            case 0:
                int value = this.value;
                String target  = this.text;
                ReaderActivity.WebAppInterface.runPageCfi(this.webApp, value, target);
                break;
            default:
                String target2 = this.text;
                int value2 = this.value;
                ReaderActivity.WebAppInterface.runCfiPageOffset(this.webApp, value2, target2);
                break;
        }
    }

}
