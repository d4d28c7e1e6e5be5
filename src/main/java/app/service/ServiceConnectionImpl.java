package app.service;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import app.account.SessionManager;
import audiobook.actions.PlayerBinder;
import app.bookdetails.ErrorConsumer;
import app.sync.DeferredAction;
import app.sync.PlaybackLogger;
import app.sync.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * The audiobook player's connection to its log service (kind 2, the one the app builds; the owner
 * is the AudiobookPlayerActivity). The Play Core service-connection kinds 0 and 1, which nothing in
 * the app constructs, are left out (README, "Left out").
 */
public final class ServiceConnectionImpl implements ServiceConnection {

    final public Object owner;
    final public int kind;

    public ServiceConnectionImpl(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        {
            AudiobookPlayerActivity activity = (AudiobookPlayerActivity)this.owner;
            activity.serviceBound = true;
            // This cast holds only for a PlayerBinder, as returned by an in-process service.
            activity.logService = ((PlayerBinder)service).service;
            // The service and the tracker must share one media player instance.
            activity.logService.mediaPlayer = activity.audioPlayer.getMediaPlayer();
            activity.playbackTracker.player = activity.audioPlayer.getMediaPlayer();
            activity.logService.playbackManager = activity.playbackTracker;

            String basePath = activity.getFilesDir() + "/";
            activity.logService.artworkPath = basePath + SessionManager.coverPath(activity.book.bookId);
            activity.logService.title = activity.book.bookTitle;
            activity.logService.contentText = activity.audioPlayer.getCurrentTitle();
            String illustrator = activity.book.illustrator;
            String categoryName = activity.book.categoryName;
            activity.logService.startForegroundNotification(activity.logService.buildNotification());
            // The book's reading id (kept in its illustrator field) and unlimited id (kept in its
            // categoryName field) are set before the interval is subscribed, so the first tick
            // (initial delay 0, fired at once) already has them.
            PlaybackLogger playbackLogger = activity.logService.playbackManager;
            playbackLogger.readingId = illustrator;
            playbackLogger.unlimitedId = categoryName;
            // Ticks every 300 seconds on the io scheduler
            playbackLogger.subscription = Observable.interval(0L, 300L, TimeUnit.SECONDS)
                    .flatMap(new RetryOnError(playbackLogger, 1))
                    .onErrorResumeNext(new RetryOnError(playbackLogger, 0))
                    .doOnDispose(new DeferredAction(playbackLogger, 0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ErrorConsumer(9), new ErrorConsumer(10));

            // A failed receiver registration is recorded and swallowed, so the binding still
            // counts as connected.
            try {
                activity.logService.registerReceiver(
                        activity.logService.mediaButtonReceiver,
                        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                );
            }
            catch (Exception x) {
                FirebaseCrashlytics.getInstance().recordException(x);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        {
            AudiobookPlayerActivity activity = ((AudiobookPlayerActivity)this.owner);
            // The flag and the reference are cleared together, so later code sees no half-bound
            // state.
            activity.serviceBound = false;
            activity.logService = null;
        }
    }

}
