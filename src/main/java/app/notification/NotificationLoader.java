package app.notification;

import com.bratatro.mooreader.library.store.NotificationActivity;

import app.library2.ServiceRegistry;
import app.observer.TaggedObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Loads NotificationActivity's list: page[count] is limit and page[offset] is page times limit.
 * Each reply goes to TaggedObserver kind 5, which appends it, counts the loaded pages and keeps
 * the total count.
 */
public final class NotificationLoader {
    public int page;
    public int limit;
    public int totalCount;
    public int loadedPages;
    public NotificationActivity host;
    public ServiceRegistry services;

    public final void load() {
        this.host.setLoadingVisible(true);
        HashMap options = new HashMap();
        options.put("page[count]", this.limit);
        options.put("page[offset]", this.page * this.limit);
        this.services.getMooService().getApi().getNotification(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedObserver(this, 5));
    }

    /** Empties the list and loads again from page 0. */
    public final void reload() {
        this.page = NotificationActivity.defaultPage;
        this.loadedPages = 0;
        this.host.notifications.clear();
        this.host.adapter.notifyDataSetChanged();
        this.load();
    }
}
