/*
 * Wraps two blacklist calls on the service API reached through apiClient: add an entry, or delete
 * one by blocked id. Each method returns an Observable that makes its request on the io scheduler
 * and delivers results on the Android main thread. Nothing is sent until a caller subscribes.
 */
package app.bookdetails;

import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import app.library2.ServiceRegistry;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class BlacklistService {

    /**
     * Must be assigned before either method runs, or getMooService() throws NullPointerException;
     * ServiceProvider index 0 assigns it.
     */
    public ServiceRegistry apiClient;


    public final Observable deleteBlacklistItem2(final String blockedId) {
        Observable subscribeOn =
                apiClient
                        .getMooService()
                        .getApi()
                        .deleteBlacklistItem(blockedId)
                        .subscribeOn(
                                Schedulers.io());
        final Scheduler mainThread = AndroidSchedulers.mainThread();
        Observable form = subscribeOn.observeOn(mainThread);
        return form;
    }


    public final Observable addBlacklistItem(final BratatroBlacklistItem item) {
        Observable subscribeOn =
                apiClient
                        .getMooService()
                        .getApi()
                        .postBlacklistItem(item)
                        .subscribeOn(
                                Schedulers.io());
        final Scheduler obs =
                AndroidSchedulers.mainThread();
        Observable form = subscribeOn.observeOn(obs);
        return form;
    }


}
