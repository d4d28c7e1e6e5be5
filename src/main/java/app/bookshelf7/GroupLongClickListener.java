package app.bookshelf7;

import android.view.View;

import app.book.model.TagItemViewModel;
import app.bookshelf6.ProgressListener;

/**
 * Hands the long-pressed group to the listener's onProgressSaved.
 */
public final class GroupLongClickListener implements View.OnLongClickListener {
    public final ProgressListener listener;
    public final TagItemViewModel group;

    public GroupLongClickListener(TagItemViewModel bookGroup, ProgressListener clickListener) {
        this.listener = clickListener;
        this.group = bookGroup;
    }

    @Override
    public boolean onLongClick(View paramView) {
        this.listener.onProgressSaved(group);
        // Returning true consumes the long press, so the click listener does not fire
        // on release.
        return true;
    }
}
