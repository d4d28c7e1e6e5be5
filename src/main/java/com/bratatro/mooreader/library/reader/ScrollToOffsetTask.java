/*
 * Scrolls the activity's web view vertically to a density-independent offset converted to pixels.
 * When the reader layout value is 2, it also reports the resulting scroll Y to updatePosition.
 */
package com.bratatro.mooreader.library.reader;

import logging.Logger2;

public final class ScrollToOffsetTask implements Runnable {
    public final ReaderActivity.WebAppInterface webInterface;
    public final int offset;
    public final int extra;

    public ScrollToOffsetTask(ReaderActivity.WebAppInterface webInterface, int offset, int extra) {
        this.webInterface = webInterface;
        this.offset = offset;
        this.extra = extra;
    }

    @Override
    public void run() {
        Logger2.trace();
        float offset = (float) this.offset;
        ReaderActivity activity = webInterface.activity;
        // Rounded to the nearest pixel: offset 100 at density 1.5 gives 150 + 0.5 = 150.5, cast to
        // 150.
        int abPxOffset = (int) (offset * activity.displayDensity + 0.5f);
        Logger2.debug();
        activity.webView.scrollTo(0, abPxOffset);
        Logger2.debug();
        if (activity.readerSettings2.readerValue.readerLayout() == 2) {
            Logger2.debug();
            activity.updatePosition(activity.webView.getScrollY());
        }
    }
}
