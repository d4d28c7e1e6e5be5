package app.events;

import android.os.PowerManager;
import android.view.View;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.library2.ServiceRegistry;
import app.records.RecordsObserver;

import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the records screen's badge and activity requests: the screen and its services, the wake
 * lock held while the activity loads, and the reading-day and goal-day counts the badge request
 * fills in.
 */
public final class BadgeState {
    public Object activity;
    public Object repository;
    public Object sessionManager;
    public Object settingStore;
    public Object wakeLock;
    public int readingDays;
    public int goalDays;

    /**
     * Shows the progress view, holds the wake lock and requests the reading activity; RecordsObserver
     * kind 0 fills the screen and releases the lock.
     */
    public final void startLoading() {
        MyRecordsActivity recordsActivity = (MyRecordsActivity) this.activity;
        ((ProgressBarBinding) recordsActivity.binding.pagerState).rootLayout.setVisibility(View.VISIBLE);
        ((RelativeButtonBinding) recordsActivity.binding.categoryFilter).rootLayout.setVisibility(View.GONE);
        ((PowerManager.WakeLock) this.wakeLock).acquire();
        ((ServiceRegistry) this.repository).getMooService().getApi().getActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordsObserver(this, 0));
    }
}
