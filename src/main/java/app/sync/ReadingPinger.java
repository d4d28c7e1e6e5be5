package app.sync;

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
     * Fills pendingPing for a reading span that starts at epoch millis j and lasts j3 millis, and
     * returns the part of j3 not reported. Example: j3 = 420000 reports 300 s and returns 120000,
     * and j3 = 2500 reports 2 s and returns 500.
     */
    public final long sendReadingPing(MultiDispatch multiDispatch, ReaderValue readerValue, long j, long j3) {
        Logger2.debug();
        String occurredAt = ReaderUtils.formatIsoDate(new Date(j));
        // A ping reports at most five minutes; the unreported rest is returned
        int i = (int) (Math.min(j3, 300000L) / 1000);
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
        return j3 - (((long) i) * 1000);
    }
}
