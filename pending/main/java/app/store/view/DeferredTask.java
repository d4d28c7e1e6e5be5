package app.store.view;

import android.database.DataSetObserver;

import androidx.appcompat.widget.Toolbar;

import cache.ReferenceWatcher;
import com.bratatro.mooreader.library.store.viewholder.v3.CollectionViewHolder;
import app.context.ActionDispatcher;
import events.PendingTask;
import io.socket.engineio.client.Transport$ReadyState;
import navigation.NavigationTarget;
import ui.pager.ViewPagerAdapter;
import audiobook.actions.AudioPlayerView;
import refs.TrackedReference;
import thread.TaskScheduler;
import transport.CloseHandler;
import transport.PollingTransport;
import transport.SocketTransport;
import views.PopupListView;

import java.lang.ref.ReferenceQueue;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;

/**
 * taskType picks the action and the type target must have. A mismatched pair fails on the cast.
 */
public final class DeferredTask implements Runnable {

    public final int taskType;
    public final Object target;

    public DeferredTask(Object target, int type) {
        this.taskType = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                ViewPagerAdapter adapter = ((CollectionViewHolder) target).pagerAdapter;
                // The observer is read under the adapter's lock. The observable is notified
                // outside it.
                synchronized (adapter) {
                    DataSetObserver dataSetObserver = adapter.observer;
                    if (dataSetObserver != null) {
                        dataSetObserver.onChanged();
                    }
                }
                adapter.observable.notifyChanged();
                return;
            case 2:
                PollingTransport pollingTransport = (PollingTransport) target;
                pollingTransport.b = true;
                pollingTransport.F0("drain");
                return;
            case 3:
                ((DeferredTask) ((PendingTask) target).task).run();
                return;
            case 4:
                SocketTransport closingTransport = ((CloseHandler) target).transport;
                closingTransport.readyState = Transport$ReadyState.CLOSED;
                closingTransport.F0("close");
                return;
            case 5:
                // Here target is itself a DeferredTask whose target must be the SocketTransport.
                SocketTransport socketTransport = (SocketTransport) ((DeferredTask) target).target;
                socketTransport.b = true;
                socketTransport.F0("drain");
                return;
            case 6:
                // Posts a type 5 task wrapping this one, so this task's target must be the
                // SocketTransport.
                TaskScheduler.post(new DeferredTask(this, 5));
                return;
            case 7:
                PopupListView listView = (PopupListView) target;
                listView.pendingAction = null;
                listView.drawableStateChanged();
                return;
            case 8:
                ((Toolbar) target).showOverflowMenu();
                return;
            case 9:
                ReferenceWatcher watcher = (ReferenceWatcher) target;
                // Drains the reference queue until the thread is stopped
                while (true) {
                    try {
                        while (true) {
                            watcher.cleanup((TrackedReference) ((ReferenceQueue) watcher.referenceQueue).remove());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            case 10:
                AudioPlayerView audioPlayerView = (AudioPlayerView) target;
                int currentPosition = audioPlayerView.player.getCurrentPosition() / 1;
                // Clamped so the seek bar never passes the track length.
                if (currentPosition > audioPlayerView.player.getDuration()) {
                    currentPosition = audioPlayerView.player.getDuration();
                }
                audioPlayerView.seekBar.setProgress(currentPosition);
                audioPlayerView.durationView.setText(AudioPlayerView.formatTime(currentPosition));
                audioPlayerView.positionMs = currentPosition;
                // currentPosition is divided by 1000 here, so remainingDuration is compared in
                // seconds. A negative result shows as 0.
                int remainingSeconds = audioPlayerView.remainingDuration - (currentPosition / 1000);
                if (remainingSeconds < 0) {
                    remainingSeconds = 0;
                }
                // Example: 3725 s left gives 1 hour and 2 minutes, "1小時2分鐘後播放完畢". Under an hour
                // the hour part is omitted. "##" adds no zero padding, so 5 minutes shows "5".
                int i = remainingSeconds / 3600;
                NumberFormat format = new DecimalFormat("##");
                audioPlayerView.infoView.setText(
                        ((i == 0 ? "" : format.format((long) i) + "小時") + format.format((long) ((remainingSeconds % 3600) / 60))) + "分鐘後播放完畢");
                audioPlayerView.currentTimeView.setText("-" + AudioPlayerView.formatTime((int) (audioPlayerView.trackDuration - audioPlayerView.positionMs)));
                // Reposts itself every 100 ms until the runnable is removed from that handler.
                audioPlayerView.handler.postDelayed(this, 100);
                return;
            default:
                ((NavigationTarget) ((ActionDispatcher) target).target).execute();
                return;
        }
    }
}
