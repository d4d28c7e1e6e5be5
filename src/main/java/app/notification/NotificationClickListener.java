/*
 * One listener class serves several buttons on the notification screen, chosen by the action code
 * given at construction. Code 0 closes the activity, 1 starts the batch request, and any other
 * value reloads the list through the activity's loader. The batch request runs a
 * BookshelfQueryTask on the io scheduler. Its result or error goes to a NotificationResultConsumer
 * on the main thread, with code 0 for success and 1 for error.
 */
package app.notification;

import app.bookshelf.BookshelfQueryTask;

import android.view.View;

import com.bratatro.mooreader.library.store.NotificationActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Click handlers for the NotificationActivity: back navigation,
 * marking all as read, and reloading.
 */
public final class NotificationClickListener implements View.OnClickListener {

    public final int action;
    public final NotificationActivity activity;

    public NotificationClickListener(NotificationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        NotificationActivity activity = this.activity;
        switch (action) {
            case 0:
                int defaultPage = NotificationActivity.defaultPage;
                activity.finish();
                return;
            case 1:
                int defaultPage3 = NotificationActivity.defaultPage;
                // The tab state is set to 2 while the request runs, and both consumer paths set it
                // back to 1 when it ends.
                activity.updateTabVisibility(2);
                Observable.fromCallable(new BookshelfQueryTask(activity, 5)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NotificationResultConsumer(activity, 0), new NotificationResultConsumer(activity, 1));
                return;
            default:
                activity.loader.reload();
                return;
        }
    }
}
