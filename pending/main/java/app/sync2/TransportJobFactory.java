package app.sync2;

import app.guard.EventStore;
import app.inject.SupplierFactory;
import inject.DependencyProvider;
import app.storage.DatabaseHelper;
import app.transport2.SwitchingProvider;

import java.util.concurrent.Executor;

/**
 * Each get() resolves all four providers again and builds a new BookDetailsViewModel. Providers
 * must yield the cast types in this order, or get() throws ClassCastException.
 */
public final class TransportJobFactory implements SupplierFactory {

    public final DependencyProvider executorSource;
    public final DependencyProvider storeSource;
    public final SwitchingProvider helperSource;
    public final DependencyProvider settingsSource;

    public TransportJobFactory(
            DependencyProvider executor,
            DependencyProvider store,
            SwitchingProvider helper,
            DependencyProvider settings) {

        this.executorSource = executor;
        this.storeSource = store;
        this.helperSource = helper;
        this.settingsSource = settings;
    }

    @Override
    public final Object get() {
        Executor executor = (Executor) executorSource.get();
        DatabaseHelper store = (DatabaseHelper) storeSource.get();
        HighlightsAdapter adapter = (HighlightsAdapter) helperSource.get();
        EventStore settings = (EventStore) settingsSource.get();

        return new BookDetailsViewModel(executor, store, adapter, settings);
    }
}
