/*
 * Turns a row click into an action chosen by type. For the two playback row kinds it builds a
 * MooBookItem from the clicked item and passes it to the row adapter's listener; for the third it
 * forwards the item to a ProgressListener.
 */
package audiobook.ui;

import android.view.View;

import app.book.model.TagItemViewModel;
import app.records.ReadingListAdapter;
import app.records.RecordAdapter;
import app.bookshelf6.ProgressListener;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroPlaybackRecord;

/**
 * Row click handler. The type fixes what source and item must be: 0 an AudiobookViewHolder and
 * BratatroPlayback, 1 an AudiobookRecordViewHolder and BratatroPlaybackRecord, otherwise a
 * ProgressListener and TagItemViewModel. Any other pairing fails the cast.
 */
public final class PlaybackClickListener implements View.OnClickListener {
    public final int type;
    public final Object source;
    public final Object item;

    public PlaybackClickListener(int type, Object source, Object item) {
        this.type = type;
        this.source = source;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                AudiobookViewHolder audiobookViewHolder = (AudiobookViewHolder) this.source;
                BratatroPlayback bratatroPlayback = (BratatroPlayback) this.item;
                ReadingListAdapter readingListAdapter = audiobookViewHolder.presenter;
                // A click with no listener set on the adapter does nothing.
                if (readingListAdapter.listener != null) {
                    MooBookItem mooBookItem = new MooBookItem();
                    // bookId is the book's id and illustrator holds the playback's id; coverUrl is
                    // the medium cover's href and productType is fixed to "audiobook".
                    mooBookItem.bookId = bratatroPlayback.book().id();
                    mooBookItem.illustrator = bratatroPlayback.id();
                    mooBookItem.coverUrl = bratatroPlayback.book().cover().medium().href();
                    mooBookItem.productType = "audiobook";
                    readingListAdapter.listener.onBookSelected(mooBookItem);
                }
                return;
            }
            case 1: {
                AudiobookRecordViewHolder audiobookRecordViewHolder = (AudiobookRecordViewHolder) this.source;
                BratatroPlaybackRecord bratatroPlaybackRecord = (BratatroPlaybackRecord) this.item;
                RecordAdapter recordAdapter = audiobookRecordViewHolder.presenter;
                if (recordAdapter.listener != null) {
                    MooBookItem mooBookItem = new MooBookItem();
                    // Here the book id and playback id come through record.playback(), while the
                    // cover is read from record.book().
                    mooBookItem.bookId = bratatroPlaybackRecord.playback().book().id();
                    mooBookItem.illustrator = bratatroPlaybackRecord.playback().id();
                    mooBookItem.coverUrl = bratatroPlaybackRecord.book().cover().medium().href();
                    mooBookItem.productType = "audiobook";
                    recordAdapter.listener.onBookSelected(mooBookItem);
                }
                return;
            }
            default:
                ((ProgressListener) this.source).onProgressUpdated((TagItemViewModel) this.item);
                return;
        }
    }
}
