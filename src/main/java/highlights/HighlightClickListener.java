/*
 * Handles clicks on the book highlights screen in two modes, chosen by which constructor ran. With
 * an activity, kind 0 finishes it and any other kind opens an export popup. Without an activity,
 * the highlight is put in the clicked view's tag and passed to one of the activity's callbacks: 0
 * share, 1 annotation, 2 delete, and any other value open.
 */
package highlights;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bratatro.mooreader.R;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

public final class HighlightClickListener implements View.OnClickListener {
    public final int type;
    public final HighlightViewHolder viewHolder;
    public final BratatroHighlight highlight;
    /**
     * Set only by the screen's own constructor: kind 0 is the toolbar's back, any other kind the
     * export action, which offers the export types in a popup whose buttons the activity handles.
     */
    public final BookHighlightsActivity activity;

    /**
     * Row mode: activity stays null, so onClick goes straight to the highlight callbacks.
     */
    public HighlightClickListener(HighlightViewHolder viewHolder, BratatroHighlight highlight, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
        this.highlight = highlight;
        this.activity = null;
    }

    public HighlightClickListener(BookHighlightsActivity activity, int type) {
        this.type = type;
        this.viewHolder = null;
        this.highlight = null;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every branch of activity mode returns, so the switch below runs only when activity is
        // null.
        if (this.activity != null) {
            switch (this.type) {
                case 0:
                    this.activity.finish();
                    return;
                default: {
                    View content = LayoutInflater.from(this.activity).inflate(R.layout.popup_highlight_export, null, false);
                    // All three export buttons share the activity as their click listener.
                    content.findViewById(R.id.popup_export_csv_btn).setOnClickListener(this.activity);
                    content.findViewById(R.id.popup_export_markdown_btn).setOnClickListener(this.activity);
                    content.findViewById(R.id.popup_export_html_btn).setOnClickListener(this.activity);
                    PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popup.showAsDropDown(v);
                    return;
                }
            }
        }
        switch (this.type) {
            case 0: {
                // The adapter's listener must be a BookHighlightsActivity, or this cast throws
                // ClassCastException.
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
            // Kind 3, and any value above 2 or below 0, opens the highlight.
            default: {
                v.setTag(this.highlight);
                ((BookHighlightsActivity) viewHolder.adapter.listener).onOpenButtonClicked(v);
            }
        }
    }
}
