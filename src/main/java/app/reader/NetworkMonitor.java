/*
 * Builds an RxJava stream of network state. A broadcast receiver for device-idle changes and a
 * network callback for internet-capable, unrestricted networks share one strategy object, whose
 * publish subject is the source of the stream. observeConnectivity returns that stream to an
 * activity, delivering on the main thread, with NetworkUnregisterAction attached to cancellation.
 * The constructor runs the same setup against the application and unregisters both listeners
 * before returning.
 */
package app.reader;

import android.app.AlarmManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import app.network2.NetworkStrategy;

import app.account.ConnectivityTracker;
import app.bookshelf.ActionReceiver;
import app.bridge.TaggedDelegate;
import app.netstate.InitialNetworkState;
import app.network2.NetworkChangeCallback;
import app.network2.NetworkUnregisterAction;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public final class NetworkMonitor {

    public final ConnectivityTracker connectivityTracker;

    /**
     * Apart from the setup that is unregistered below, the constructor only stores the tracker.
     */
    public NetworkMonitor(MooApplication app, ConnectivityTracker tracker) {
        this.connectivityTracker = tracker;
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        NetworkStrategy strategy = new NetworkStrategy();
        strategy.subject = PublishSubject.create();
        strategy.receiver = new ActionReceiver(strategy, 10);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        strategy.callback = new NetworkChangeCallback(strategy, app);
        // Listen for device idle mode changes and for network changes
        IntentFilter filter = new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        app.registerReceiver((ActionReceiver) strategy.receiver, filter);
        // 12: internet capability, 13: not restricted
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(12).addCapability(13).build(),
                (NetworkChangeCallback) strategy.callback);
        Observable observable = ((PublishSubject) strategy.subject)
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnCancel(new NetworkUnregisterAction(strategy, connectivityManager, app))
                .startWith(InitialNetworkState.capture(app))
                .distinctUntilChanged()
                .toObservable()
                .subscribeOn(Schedulers.io());
        NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED};
        observable.filter(new TaggedDelegate(states, 1))
                .observeOn(AndroidSchedulers.mainThread());
        app.unregisterReceiver((ActionReceiver) strategy.receiver);
        connectivityManager.unregisterNetworkCallback((NetworkChangeCallback) strategy.callback);
    }

    public static Observable observeConnectivity(LibraryBaseActivity activity) {
        // The receiver, the callback and the unregister action all receive this strategy, which
        // holds the subject the stream is built on.
        NetworkStrategy strategy = new NetworkStrategy();
        strategy.subject = PublishSubject.create();
        strategy.receiver = new ActionReceiver(strategy, 10);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        strategy.callback = new NetworkChangeCallback(strategy, activity);
        IntentFilter filter = new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        // Both listeners are registered when this method runs, not on subscription, and a
        // PublishSubject drops events sent before anyone subscribes; the startWith state is also
        // captured now and is the first value before distinctUntilChanged and the filter.
        activity.registerReceiver((ActionReceiver) strategy.receiver, filter);
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(12).addCapability(13).build(),
                (NetworkChangeCallback) strategy.callback);
        // LATEST keeps only the newest event while downstream is busy; cancelling runs
        // NetworkUnregisterAction with the strategy, connectivity manager and activity;
        // distinctUntilChanged drops repeated values; and subscription happens on the io
        // scheduler.
        Observable observable = ((PublishSubject) strategy.subject)
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnCancel(new NetworkUnregisterAction(strategy, connectivityManager, activity))
                .startWith(InitialNetworkState.capture(activity))
                .distinctUntilChanged()
                .toObservable()
                .subscribeOn(Schedulers.io());
        NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED};
        // Results are delivered on the Android main thread, so subscribers may update views
        // directly.
        return observable.filter(new TaggedDelegate(states, 1))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
