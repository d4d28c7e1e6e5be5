/*
 * Passes panel and pen callbacks on to the reader activity, and acts only when the activity's
 * readerLayout() returns 2. When a panel is shown, it reveals the loading or bottom bar view,
 * marks that bar hidden in ReaderBarController's static flags, dismisses the bar and queues a
 * reset 20 ms later. When a panel is hidden, it clears both flags. setPenSize only records a page
 * number.
 */
package app.reader.ui;

import android.os.Handler;
import android.view.View;

import app.pagination.ReaderBarController;
import app.paging.PageStateListener;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import reader.ui.SpeedTunerListener;

public final class ReaderPainterListener implements SpeedTunerListener, PageStateListener {
    public final ReaderActivity activity;

    public ReaderPainterListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPanelVisibilityChanged(int i, Boolean bool) {
        ReaderActivity readerActivity = this.activity;
        if (readerActivity.readerSettings2.readerValue.readerLayout() != 2 || readerActivity.readerSettings2.readerValue.readerLayout() != 2) {
            return;
        }
        boolean booleanValue = bool.booleanValue();
        Boolean bool2 = Boolean.FALSE;
        // When shown, the top bar takes precedence. The bottom bar is handled only if isLoadingPage
        // is false, and with neither flag set nothing changes.
        if (booleanValue) {
            if (readerActivity.isLoadingPage) {
                readerActivity.loadingView.setVisibility(View.VISIBLE);
                ReaderBarController.topBarHidden = Boolean.TRUE;
                Handler handler = new Handler();
                FlagResetRunnable flagResetRunnable = new FlagResetRunnable(this, 0);
                // When the top bar is not animating, it is dismissed now and FlagResetRunnable
                // code 0 runs 20 ms later. While it is animating, nothing is dismissed and
                // removeCallbacks is called with the newly made runnable.
                if (!ReaderBarController.topBarAnimating) {
                    readerActivity.cfiBuilder.dismissTopBar();
                    handler.postDelayed(flagResetRunnable, 20L);
                    return;
                } else {
                    handler.removeCallbacks(flagResetRunnable);
                    return;
                }
            }
            if (readerActivity.isRestored) {
                readerActivity.bottomBarView.setVisibility(View.VISIBLE);
                ReaderBarController.bottomBarHidden = Boolean.TRUE;
                Handler handler = new Handler();
                FlagResetRunnable flagResetRunnable2 = new FlagResetRunnable(this, 1);
                // Same pattern for the bottom bar, using FlagResetRunnable code 1.
                if (!ReaderBarController.bottomBarAnimating) {
                    readerActivity.cfiBuilder.dismissBottomBar();
                    handler.postDelayed(flagResetRunnable2, 20L);
                    return;
                } else {
                    handler.removeCallbacks(flagResetRunnable2);
                    return;
                }
            }
            return;
        }
        // A hidden panel clears both hidden flags, whatever the loading and restore states are.
        ReaderBarController.topBarHidden = bool2;
        ReaderBarController.bottomBarHidden = bool2;
    }

    @Override
    public final void setPenSize(int i, int i2) {
        ReaderActivity readerActivity = this.activity;
        if (readerActivity.readerSettings2.readerValue.readerLayout() != 2) {
            return;
        }
        readerActivity.currentPage2 = i2;
    }
}
