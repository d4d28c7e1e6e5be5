/*
 * Holds one detailed list row's six public views (cover, title, subtitle, date, progress bar,
 * count); the constructor only passes itemView to the base class, so code elsewhere must assign
 * each field.
 */
package app.profile;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DetailedViewHolder extends BaseViewHolder {
    public ImageView coverView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public ProgressBar progressBar;
    public TextView countView;

    public DetailedViewHolder(View itemView) {
        super(itemView);
    }
}
