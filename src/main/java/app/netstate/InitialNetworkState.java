package app.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A snapshot of the active network's state, published to the connectivity observers
 * (NetworkMonitor, NetworkChangeCallback, ActionReceiver case 10).
 */
public final class InitialNetworkState {
    public final NetworkInfo.State state;

    public InitialNetworkState(NetworkInfo.State state) {
        this.state = state;
    }

    /**
     * No active network reads as DISCONNECTED.
     */
    public static InitialNetworkState capture(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return new InitialNetworkState(info == null ? NetworkInfo.State.DISCONNECTED : info.getState());
    }

    /**
     * Doze without a battery optimisation exemption: the app has no network.
     */
    public static InitialNetworkState restricted() {
        return new InitialNetworkState(NetworkInfo.State.DISCONNECTED);
    }
}
