/*
 * An RxJava Action that undoes NetworkStrategy's registrations: it unregisters the strategy's
 * network callback from the ConnectivityManager, then its broadcast receiver from the context.
 * Each step has its own try, so a failure in the first, such as the IllegalArgumentException
 * thrown for a callback that is not registered, does not skip the second. Exceptions are
 * discarded, so running the action twice throws nothing.
 */
package app.network2;

import app.bookshelf.ActionReceiver;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import io.reactivex.functions.Action;

public final class NetworkUnregisterAction
        implements Action
{
    public final NetworkStrategy registry;
    public final ConnectivityManager connectivityManager;
    public final ContextWrapper context;

    public NetworkUnregisterAction(final NetworkStrategy registry, final ConnectivityManager connectivityManager,
            final ContextWrapper context)
    {
        this.registry = registry;
        this.connectivityManager = connectivityManager;
        this.context = context;
    }

    @Override
    public void run()
    {
        final NetworkStrategy registry = this.registry;
        final ConnectivityManager connectivityManager = this.connectivityManager;
        try {
            connectivityManager.unregisterNetworkCallback(
                    (NetworkChangeCallback) registry.callback);
        } catch (final Exception e) {
            // not registered or already unregistered
        }
        final ContextWrapper context = this.context;
        try {
            context.unregisterReceiver((ActionReceiver) registry.receiver);
        } catch (final Exception e) {
            // not registered or already unregistered
        }
    }
}
