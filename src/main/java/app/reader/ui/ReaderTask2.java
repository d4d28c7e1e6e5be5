/*
 * Runnable with two jobs, chosen by mode, on the ReaderActivity held by owner. Mode 0 waits out
 * pendingDelay, then passes readerSettings2.onCfiReceived the current search index, the query and
 * the href of the spine source at that index. Because it sleeps, it freezes whatever thread runs
 * it. Any exception, including an index outside spineSources or an interrupted sleep, is printed
 * and ends the task. Any other mode clears the static bottomBarHidden flag unless the bottom bar
 * is animating.
 */
package app.reader.ui;

import app.pagination.ReaderBarController;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

public final class ReaderTask2 implements Runnable {
    public final ActivityHolder owner;
    public final int mode;

    public ReaderTask2(ActivityHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                ReaderActivity activity = owner.activity;

                try {
                    // Blocks this thread in 100 ms steps while pendingDelay is positive. For
                    // example, 250 takes three sleeps and ends at -50.
                    while (activity.pendingDelay > 0) {
                        Thread.sleep(100);
                        activity.pendingDelay -= 100;
                    }

                    // The index is read once, so the onCfiReceived argument and the spine lookup
                    // use the same value even if the field changes meanwhile.
                    int idx = activity.currentSearchIndex;
                    activity.readerSettings2.onCfiReceived(
                            idx,
                            activity.searchQuery,
                            ((MooEpubSpineSource) activity.readingSettings.spineSources.get(idx)).href
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                ReaderBarController b = owner.activity.cfiBuilder;
                if(!b.bottomBarAnimating) ReaderBarController.bottomBarHidden = false;
            }
        }
    }
}
