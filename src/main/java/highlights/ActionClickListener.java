/*
 * Forwards a highlight card's button click to the owning adapter's listener. The clicked view is
 * first tagged with the card's highlight so the callback can read it back with getTag. The kind
 * fixed at construction picks the callback: 0 share, 1 annotation, 2 delete, 3 open, and any other
 * value copy. The adapter's listener must implement HighlightExtendedActionListener or the cast
 * throws ClassCastException.
 */
package highlights;

import android.view.View;

import com.bratatro.mooservice.model.v3.BratatroHighlight;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final HighlightCardViewHolder viewHolder;
    public final BratatroHighlight highlight;

    public ActionClickListener(HighlightCardViewHolder viewHolder, BratatroHighlight highlight, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
        this.highlight = highlight;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                // The tag must be set before the call, because the callback finds its highlight
                // only through the view.
                v.setTag(this.highlight);
                ((HighlightExtendedActionListener) viewHolder.owner.listener).onShareButtonClicked(v);
                return;
            }
            case 1: {
                v.setTag(this.highlight);
                ((HighlightExtendedActionListener) viewHolder.owner.listener).onAnnotationButtonClicked(v);
                return;
            }
            case 2: {
                v.setTag(this.highlight);
                ((HighlightExtendedActionListener) viewHolder.owner.listener).onDeleteButtonClicked(v);
                return;
            }
            case 3: {
                v.setTag(this.highlight);
                ((HighlightExtendedActionListener) viewHolder.owner.listener).onOpenButtonClicked(v);
                return;
            }
            default: {
                v.setTag(this.highlight);
                ((HighlightExtendedActionListener) viewHolder.owner.listener).onCopyButtonClicked(v);
            }
        }
    }
}
