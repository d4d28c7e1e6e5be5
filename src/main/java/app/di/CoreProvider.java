/*
 * Builds a BookFileManager for kind 0 or a BaseViewModel for any other kind, on each get(), from a
 * module object and one provider whose expected types change with kind. Both are held as Object
 * and DependencyProvider, so a mismatched pairing shows up only as a ClassCastException when get()
 * runs.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import app.book.StoragePaths;
import app.context.ActionDispatcher;
import app.reader.BookFileManager;
import app.viewmodel.BaseViewModel;
import com.bratatro.mooreader.MooApplication;
import inject.DependencyProvider;
import io.reactivex.disposables.CompositeDisposable;
import provider.ScopedProvider;

/**
 * Creates a {@link BookFileManager} (kind 0) or a {@link BaseViewModel} (any other kind).
 */
public final class CoreProvider implements ScopedProvider {

    public final int kind;
    /**
     * An ActionDispatcher for kind 0 and an AppServiceProvider for any other kind.
     */
    public final Object module;
    public final DependencyProvider provider;

    public CoreProvider(Object module, DependencyProvider provider, int kind) {
        this.module = module;
        this.provider = provider;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                ActionDispatcher appModule = (ActionDispatcher) module;
                StoragePaths storagePaths = (StoragePaths) provider.get();
                // The manager is given the application context returned by getApplicationContext,
                // not the application object itself.
                Context applicationContext = ((MooApplication) appModule.target).getApplicationContext();
                BookFileManager manager = new BookFileManager();
                manager.storage = storagePaths;
                manager.context = applicationContext;
                return manager;
            }
            default: {
                // Any kind except 0 lands here, including 1; the module must yield the
                // Application, as AppServiceProvider kind 1 does, and provider must be an
                // AppServiceProvider yielding a CompositeDisposable, as kind 3 does with a new one
                // per call.
                Application application = (Application) ((AppServiceProvider) module).get();
                BaseViewModel viewModel = new BaseViewModel(application);
                viewModel.disposables = (CompositeDisposable) ((AppServiceProvider) provider).get();
                return viewModel;
            }
        }
    }
}
