/*
 * Keeps the views of one highlight card row for a RecyclerView adapter. They are looked up once by
 * resource id in the constructor, so binding code can reach them without repeated lookups. The
 * holder also keeps its owning adapter so click listeners can reach that adapter's listener.
 */
package highlights;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.library.TagListAdapter;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class HighlightCardViewHolder extends BaseViewHolder {
    public final TextView titleView;
    public final TextView dateView;
    public final MooImageView coverImage;
    public final TextView noteView;
    public final TextView sourceView;

    public final TextView pageView;

    public final ImageView colorIcon;
    public final ImageView shareButton;
    public final ImageView annotationButton;
    public final ImageView deleteButton;
    public final ImageView openButton;
    public final ImageView actionButton;

    /**
     * ActionClickListener reads this field to find the target for button callbacks.
     */
    public final TagListAdapter owner;

    public HighlightCardViewHolder(TagListAdapter owner, View view) {
        super(view);
        this.owner = owner;

        // The ids for date, note, source, page, cover, the buttons and the color icon are the same
        // ones HighlightViewHolder uses. findViewById leaves a field null when its id is not in
        // the inflated layout.
        titleView = view.findViewById(2131298449);
        dateView = view.findViewById(2131296764);
        noteView = view.findViewById(2131298553);
        sourceView = view.findViewById(2131296757);
        pageView = view.findViewById(2131296362);
        coverImage = view.findViewById(2131297069);

        shareButton = view.findViewById(2131298173);
        annotationButton = view.findViewById(2131296360);
        deleteButton = view.findViewById(2131296778);
        openButton = view.findViewById(2131297858);
        colorIcon = view.findViewById(2131296735);
        actionButton = view.findViewById(2131297178);
    }
}
