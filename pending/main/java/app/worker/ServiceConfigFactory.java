package app.worker;

import app.cache.CacheStore;

import app.database.DatabaseHelper;

import app.events.EventStore;

import app.inject.SupplierFactory;

import inject.DependencyProvider;

import app.sync2.RetryHandler;

import app.transport2.SwitchingProvider;

import java.util.concurrent.Executor;

/**
 * Supplies a new ServiceConfig on each get(), with nothing cached between calls.
 */
public final class ServiceConfigFactory implements SupplierFactory {
  public final DependencyProvider executorProvider;

  public final DependencyProvider cacheStoreProvider;

  public final SwitchingProvider pageLoaderProvider;

  public final DependencyProvider pageCacheHolderProvider;

  public final DependencyProvider syncClientProvider;

  public ServiceConfigFactory(
      DependencyProvider executorProvider,
      DependencyProvider cacheStoreProvider,
      SwitchingProvider pageLoaderProvider,
      DependencyProvider pageCacheHolderProvider,
      DependencyProvider syncClientProvider) {
    this.executorProvider = executorProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.pageLoaderProvider = pageLoaderProvider;
    this.pageCacheHolderProvider = pageCacheHolderProvider;
    this.syncClientProvider = syncClientProvider;
  }

  @Override
  public final Object get() {
    // Casts follow the ServiceConfig constructor order: pageLoaderProvider must yield the
    // RetryHandler, pageCacheHolderProvider the DatabaseHelper and syncClientProvider the
    // EventStore. A provider of another type throws ClassCastException here.
    return new ServiceConfig((Executor) executorProvider.get(), (CacheStore) cacheStoreProvider.get(), (RetryHandler) pageLoaderProvider.get(), (DatabaseHelper) pageCacheHolderProvider.get(), (EventStore) syncClientProvider.get());
  }
}
