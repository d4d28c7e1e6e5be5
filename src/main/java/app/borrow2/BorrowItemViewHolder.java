/*
 * Looks up the views of one borrowed-item row once, at creation, and keeps the owning adapter so
 * binding and click code can reach its activity fields.
 */
package app.borrow2;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class BorrowItemViewHolder extends BaseViewHolder {
    public final BorrowAdapter adapter;
    public final MooImageView cover;
    public final LinearLayout detailsLayout;
    public final TextView dueDateText;
    public final TextView author;
    public final TextView renewButton;
    public final TextView renewLayout;
    public final TextView title;

    public BorrowItemViewHolder(BorrowAdapter borrowAdapter, View view) {
        super(view);
        this.adapter = borrowAdapter;
        // The cover image sits inside a container view and is found through two nested lookups; if
        // the container id is missing from the row layout, the second call throws
        // NullPointerException.
        this.cover = (MooImageView) view.findViewById(2131296412).findViewById(2131296846);
        this.title = (TextView) view.findViewById(2131298449);
        this.author = (TextView) view.findViewById(2131298446);
        this.detailsLayout = (LinearLayout) view.findViewById(2131297567);
        this.renewLayout = (TextView) view.findViewById(2131298661);
        this.renewButton = (TextView) view.findViewById(2131298656);
        this.dueDateText = (TextView) view.findViewById(2131298514);
    }
}
