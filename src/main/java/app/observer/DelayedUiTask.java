/*
 * Runs on the Timer's background thread and, depending on kind, finds the Activity behind its
 * target and posts a UI-thread runnable that carries this task back. Each branch casts target
 * directly, so the target's type must match the kind.
 */
package app.observer;

import android.app.Activity;

import audiobook.actions.CoverLoadTask;
import app.library.DispatchRunnable;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;

import java.util.TimerTask;

/**
 * TimerTask run on the timer's thread. Kinds 0, 3 and the default hop to the UI thread. (Kinds 1
 * and 2, which nothing schedules, are left out: see README, "Left out".)
 */
public final class DelayedUiTask extends TimerTask {
    public final int kind;
    /**
     * Cast according to kind: an AllBookshelfSearchFragment for 0, a BannerViewHolderV3 for 3, and
     * an UnlimitedsBookshelfSearchFragment for any other value.
     */
    public final Object target;

    public DelayedUiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Any exception, such as a failed cast or a null activity, is caught, and the task
                // ends without posting anything.
                try {
                    ((LibraryBaseActivity)((AllBookshelfSearchFragment) this.target).getActivity()).runOnUiThread(new DispatchRunnable(this, 1));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                try {
                    ((Activity)((BannerViewHolderV3) this.target).context).runOnUiThread(new DispatchRunnable(this, 26));
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                try {
                    ((LibraryBaseActivity)((UnlimitedsBookshelfSearchFragment) this.target).getActivity()).runOnUiThread(new CoverLoadTask(this, 1));
                } catch (Exception e) {
                }
        }

    }
}
