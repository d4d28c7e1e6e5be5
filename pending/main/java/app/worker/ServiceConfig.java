package app.worker;

import app.cache.CacheStore;

import app.database.DatabaseHelper;

import app.events.EventStore;

import app.sync2.RetryHandler;

import app.transport2.TransportRuntime;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Holds the executor and the services used for background work.
 */
public final class ServiceConfig implements TaskRunner
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Logger named after the TransportRuntime class.
     */
    public static final Logger LOG = Logger.getLogger(TransportRuntime.class.getName());

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final Executor executor;

    public final CacheStore cacheStore;

    /**
     * ServiceConfigFactory fills this from its pageLoaderProvider, so field and provider names do
     * not line up.
     */
    public final RetryHandler retryHandler;

    public final DatabaseHelper databaseHelper;

    public final EventStore eventStore;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public API
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public ServiceConfig(
            Executor executor,
            CacheStore cacheStore,
            RetryHandler retryHandler,
            DatabaseHelper databaseHelper,
            EventStore eventStore)
    {
        // References are stored exactly as passed, with no null checks. All fields are final, so
        // the set of services is fixed once constructed.
        this.executor = executor;
        this.cacheStore = cacheStore;
        this.retryHandler = retryHandler;
        this.databaseHelper = databaseHelper;
        this.eventStore = eventStore;
    }
}
