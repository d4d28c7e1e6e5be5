/*
 * Supplies objects on request from seven dependency providers stored at construction. The kind
 * decides both what get() builds and how each provider slot is read. Kind 0 builds a
 * MuseumBorrowViewModel, and any other kind builds a BookshelfDependencies. The field names do not
 * fix the type a slot returns; only the cast in each branch does. Each call to get() queries the
 * providers again and returns a new object, so callers that need one shared instance must keep it
 * themselves.
 */
package app.borrow;

import android.app.Application;

import io.reactivex.disposables.CompositeDisposable;

import app.db.BookDataStore;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf6.BookshelfDependencies;
import app.library2.ServiceRegistry;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.sync.DownloadManager;
import app.sync3.SyncController;
import inject.DependencyProvider;
import provider.ScopedProvider;

public final class MuseumViewModelProvider implements ScopedProvider {
    /**
     * This slot yields an Application in kind 0 but a ServiceRegistry in the other kinds.
     */
    public final DependencyProvider applicationProvider;
    public final DependencyProvider authProvider;
    public final DependencyProvider preferencesProvider;
    public final DependencyProvider cacheProvider;
    public final DependencyProvider databaseProvider;
    public final DependencyProvider downloadManagerProvider;
    public final DependencyProvider disposablesProvider;
    /**
     * 0 selects the museum view model; any other value selects the bookshelf dependencies.
     */
    public final int kind;

    public MuseumViewModelProvider(DependencyProvider applicationProvider,
                               DependencyProvider authProvider,
                               DependencyProvider preferencesProvider,
                               DependencyProvider cacheProvider,
                               DependencyProvider databaseProvider,
                               DependencyProvider downloadManagerProvider,
                               DependencyProvider disposablesProvider,
                               int kind) {
        this.kind = kind;
        this.applicationProvider = applicationProvider;
        this.authProvider = authProvider;
        this.preferencesProvider = preferencesProvider;
        this.cacheProvider = cacheProvider;
        this.databaseProvider = databaseProvider;
        this.downloadManagerProvider = downloadManagerProvider;
        this.disposablesProvider = disposablesProvider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // If a provider passed in the wrong slot returns another type, one of these casts
                // throws ClassCastException before anything is built.
                Application application = (Application) applicationProvider.get();
                ServiceRegistry api = (ServiceRegistry) authProvider.get();
                MuseumUserState cache = (MuseumUserState) preferencesProvider.get();
                BookDataStore dataStore = (BookDataStore) cacheProvider.get();
                SyncController preferences = (SyncController) databaseProvider.get();
                DownloadManager downloadManager = (DownloadManager) downloadManagerProvider.get();
                // All fifteen status LiveData fields get fresh, empty MutableLiveData objects, so
                // observers see no value until the view model posts one.
                MuseumBorrowViewModel viewModel = new MuseumBorrowViewModel(application);
                viewModel.borrowStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.returnStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.renewStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.favoriteStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.historyStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.reservationStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.museumStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.detailStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.summaryStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.userStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.coverStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.noteStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.listStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.refreshStatus = new androidx.lifecycle.MutableLiveData();
                viewModel.errorStatus = new androidx.lifecycle.MutableLiveData();
                // The services are assigned only after construction, so the view model's
                // constructor must not rely on them.
                viewModel.api = api;
                viewModel.cache = cache;
                viewModel.database = dataStore;
                viewModel.sync = preferences;
                viewModel.downloadManager = downloadManager;
                // The disposables provider is read last and assigned directly, so each new view
                // model gets whatever container that provider returns.
                viewModel.disposables = (CompositeDisposable) disposablesProvider.get();
                return viewModel;
            }
            default: {
                // Here the slots shift meaning: the first slot gives the API registry, and the
                // last gives the BookFileManager.
                ServiceRegistry api = (ServiceRegistry) applicationProvider.get();
                SyncController preferences = (SyncController) authProvider.get();
                BookArchiver cache = (BookArchiver) preferencesProvider.get();
                BookshelfDao database = (BookshelfDao) cacheProvider.get();
                DownloadManager downloadManager = (DownloadManager) databaseProvider.get();
                BookDataStore tracker = (BookDataStore) downloadManagerProvider.get();
                BookFileManager bookFileManager = (BookFileManager) disposablesProvider.get();
                // Six of the fetched objects go into the dependency holder, each under the field
                // name the holder declares.
                BookshelfDependencies bookshelfDependencies = new BookshelfDependencies();
                bookshelfDependencies.apiClient = api;
                bookshelfDependencies.progressStore = cache;
                bookshelfDependencies.preferences = database;
                bookshelfDependencies.localStorage = downloadManager;
                bookshelfDependencies.model = tracker;
                bookshelfDependencies.documentRepository = bookFileManager;
                return bookshelfDependencies;
            }
        }
    }
}
