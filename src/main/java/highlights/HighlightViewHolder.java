/*
 * Keeps one highlight row's views for a MultiTypeAdapter, found by resource id once in the
 * constructor. It holds the adapter so HighlightClickListener can reach that adapter's listener.
 */
package highlights;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bookshelf.MultiTypeAdapter;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class HighlightViewHolder extends BaseViewHolder {
    /**
     * HighlightClickListener casts this adapter's listener to BookHighlightsActivity.
     */
    public final MultiTypeAdapter adapter;

    public final TextView date;
    public final TextView note;
    public final TextView book;
    public final TextView page;

    public final ImageView share;
    public final ImageView annotation;
    public final ImageView delete;
    public final ImageView open;

    /**
     * Holds the row's bottom section. Unlike HighlightCardViewHolder, this holder has no title
     * view.
     */
    public final LinearLayout bottomPart;
    public final MooImageView cover;
    public final ImageView colorIcon;
    public final ImageView action;

    public HighlightViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        // These ids match HighlightCardViewHolder's for the parts the two rows share. findViewById
        // leaves a field null when its id is not in the inflated layout.
        date = view.findViewById(2131296764);
        note = view.findViewById(2131298553);
        book = view.findViewById(2131296757);
        page = view.findViewById(2131296362);
        cover = view.findViewById(2131297069);

        share = view.findViewById(2131298173);
        annotation = view.findViewById(2131296360);
        delete = view.findViewById(2131296778);
        open = view.findViewById(2131297858);
        bottomPart = view.findViewById(2131297651);

        colorIcon = view.findViewById(2131296735);
        action = view.findViewById(2131297178);
    }
}
