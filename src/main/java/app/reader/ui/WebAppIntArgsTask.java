/*
 * Runs a delayed call with two integers, chosen by kind. Kind 0 calls runRotateScreen and kind 1
 * calls runTtsSpeechIndex on a WebAppInterface; any other kind runs a JavaScript call on a
 * WebView.
 */
package app.reader.ui;

import android.webkit.WebView;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class WebAppIntArgsTask implements Runnable {

    public final int kind;
    /**
     * Must be a ReaderActivity.WebAppInterface for kinds 0 and 1 and a WebView for any other kind,
     * or the cast in run throws ClassCastException.
     */
    public final Object target;
    public final int arg1;
    public final int arg2;

    public WebAppIntArgsTask(Object target, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runRotateScreen((ReaderActivity.WebAppInterface) this.target, this.arg1, this.arg2);
                break;
            case 1:
                ReaderActivity.WebAppInterface.runTtsSpeechIndex((ReaderActivity.WebAppInterface) this.target, this.arg1, this.arg2);
                break;
            // For example, arg1 3 and arg2 12 load javascript:tts.getCFIBySpeechIndex(3,12);
            default:
                ((WebView) this.target).loadUrl("javascript:tts.getCFIBySpeechIndex(" + this.arg1 + "," + this.arg2 + ");");
                break;
        }
    }

}
