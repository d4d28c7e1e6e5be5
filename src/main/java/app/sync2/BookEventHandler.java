/*
 * Multipurpose handler in which kind and target decide what each interface method does. Every
 * method casts target to its own expected type, so a method works only when the handler was
 * created with the matching object. It runs a new book search after a saved book changes and opens
 * a chosen finished book or audiobook. It also merges user and all-badge responses into a
 * BadgeState, reports download progress to a Handler, seeks an audiobook player and keeps only
 * books that are in the cloud.
 */
package app.sync2;

import android.os.Handler;

import androidx.lifecycle.Observer;

import app.book.model.BookItemViewModel;
import app.bookshelf6.BookshelfDependencies;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.download.Cancellable;
import app.events.BadgeState;
import logging.Logger2;
import progress.ProgressCallback;
import app.records.RecordBookListener;
import files.FileUtils;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import audiobook.actions.AudioPlayerView;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class BookEventHandler implements RecordBookListener,
        BiFunction,
        ProgressCallback,
        Predicate,
        Observer {

    /**
     * Read only by onBookSelected: 1 means a FinishedRecordsActivity target, and any other value a
     * FinishedAudiobookRecordsActivity.
     */
    public final int kind;
    /**
     * Cast on each call; a target of the wrong type for the method being called throws
     * ClassCastException.
     */
    public final Object target;

    public BookEventHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object argument) {
        UnlimitedsBookshelfSearchFragment self = (UnlimitedsBookshelfSearchFragment) target;
        BookItemViewModel saved = (BookItemViewModel) argument;
        // A null value is ignored, and no search runs.
        if (saved != null) {
            try {
                // The saved book's holders observe its view model and redraw.
                saved.refresh();
            } catch (Exception e) {
                // a failed redraw does not stop the search refresh
            }
            self.searchBooks();
        }
    }

    @Override
    public void onBookSelected(MooBookItem item) {
        switch (kind) {
            case 1: {
                FinishedRecordsActivity owner = (FinishedRecordsActivity) target;
                int defaultPage = FinishedRecordsActivity.defaultPage;
                owner.openBook(item);
                break;
            }
            default: {
                FinishedAudiobookRecordsActivity owner = (FinishedAudiobookRecordsActivity) target;
                int index = FinishedAudiobookRecordsActivity.DEFAULT_INDEX;
                owner.openBook(item);
                break;
            }
        }
    }

    /**
     * Both arguments must be successful retrofit Responses whose JSON:API body holds a collection
     * of BratatroBadge. The returned value is always TRUE; the result lives in the BadgeState.
     */
    @Override
    public Object apply(Object userResponse, Object allResponse) {
        BadgeState state = (BadgeState) target;
        Response userRes = (Response) userResponse;
        Response allRes = (Response) allResponse;

        // Maps each badge id in the full list to its badge; if an id repeats, the later badge is
        // kept.
        HashMap<String, BratatroBadge> templateMap = new HashMap();
        // Both bodies must be non-null JSON:API documents; a null body throws here, before any
        // BadgeState field is set.
        List<BratatroBadge> userBadges = new ArrayList((Collection) ((JSONAPIDocument) userRes.body()).get());
        List<BratatroBadge> allBadges = new ArrayList((Collection) ((JSONAPIDocument) allRes.body()).get());

        Iterator iterator = allBadges.iterator();
        while (iterator.hasNext()) {
            BratatroBadge badge = (BratatroBadge) iterator.next();
            templateMap.put(badge.id(), badge);
        }
        for (BratatroBadge userBadge : userBadges) {
            // User badges with no matching template are skipped. The template's criteria name, not
            // the user badge's, decides which field is set, and if several user badges share a
            // criteria the last one wins.
            if (templateMap.get(userBadge.id()) != null) {
                if ("reading_days".equals(templateMap.get(userBadge.id()).criteria().name)) {
                    state.readingDays = userBadge.progressMeta().topProgress().value;
                }
                if ("goal_days".equals(templateMap.get(userBadge.id()).criteria().name)) {
                    state.goalDays = userBadge.progressMeta().topProgress().value;
                }
            }
        }
        return Boolean.TRUE;
    }

    public void seekToPosition(String position) {
        AudioPlayerView player = ((AudiobookPlayerActivity) target).audioPlayer;
        // parseInt runs outside the try, so a non-numeric position throws NumberFormatException to
        // the caller, while failures in loadTrack are only logged.
        int value = Integer.parseInt(position);
        try {
            player.player.loadTrack(value, 0, true);
        } catch (Exception e) {
            Logger2.logFailure();
        }
    }

    @Override
    public void onProgress(long current, long total) {
        Cancellable component = (Cancellable) target;

        int percent = FileUtils.scaleProgress(10, 70, current, total);
        // The component is updated only when the scaled percent changes, so repeated calls with
        // the same result send no message.
        if (component.progress != percent) {
            component.progress = percent;
            Handler handler = (Handler) component.handler;
            if (handler != null) {
                // Message what 1 carries the percent in arg1; with no handler, the new progress is
                // stored but not sent.
                handler.obtainMessage(1, percent, 0).sendToTarget();
            }
        }
    }

    /**
     * Keeps only the documents that are also in the cloud, the ones the server must trash.
     */
    @Override
    public boolean test(Object arg) {
        BookshelfDependencies owner = (BookshelfDependencies) target;
        BookItemViewModel item = (BookItemViewModel) arg;
        return owner.model.downloads.isBookInCloud(item.bookId);
    }

}
