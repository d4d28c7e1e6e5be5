/*
 * Delays one callback with no arguments on a WebAppInterface, chosen by kind. Kinds 0 to 9 each
 * map to their own run method, and any kind outside 0 to 9 calls runVideoClickCallBack.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppNoArgTask implements Runnable {

    public final ReaderActivity.WebAppInterface webApp;
    /**
     * The numbers mean something only through the switch in run; for example, 3 calls
     * runPageSettled and 7 calls runPageChanged.
     */
    public final int kind;

    public WebAppNoArgTask(ReaderActivity.WebAppInterface webApp, int kind) {
        this.kind = kind;
        this.webApp = webApp;
    }

    @Override
    public void run() {
        // Each call receives only the captured webApp; no other state is read here.
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runSpineLoaded(webApp);
                break;
            case 1:
                ReaderActivity.WebAppInterface.runFixedLayoutTouchedCallBack(webApp);
                break;
            case 2:
                ReaderActivity.WebAppInterface.runMenuToggle(webApp);
                break;
            case 3:
                ReaderActivity.WebAppInterface.runPageSettled(webApp);
                break;
            case 4:
                ReaderActivity.WebAppInterface.runBookmarkToggle(webApp);
                break;
            case 5:
                ReaderActivity.WebAppInterface.runWebStartReader(webApp);
                break;
            case 6:
                ReaderActivity.WebAppInterface.runWebView1Done(webApp);
                break;
            case 7:
                ReaderActivity.WebAppInterface.runPageChanged(webApp);
                break;
            case 8:
                ReaderActivity.WebAppInterface.runTTSParserCallback(webApp);
                break;
            case 9:
                ReaderActivity.WebAppInterface.runAnnotationsReady(webApp);
                break;
            // Reached by kind 10 and by any number not listed above, including negative ones.
            default:
                ReaderActivity.WebAppInterface.runVideoClickCallBack(webApp);
                break;
        }
    }
}
