/*
 * Holds the views of one book row in a recycler list. Clicks are forwarded to the owning activity,
 * and the clicked view is tagged with the row's item before that happens.
 */
package app.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;
import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooreader.ui.views.MooImageView;

public final class BookViewHolder extends BaseViewHolder implements View.OnClickListener {

    public MooImageView coverView;
    public ImageView iconView;
    public TextView statusView;
    public TextView authorView;
    public TextView priceView;
    public Button actionButton;
    public BookItemViewModel item;
    public TrailRecordActivity activity;

    public BookViewHolder(View view) {
        super(view);
    }

    @Override
    public final void onClick(View v) {
        // The current row's item travels to the activity's handler through the view tag. Both item
        // and activity must be assigned before the first click arrives.
        v.setTag(item);
        activity.onClick(v);
    }
}
