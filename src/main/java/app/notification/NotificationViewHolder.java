/*
 * Binds one notification row. The constructor looks up the row's text and image views once and
 * registers the holder as the click handler for the whole row. A tap is forwarded to the activity
 * stored as the adapter's listener. The notification field is not filled here: it travels to that
 * activity as the clicked view's tag, so it must be assigned when the row is bound.
 */
package app.notification;

import recycler.BaseViewHolder;

import app.background.MultiTypeAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.NotificationActivity;
import com.bratatro.mooservice.model.v3.BratatroNotification;

public final class NotificationViewHolder extends BaseViewHolder implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final TextView titleView;
    public final TextView summaryView;
    public final ImageView coverView;
    public final ImageView statusIconView;
    public final ImageView actionIconView;
    public final ImageView deleteView;
    public final TextView dateView;
    public final TextView timeView;

    /**
     * Read only at click time, so assigning it again when the holder is rebound to another
     * notification is enough.
     */
    public BratatroNotification notification;

    public NotificationViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.summaryView = (TextView) view.findViewById(R.id.summary);
        this.coverView = (ImageView) view.findViewById(R.id.cover);
        this.statusIconView = (ImageView) view.findViewById(R.id.notification_status);
        this.actionIconView = (ImageView) view.findViewById(R.id.read);
        this.deleteView = (ImageView) view.findViewById(R.id.delete);
        this.dateView = (TextView) view.findViewById(R.id.date);
        this.timeView = (TextView) view.findViewById(R.id.time);
        view.findViewById(R.id.status_container);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Tagging the view lets the activity's single shared onClick tell which notification was
        // tapped; the cast requires the adapter's listener to be a NotificationActivity.
        view.setTag(notification);
        ((NotificationActivity) adapter.listener).onClick(view);
    }
}
