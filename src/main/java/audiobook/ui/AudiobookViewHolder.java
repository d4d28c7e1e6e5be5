/*
 * Finds each view of a playback row once, when the holder is created, and keeps it in a final
 * field so binding and click handling reuse it.
 */
package audiobook.ui;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.records.ReadingListAdapter;

import com.bratatro.mooreader.ui.views.MooImageView;

/**
 * Views for one BratatroPlayback row. The adapter is kept so PlaybackClickListener type 0 can reach
 * its listener on click.
 */
public final class AudiobookViewHolder extends BaseViewHolder {
    public final ImageView iconView;
    public final MooImageView coverView;
    public final ReadingListAdapter presenter;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView durationView;
    public final TextView timeView;
    public final TextView statusView;

    public AudiobookViewHolder(ReadingListAdapter readingListAdapter, View view) {
        super(view);
        this.presenter = readingListAdapter;
        this.titleView = view.findViewById(2131298710);
        this.authorView = view.findViewById(2131298689);
        // Looked up by a different id from AudiobookRecordViewHolder's durationView, and this row
        // has no progress view.
        this.durationView = view.findViewById(2131298512);
        this.coverView = view.findViewById(2131297148);
        this.timeView = view.findViewById(2131298720);
        this.statusView = view.findViewById(2131298477);
        this.iconView = view.findViewById(2131297242);
    }
}
