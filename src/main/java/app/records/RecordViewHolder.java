/*
 * Holds the views of one reading-record row, looked up once when the row is created so that
 * binding does not search the layout again.
 */
package app.records;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class RecordViewHolder extends BaseViewHolder {
    /**
     * Binding uses this back-reference to read the adapter's readCount for the header on row 0.
     */
    public final RecordAdapter adapter;
    public final MooImageView coverView;
    public final TextView countView;
    public final TextView titleView;
    public final TextView badgeView;
    public final TextView lastReadView;
    public final TextView durationView;
    public final TextView firstReadView;
    public final ImageView actionView;

    /**
     * The layout must contain every one of these ids. A missing id leaves its field null, and the
     * failure shows only when binding touches that field.
     */
    public RecordViewHolder(RecordAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(2131298710);
        this.durationView = (TextView) view.findViewById(2131298689);
        this.lastReadView = (TextView) view.findViewById(2131298576);
        this.firstReadView = (TextView) view.findViewById(2131298534);
        this.coverView = (MooImageView) view.findViewById(2131297148);
        this.countView = (TextView) view.findViewById(2131298720);
        this.badgeView = (TextView) view.findViewById(2131298477);
        this.actionView = (ImageView) view.findViewById(2131297242);
    }
}
