/*
 * Delays a touch at x, y so it runs on ReaderActivity.WebAppInterface when the Runnable runs. Kind
 * 0 calls runTouchDown, and any other kind calls runTouchUp with the same coordinates.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppFloatPairTask implements Runnable {
    public final ReaderActivity.WebAppInterface webApp;
    public final float x;
    public final float y;
    public final int kind;

    public WebAppFloatPairTask(ReaderActivity.WebAppInterface webApp, float x, float y, int kind) {
        this.kind = kind;
        this.webApp = webApp;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // The fields are final, so the coordinates used are the ones captured at construction, not
        // at run time.
        switch (this.kind) {
            case 0:
                float x = this.x;
                float y = this.y;
                ReaderActivity.WebAppInterface.runTouchDown(this.webApp, x, y);
                break;
            default:
                float x2 = this.x;
                float y2 = this.y;
                ReaderActivity.WebAppInterface.runTouchUp(this.webApp, x2, y2);
                break;
        }
    }
}
