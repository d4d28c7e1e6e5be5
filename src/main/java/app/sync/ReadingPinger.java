package app.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import dao.BaseDao;
import app.bookshelf3.MultiDispatch;
import app.db.BookDataStore;
import app.network.NetworkStatus;
import app.pagination.ReaderController;
import app.reader.ui.TtsController;
import app.reader3.ReadingPosition;
import app.support.ReaderUtils;
import app.sync3.SyncController;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooReadingPing;

import java.util.ArrayList;
import java.util.Date;

import logging.Logger2;

import errors.ErrorReporter;

public final class ReadingPinger {
    public NetworkStatus networkChecker;
    public MooReadingPing pendingPing;
    public String pingId;
    public ReaderActivity readerActivity;
    public BookDataStore userSession;
    public SyncController syncService;

    /**
     * Fills pendingPing for a reading span that starts at epoch startMillis and lasts durationMillis, and
     * returns the part of durationMillis not reported. Example: durationMillis = 420000 reports 300 s and returns 120000,
     * and durationMillis = 2500 reports 2 s and returns 500.
     */
    public final long sendReadingPing(MultiDispatch multiDispatch, ReaderValue readerValue, long startMillis, long durationMillis) {
        Logger2.debug();
        String occurredAt = ReaderUtils.formatIsoDate(new Date(startMillis));
        // A ping reports at most five minutes; the unreported rest is returned
        int i = (int) (Math.min(durationMillis, 300000L) / 1000);
        Logger2.debug();
        MooReadingPing mooReadingPing = this.pendingPing;
        mooReadingPing.id = this.pingId;
        mooReadingPing.occurredAt = occurredAt;
        mooReadingPing.duration = i;
        ReaderController readerController = (ReaderController) multiDispatch.target;
        ArrayList cfiList = readerController.cfiList;
        ReaderActivity activity = readerController.readerActivity;
        ReadingPosition position;
        // While text-to-speech is speaking, the spoken position is reported instead of the page
        // position.
        if (activity.isSpeaking()) {
            TtsController ttsController = activity.ttsController;
            position = new ReadingPosition(ttsController.currentSpokenText, ttsController.speakProgress);
        } else {
            // An empty cfiList reports an empty CFI.
            String cfi = cfiList.size() > 0 ? ((MooCFI) ErrorReporter.fromEnd(cfiList, 1)).pageCfi : "";
            position = new ReadingPosition(cfi, readerController.progress);
        }
        mooReadingPing.cfi = position.cfi;
        mooReadingPing.progress = position.progress;
        this.pendingPing.readerValue = new ReaderValue(readerValue);
        this.pendingPing.dataState = 1;
        this.pendingPing.autoPlay = this.readerActivity.isSpeaking();
        // Fractions of a second stay in the returned remainder rather than being lost.
        return durationMillis - (((long) i) * 1000);
    }

    /**
     * Stores the ping sendReadingPing filled as a READING_PINGS row (the rows the sync reads back
     * and posts as reading logs), then syncs the reading when online, as PlaybackLogger does with
     * its entries. A ping under one second, or of a book with no reading (a preview), is not stored.
     */
    public final void savePing() {
        MooReadingPing ping = this.pendingPing;
        if (ping.duration != null && ping.duration > 0 && !TextUtils.isEmpty(ping.readingId)) {
            BaseDao dao = this.userSession.pageRecords;
            ReaderValue value = ping.readerValue;
            ContentValues values = new ContentValues();
            values.put("USER_ID", ((BookDataStore) dao.store).userId);
            values.put("READING_ID", ping.readingId);
            values.put("PING_ID", ping.id);
            values.put("START_UTC_TIME", ping.occurredAt);
            values.put("PING_DURATION", ping.duration);
            values.put("PING_PROGRESS", ping.progress);
            values.put("PING_CFI", ping.cfi);
            values.put("USER_AGENT", app.remote.ReaderUtils.getUserAgent(this.readerActivity));
            values.put("PING_THEME", value.theme() == null ? null : value.theme().string());
            values.put("PING_WRITING_MODE", value.writingMode() == null ? null : value.writingMode().string());
            values.put("PING_PAGINATION", value.pagination() == null ? null : value.pagination().string());
            values.put("PING_FONT_TYPE", value.fontType() == null ? null : value.fontType().string());
            values.put("PING_LAYOUT", value.layout() == null ? null : value.layout().string());
            values.put("PING_ORIENTATION", value.orientation() == null ? null : value.orientation().string());
            values.put("PING_LINE_HEIGHT", value.lineHeight());
            values.put("PING_FONT_SIZE", value.fontSize());
            values.put("UNLIMITED_ID", ping.unlimitedId);
            values.put("PING_AUTO_PLAY", Boolean.TRUE.equals(ping.autoPlay) ? 1 : 0);
            values.put("DATA_STATE", ping.dataState);
            dao.getDatabase().insertOrThrow((String) dao.tableName, null, values);
        }
        if (this.networkChecker.isOnline()) {
            this.syncService.observeSyncFrom(ping.readingId).subscribe();
        }
    }
}
