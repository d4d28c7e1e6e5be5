package app.di;

import app.account.ConnectivityTracker;
import app.borrow.MuseumUserState;
import app.context.ActionDispatcher;
import app.notification.BlacklistStore;
import java.util.ArrayList;
import provider.ScopedProvider;

/**
 * Creates dependencies that need no module state; {@code kind} selects which one is built.
 */
public final class RepositoryProvider implements ScopedProvider {

    public final int kind;

    /**
     * The module argument is not stored. Every kind here is built from kind alone.
     */
    public RepositoryProvider(ActionDispatcher module, int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        // Only 0 and 1 have their own case. Any other value builds a MuseumUserState.
        switch (kind) {
            case 0: {
                BlacklistStore store = new BlacklistStore();
                // The blacklist starts empty on every call.
                store.rules = new ArrayList<>();
                return store;
            }
            case 1:
                return new ConnectivityTracker();
            default: {
                // Every collection starts empty (MuseumUserState creates its own), and each call
                // returns a fresh state object.
                MuseumUserState state = new MuseumUserState();
                new ArrayList<>();
                new ArrayList<>();
                return state;
            }
        }
    }
}
