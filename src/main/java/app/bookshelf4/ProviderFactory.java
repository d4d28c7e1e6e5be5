/*
 * Builds objects for dependency injection, with the kind fixed by which constructor was used. Kind
 * 0 creates a DashboardRepository from six providers. Kind 1 creates and wires a DownloadManager
 * from an ActionDispatcher and five providers. Each get call builds a new instance and calls every
 * provider it needs again, so whether parts are shared depends on those providers.
 */
package app.bookshelf4;

import android.app.Application;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.context.ActionDispatcher;
import app.sync.DownloadManager;
import inject.DependencyProvider;
import provider.ScopedProvider;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.library2.ServiceRegistry;
import app.db.BookDataStore;

import com.bratatro.mooreader.MooApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;

public final class ProviderFactory implements ScopedProvider {
    public final int kind;
    public final Object holder;
    /**
     * The provider field names fit kind 0 only. In kind 1 the same five slots carry, in order, the
     * data store, file manager, session manager, service registry and archiver.
     */
    public final DependencyProvider registryProvider; public final DependencyProvider bookshelfDaoProvider; public final DependencyProvider downloadManagerProvider; public final DependencyProvider bookDataStoreProvider; public final DependencyProvider applicationProvider;

    /**
     * Both constructors take six arguments and are told apart by the type of the first one. Here
     * it is a provider; in the other constructor it is an ActionDispatcher, which is then kept in
     * holder.
     */
    public ProviderFactory(DependencyProvider registryProvider, DependencyProvider bookshelfDaoProvider, DependencyProvider downloadManagerProvider, DependencyProvider bookDataStoreProvider, DependencyProvider applicationProvider, DependencyProvider holder) {
        this.kind = 0;
        this.registryProvider = registryProvider; this.bookshelfDaoProvider = bookshelfDaoProvider; this.downloadManagerProvider = downloadManagerProvider; this.bookDataStoreProvider = bookDataStoreProvider; this.applicationProvider = applicationProvider; this.holder = holder;
    }

    public ProviderFactory(ActionDispatcher dispatcher, DependencyProvider registryProvider, DependencyProvider bookshelfDaoProvider, DependencyProvider downloadManagerProvider, DependencyProvider bookDataStoreProvider, DependencyProvider applicationProvider) {
        this.kind = 1;
        this.holder = dispatcher;
        this.registryProvider = registryProvider; this.bookshelfDaoProvider = bookshelfDaoProvider; this.downloadManagerProvider = downloadManagerProvider; this.bookDataStoreProvider = bookDataStoreProvider; this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        switch (kind) {
        // bookshelfDaoProvider.get is called twice, for the second and for the last argument. The
        // holder must be a DependencyProvider that yields a SessionManager.
        case 0: return new DashboardRepository((ServiceRegistry) registryProvider.get(), (BookshelfDao) bookshelfDaoProvider.get(), (DownloadManager) downloadManagerProvider.get(), (BookDataStore) bookDataStoreProvider.get(), (Application) applicationProvider.get(), (SessionManager) ((DependencyProvider) holder).get(), (BookshelfDao) bookshelfDaoProvider.get());
        default: {
            // In this mode the providers supply the download manager's dependencies
            ActionDispatcher dispatcher = (ActionDispatcher) holder;
            BookDataStore dataStore = (BookDataStore) registryProvider.get();
            BookFileManager fileManager = (BookFileManager) bookshelfDaoProvider.get();
            SessionManager sessionManager = (SessionManager) downloadManagerProvider.get();
            ServiceRegistry registry = (ServiceRegistry) bookDataStoreProvider.get();
            BookArchiver archiver = (BookArchiver) applicationProvider.get();
            MooApplication application = (MooApplication) dispatcher.target;
            // Each call starts the manager with an empty active-download map and id sets, zero
            // reserved bytes for both storages, and its own new single-thread executor. The
            // application comes from the dispatcher's target, which must be a MooApplication.
            DownloadManager downloadManager = new DownloadManager();
            downloadManager.activeDownloads = new HashMap<>();
            downloadManager.executor = Executors.newSingleThreadExecutor();
            downloadManager.reservedBytes = 0L;
            downloadManager.reservedSdBytes = 0L;
            downloadManager.pendingIds = new HashSet<>();
            downloadManager.completedIds = new HashSet<>();
            downloadManager.application = application;
            downloadManager.database = dataStore;
            downloadManager.downloadSources = fileManager;
            downloadManager.storagePaths = sessionManager;
            downloadManager.apiClient = registry;
            downloadManager.downloadStore = archiver;
            return downloadManager;
        }
        }
    }
}
