/*
 * Turns ConnectivityManager network events into state snapshots pushed through the strategy's
 * subject. onAvailable and onLost both capture a fresh InitialNetworkState from the context and
 * emit it, so subscribers get the current state rather than the kind of event, and the Network
 * argument is ignored.
 */
package app.network2;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;

import io.reactivex.subjects.PublishSubject;

public final class NetworkChangeCallback
        extends ConnectivityManager.NetworkCallback
{
    public final NetworkStrategy registry;
    public final ContextWrapper context;

    public NetworkChangeCallback(final NetworkStrategy registry, final ContextWrapper context)
    {
        super();
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void onAvailable(final Network network)
    {
        // The subject is used as a PublishSubject, so each state reaches only the subscribers
        // present at emission; later subscribers get no replay.
        final app.netstate.InitialNetworkState state =
                app.netstate.InitialNetworkState.capture(context);
        ((PublishSubject) registry.subject).onNext(state);
    }

    @Override
    public void onLost(final Network network)
    {
        final app.netstate.InitialNetworkState state =
                app.netstate.InitialNetworkState.capture(context);
        ((PublishSubject) registry.subject).onNext(state);
    }
}
