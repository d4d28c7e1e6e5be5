/*
 * Builds a new BlacklistStore for kind 0, a ConnectivityTracker for kind 1 or a MuseumUserState
 * for any other kind on each get(), and every collection it assigns starts empty. Nothing is
 * cached here, so callers that need one shared instance must keep the first result.
 */
package app.di;

import app.account.ConnectivityTracker;
import app.borrow.MuseumUserState;
import app.context.ActionDispatcher;
import app.notification.BlacklistStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import provider.ScopedProvider;

/**
 * Creates dependencies that need no module state; {@code kind} selects which one is built.
 */
public final class RepositoryProvider implements ScopedProvider {

    public final int kind;

    public RepositoryProvider(ActionDispatcher module, int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                BlacklistStore store = new BlacklistStore();
                store.rules = new ArrayList<>();
                return store;
            }
            case 1:
                return new ConnectivityTracker();
            // Any kind other than 0 and 1, e.g. 2 or -1, lands here.
            default: {
                // All twelve collection fields are assigned before the state is returned: seven
                // lists, two maps and three sets, so none of them is left null by this provider.
                MuseumUserState state = new MuseumUserState();
                state.userItems = new ArrayList<>();
                state.myReservations = new ArrayList<>();
                state.museumItems = new ArrayList<>();
                state.museumFilters = new ArrayList<>();
                state.museumCategories = new ArrayList<>();
                state.museumTags = new ArrayList<>();
                state.museumSearchResults = new ArrayList<>();
                state.itemsByBookId = new HashMap<>();
                state.museumCategoriesById = new HashMap<>();
                state.borrowedBookIds = new HashSet<>();
                state.reservedBookIds = new HashSet<>();
                state.collectedBookIds = new HashSet<>();
                new ArrayList<>();
                new ArrayList<>();
                return state;
            }
        }
    }
}
