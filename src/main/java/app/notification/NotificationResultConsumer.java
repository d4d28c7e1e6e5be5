/*
 * Receives the outcome of the batch request started by NotificationClickListener: action 0 gets
 * the success value and any other action gets the Throwable. Both paths refresh the unread count
 * and return the tab state to 1, undoing the 2 set when the request began. Only the success path
 * also changes the loaded list and tells the adapter to redraw.
 */
package app.notification;

import com.bratatro.mooreader.library.store.NotificationActivity;
import com.bratatro.mooservice.model.v3.BratatroNotification;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

/**
 * Consumer for mark-all-read batch operation results in NotificationActivity.
 * On success every notification is marked read; on error only the views are refreshed.
 */
public final class NotificationResultConsumer implements Consumer {

    public final int action;
    public final NotificationActivity activity;

    public NotificationResultConsumer(NotificationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        int action = this.action;
        NotificationActivity activity = NotificationResultConsumer.this.activity;
        switch (action) {
            case 0:
                // The Boolean value is never inspected, so any success emission, true or false,
                // marks every loaded notification as read.
                Boolean isMarkAll = (Boolean) obj;
                Iterator it = activity.notifications.iterator();
                while (it.hasNext()) {
                    ((BratatroNotification) it.next()).setIsRead(true);
                }
                activity.adapter.notifyDataSetChanged();
                activity.refreshUnreadCount();
                activity.updateTabVisibility(1);
                return;
            default:
                Throwable e = (Throwable) obj;
                int defaultPage = NotificationActivity.defaultPage;
                activity.refreshUnreadCount();
                activity.updateTabVisibility(1);
                return;
        }
    }
}
