/*
 * Passes an Rx result to the web app interface: mode 0 forwards the emitted File to its file
 * handler, and any other mode forwards a Throwable to its error handler.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import io.reactivex.functions.Consumer;

import java.io.File;

public final class WebAppResultConsumer implements Consumer {
    public final int mode;
    public final ReaderActivity.WebAppInterface webAppInterface;

    public WebAppResultConsumer(ReaderActivity.WebAppInterface webAppInterface, int mode) {
        this.mode = mode;
        this.webAppInterface = webAppInterface;
    }

    @Override
    public void accept(Object it) throws Exception {
        switch (this.mode) {
            case 0:
                // The item must be a File in this mode, or the cast throws a ClassCastException
                // out of accept.
                ReaderActivity.WebAppInterface.runFileResult(this.webAppInterface, (File) it);
                break;
            // Every mode other than 0 treats the item as a Throwable.
            default:
                ReaderActivity.WebAppInterface.runErrorResult(this.webAppInterface, (Throwable) it);
        }
    }
}
