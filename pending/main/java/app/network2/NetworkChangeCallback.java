package app.network2;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.support.v4.media.session.q_2;

import io.reactivex.subjects.PublishSubject;

/**
 * Emits a fresh network state on each availability change. The state is read from the context, not
 * from the network argument, so both events push the same kind of snapshot.
 */
public final class NetworkChangeCallback
        extends ConnectivityManager.NetworkCallback
{
    public final q_2 registry;
    public final ContextWrapper context;

    public NetworkChangeCallback(final q_2 registry, final ContextWrapper context)
    {
        super();
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void onAvailable(final Network network)
    {
        final app.netstate.InitialNetworkState state =
                app.netstate.InitialNetworkState.capture(context);
        ((PublishSubject) registry.c).onNext(state);
    }

    @Override
    public void onLost(final Network network)
    {
        final app.netstate.InitialNetworkState state =
                app.netstate.InitialNetworkState.capture(context);
        ((PublishSubject) registry.c).onNext(state);
    }
}
