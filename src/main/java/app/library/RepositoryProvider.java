/*
 * Builds one of two objects on each get call, chosen by kind, from four injected providers. Kind 0
 * makes a LibraryTagRepository, and any other kind makes an AppSettingViewModel. The four provider
 * slots carry different types for each kind, so the order in which they are passed to the
 * constructor must match the kind.
 */
package app.library;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.settings.ui.AppSettingViewModel;

import io.reactivex.disposables.CompositeDisposable;

import inject.DependencyProvider;
import provider.ScopedProvider;

public final class RepositoryProvider implements ScopedProvider {
    public final int kind;
    public final DependencyProvider clientProvider;
    public final DependencyProvider databaseProvider;
    public final DependencyProvider storageProvider;
    public final DependencyProvider contextProvider;

    public RepositoryProvider(DependencyProvider clientProvider, DependencyProvider databaseProvider, DependencyProvider storageProvider, DependencyProvider contextProvider, int kind) {
        this.kind = kind;
        this.clientProvider = clientProvider;
        this.databaseProvider = databaseProvider;
        this.storageProvider = storageProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                // The slots in order give the service registry, the data store, the bookshelf DAO
                // and the application, matching the repository constructor.
                ServiceRegistry apiClient2 = (ServiceRegistry) this.clientProvider.get();
                BookDataStore mooDataStore = (BookDataStore) this.databaseProvider.get();
                BookshelfDao bookshelfDao = (BookshelfDao) this.storageProvider.get();
                Application application = (Application) this.contextProvider.get();
                return new LibraryTagRepository(apiClient2, mooDataStore, bookshelfDao, application);
            }
            default: {
                // Here the slots shift. The first gives the Application, the second the preference
                // store and the third a service registry. The fourth gives the CompositeDisposable
                // that is set on the view model.
                Application application2 = (Application) this.clientProvider.get();
                UserPreferenceStore userPreferenceStore = (UserPreferenceStore) this.databaseProvider.get();
                ServiceRegistry apiClient22 = (ServiceRegistry) this.storageProvider.get();
                AppSettingViewModel appSettingViewModel = new AppSettingViewModel(application2);
                new MutableLiveData();
                appSettingViewModel.settingsRepository = userPreferenceStore;
                appSettingViewModel.disposables = (CompositeDisposable) this.contextProvider.get();
                return appSettingViewModel;
            }
        }
    }
}
