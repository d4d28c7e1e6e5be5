package events;

import android.net.NetworkInfo;

import app.netstate.InitialNetworkState;
import app.reader.ui.ScribbleSyncManager;
import io.reactivex.functions.Consumer;

/**
 * Consumer chosen by kind. Kind 7 takes the connectivity states NetworkMonitor.observeConnectivity
 * publishes to the reader's ScribbleSyncManager (subscribed in onResume, disposed in onPause).
 */
public final class EventConsumer implements Consumer {
    public final Object target;
    public final int kind;

    public EventConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 7: {
                ScribbleSyncManager manager = (ScribbleSyncManager) this.target;
                InitialNetworkState state = (InitialNetworkState) value;
                // Connected: the manager is ready again (onPause cleared it) and fetches the
                // book's annotations; loadBook returns early while a fetch runs or no book is set.
                if (state.state == NetworkInfo.State.CONNECTED) {
                    manager.ready = true;
                    manager.loadBook(manager.book, manager.readingKey);
                } else {
                    manager.ready = false;
                }
                return;
            }
            default:
                return;
        }
    }
}
