/*
 * Finds each view of one playback-record row once, when the holder is built, and keeps it in a
 * final field so binding and click code reuse it without further lookups.
 */
package audiobook.ui;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.records.RecordAdapter;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class AudiobookRecordViewHolder extends BaseViewHolder {
    public final TextView statusView;
    public final ImageView iconView;
    /**
     * The adapter is kept so that PlaybackClickListener type 1 can reach its listener when this
     * row is clicked.
     */
    public final RecordAdapter presenter;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView durationView;
    public final TextView progressView;
    public final TextView timeView;
    public final MooImageView coverView;

    public AudiobookRecordViewHolder(RecordAdapter recordAdapter, View view) {
        super(view);
        this.presenter = recordAdapter;
        this.titleView = view.findViewById(2131298710);
        this.authorView = view.findViewById(2131298689);
        // Looked up by a different id from AudiobookViewHolder's durationView, and progressView
        // has no counterpart in that holder.
        this.durationView = view.findViewById(2131298576);
        this.progressView = view.findViewById(2131298534);
        this.coverView = view.findViewById(2131297148);
        this.timeView = view.findViewById(2131298720);
        this.statusView = view.findViewById(2131298477);
        this.iconView = view.findViewById(2131297242);
    }
}
