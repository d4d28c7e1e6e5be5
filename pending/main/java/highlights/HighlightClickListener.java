package highlights;

import android.view.View;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

/**
 * Routes a click on one highlight row's button to the activity. The type value picks which button
 * was clicked.
 */
public final class HighlightClickListener implements View.OnClickListener {
    public final int type;
    public final HighlightViewHolder viewHolder;
    public final BratatroHighlight highlight;

    public HighlightClickListener(HighlightViewHolder viewHolder, BratatroHighlight highlight, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
        this.highlight = highlight;
    }

    @Override
    public final void onClick(View v) {
        // Type 0 is share, 1 is annotation and 2 is delete. Any other value opens the highlight.
        switch (this.type) {
            // adapter.listener must be a BookHighlightsActivity, or every branch throws
            // ClassCastException.
            case 0: {
                // The tag is set before the call so the handler can read the clicked highlight
                // from the view.
                v.setTag(this.highlight);
                ((BookHighlightsActivity) viewHolder.adapter.listener).onShareButtonClicked(v);
                return;
            }
            case 1: {
                v.setTag(this.highlight);
                ((BookHighlightsActivity) viewHolder.adapter.listener).onAnnotationButtonClicked(v);
                return;
            }
            case 2: {
                v.setTag(this.highlight);
                ((BookHighlightsActivity) viewHolder.adapter.listener).onDeleteButtonClicked(v);
                return;
            }
            default: {
                v.setTag(this.highlight);
                ((BookHighlightsActivity) viewHolder.adapter.listener).onOpenButtonClicked(v);
            }
        }
    }
}
