/*
 * Keeps one pending playback log entry for an audiobook session and turns it into a stored row.
 * checkPlayback, called repeatedly, closes the open entry with flushLog and, while the player is
 * playing, opens the next one with createLog, so each entry covers the time between two checks.
 * flushLog writes the row with its capped duration and the player's position, adds the seconds to
 * the book's count, and starts a sync of the reading when online.
 */
package app.sync;

import android.content.ContentValues;

import app.db.BookDataStore;
import app.network.NetworkStatus;
import app.support.ReaderUtils;
import app.sync3.SyncController;

import audiobook.actions.TrackMediaPlayer;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.model.MooPlaybackLog;

import dao.BaseDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.SyncMapper;

public final class PlaybackLogger {
    public AudiobookPlayerActivity activity;
    public SyncController syncService;
    public BookDataStore userSession;
    /**
     * The open entry; null between a flush and the next createLog.
     */
    public MooPlaybackLog pendingLog;
    public String logId;
    public NetworkStatus networkChecker;
    public String readingId;
    public TrackMediaPlayer player;
    public Disposable subscription;
    public String unlimitedId;

    /**
     * Runs BookshelfQueryTask kind 2 for this logger on the io scheduler and delivers its result
     * or error to SyncMapper kinds 11 and 12 on the main thread.
     */
    public final void saveLogAsync() {
        Observable.fromCallable(new BookshelfQueryTask(this, 2)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SyncMapper(11), new SyncMapper(12));
    }

    /**
     * Being synchronized, two checks cannot flush the same entry twice or open two entries at
     * once.
     */
    public final synchronized Observable checkPlayback() {
        if (this.player.isPlaying()) {
            flushLog();
            createLog();
        } else {
            flushLog();
        }
        return Observable.just(Boolean.TRUE);
    }

    /**
     * An open entry that has a reading id is kept, so its start time is not reset; one without a
     * reading id is replaced. A new entry takes the current readingId and logId, and if readingId
     * is null the next flush simply discards it.
     */
    public final void createLog() {
        MooPlaybackLog mooPlaybackLog = this.pendingLog;
        if (mooPlaybackLog != null && mooPlaybackLog.readingId != null) {
            return;
        }
        MooPlaybackLog mooPlaybackLog2 = new MooPlaybackLog();
        this.pendingLog = mooPlaybackLog2;
        mooPlaybackLog2.readingId = this.readingId;
        mooPlaybackLog2.id = this.logId;
        mooPlaybackLog2.dataState = 1;
        this.pendingLog.userAgent = app.remote.ReaderUtils.getUserAgent(this.activity);
        this.pendingLog.occurredAt = ReaderUtils.getNowGmtIso();
    }

    public final void flushLog() {
        AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
        MooPlaybackLog mooPlaybackLog = this.pendingLog;
        if (mooPlaybackLog == null) {
            return;
        }
        if (mooPlaybackLog.readingId == null) {
            this.pendingLog = null;
            return;
        }
        String nowGmtIso = ReaderUtils.getNowGmtIso();
        // Example: an entry opened at 10:00:00 and flushed at 10:07:30 spans 450 s and is stored
        // as 300; a clock that went backwards gives 0.
        long parseToMillis = ReaderUtils.parseToMillis(this.pendingLog.occurredAt);
        long parseToMillis2 = ReaderUtils.parseToMillis(nowGmtIso) - parseToMillis;
        // Seconds since the entry was opened, at most five minutes
        int min = Math.min((int) ((parseToMillis2 > 0 ? parseToMillis2 : 0) / 1000), 300);
        this.pendingLog.duration = Integer.valueOf(min);
        // occurredAt now becomes the flush time, which the row stores as START_UTC_TIME.
        this.pendingLog.occurredAt = nowGmtIso;
        this.pendingLog.remaining = audiobookPlayerActivity.audioPlayer.getFutureTrackDuration();
        this.pendingLog.cfi = audiobookPlayerActivity.audioPlayer.getCurrentPinString();
        this.pendingLog.progress = audiobookPlayerActivity.audioPlayer.getCurrentProgress();
        this.pendingLog.playbackPreference = "{\"speed\":\"" + audiobookPlayerActivity.audioPlayer.getAudioSpeed() + "\"}";
        if (this.unlimitedId != null) {
            this.pendingLog.unlimitedId = this.unlimitedId;
        }
        // An entry under one second is neither stored nor added to the book's count, but it is
        // still dropped and the sync still runs.
        if (min > 0) {
            BaseDao dao = this.userSession.series;
            MooPlaybackLog log = this.pendingLog;
            ContentValues values = new ContentValues();
            values.put("USER_ID", ((BookDataStore) dao.store).userId);
            values.put("READING_ID", log.readingId);
            values.put("PING_ID", log.id);
            values.put("PERIOD_ID", log.id);
            values.put("PING_PROGRESS", log.progress);
            values.put("PING_DURATION", log.duration);
            values.put("REMAINING", log.remaining);
            values.put("PING_CFI", log.cfi);
            values.put("START_UTC_TIME", log.occurredAt);
            values.put("SET_ID", log.event);
            values.put("USER_AGENT", log.userAgent);
            values.put("DATA_STATE", Integer.valueOf(log.dataState));
            values.put("PREFERENCE", log.playbackPreference);
            String logUnlimitedId = log.unlimitedId;
            if (logUnlimitedId != null) {
                values.put("UNLIMITED_ID", logUnlimitedId);
            }
            dao.getDatabase().insertOrThrow((String) dao.tableName, null, values);
            // The book's pageCount field accumulates the listened seconds here.
            audiobookPlayerActivity.book.pageCount += this.pendingLog.duration.intValue();
        }
        if (this.networkChecker.isOnline()) {
            this.syncService.observeSyncFrom(this.readingId).subscribe();
        }
        this.pendingLog = null;
    }
}
