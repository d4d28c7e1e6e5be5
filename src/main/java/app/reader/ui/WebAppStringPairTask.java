/*
 * Delays a call with two strings on a WebAppInterface. Kind 0 passes first and second to
 * runAnnotationCreate; any other kind passes them in the same order to runSelectionCallBack.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppStringPairTask implements Runnable {
    public final ReaderActivity.WebAppInterface webApp;
    public final String first;
    public final String second;
    public final int kind;

    public WebAppStringPairTask(ReaderActivity.WebAppInterface webApp, String first, String second, int kind) {
        this.kind = kind;
        this.webApp = webApp;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Only 0 is checked, so every other kind, not just 1, calls runSelectionCallBack.
        switch (this.kind) {
            case 0:
                String cfi = this.first;
                String text = this.second;
                ReaderActivity.WebAppInterface.runAnnotationCreate(this.webApp, cfi, text);
                break;
            default:
                String x = this.first;
                String y = this.second;
                ReaderActivity.WebAppInterface.runSelectionCallBack(this.webApp, x, y);
                break;
        }
    }
}
