/*
 * Holds the views of one borrow-record row, looked up once so binding code can fill the cover,
 * title, subtitle, date and container without searching again, and keeps the adapter that created
 * it.
 */
package app.borrow2;

import app.bookshelf.MultiTypeAdapter;
import recycler.BaseViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class BorrowRecordViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final MooImageView cover;
    public final TextView title;
    public final TextView subtitle;
    public final TextView date;
    public final LinearLayout container;

    public BorrowRecordViewHolder(MultiTypeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        View layout = itemView.findViewById(2131296412);
        // The cover is searched inside the wrapper view, not the whole row, so a row without that
        // wrapper fails here.
        this.cover = layout.findViewById(2131296846);
        this.title = itemView.findViewById(2131298449);

        this.container = itemView.findViewById(2131297567);
        this.subtitle = itemView.findViewById(2131298451);
        this.date = itemView.findViewById(2131298662);
    }
}
