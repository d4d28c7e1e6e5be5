package app.transport2;

import android.content.Context;

import app.inject.SupplierFactory;
import app.sync2.EventTask;
import app.sync2.EventTaskFactory;
import app.sync2.RetryHandler;
import app.sync2.SyncDispatcher;
import app.sync2.TransportExecutor;
import app.sync2.TransportJobFactory;
import app.worker.ServiceConfig;
import app.worker.ServiceConfigFactory;
import clock.UptimeClock;
import database.DatabaseHelper;
import media.loader.Registry;
import inject.DependencyProvider;

/**
 * One provider class builds different objects depending on id. 0 builds a TransportRuntime and any
 * other id builds a RetryHandler.
 */
public final class SwitchingProvider implements SupplierFactory {
    public final SupplierFactory delegate;
    public final int id;
    public final DependencyProvider contextProvider;
    public final DependencyProvider dataProvider;

    public SwitchingProvider(DependencyProvider contextProvider, DependencyProvider dataProvider, SupplierFactory delegateProvider, int switchId) {
        this.id = switchId;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
        this.delegate = delegateProvider;
    }

    @Override
    public final Object get() {
        // The three providers mean different things per id: config, event task and executor for 0,
        // and context, database helper and sync dispatcher otherwise. Each get builds a new
        // object.
        switch (this.id) {
            case 0:
                {
                    Registry systemClockInstance = new Registry(9);
                    UptimeClock monotonicClock = new UptimeClock(8);
                    // For id 0 the providers must be these concrete factory types, or the casts
                    // throw ClassCastException.
                    ServiceConfig serviceConfig = (ServiceConfig)((ServiceConfigFactory)this.contextProvider).get();
                    EventTask eventTask = (EventTask)((EventTaskFactory)this.dataProvider).get();
                    TransportExecutor transportExecutor = (TransportExecutor)((TransportJobFactory)this.delegate).get();
                    return new TransportRuntime(systemClockInstance, monotonicClock, serviceConfig, eventTask, transportExecutor);
                }
            default:
                {
                    Context applicationContext = (Context)this.contextProvider.get();
                    DatabaseHelper databaseHelper = (DatabaseHelper)this.dataProvider.get();
                    SyncDispatcher syncDispatcher = (SyncDispatcher)((BadgeItemListener)this.delegate).get();
                    return new RetryHandler(applicationContext, databaseHelper, syncDispatcher);
                }
        }
    }
}
