/*
 * Builds one of three reader objects per get() call: a NetworkMonitor for kind 0, an EpubServer
 * for kind 2, and a BrightnessDialog for every other kind, including 1 and the 3 set by the
 * three-argument constructor. The module and both providers are cast to kind-specific types only
 * at call time, so a wrong pairing fails when get() runs, not at construction. Each call
 * constructs a new object.
 */
package app.di;

import android.app.Application;

import app.account.ConnectivityTracker;
import app.bookshelf.prefs.SearchHistoryStore;
import app.context.ActionDispatcher;
import app.pagination.EpubBookLoader;
import app.reader.NetworkMonitor;
import app.settings.ReaderSettings;
import app.reader.ui.ReaderActivityHolder;
import app.sync.EpubServer;
import brightness.BrightnessDialog;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import epub.KeyHelper;
import inject.DependencyProvider;
import io.reactivex.disposables.CompositeDisposable;
import provider.ScopedProvider;

/**
 * Creates reader dependencies from a module object and two providers; {@code kind} selects which one is built.
 */
public final class ReaderProvider implements ScopedProvider {

    public final int kind;
    /**
     * The expected type depends on kind: ActionDispatcher for 0, ReaderActivityHolder for 2,
     * AppServiceProvider for anything else.
     */
    public final Object module;
    public final DependencyProvider provider;
    public final DependencyProvider provider2;

    public ReaderProvider(Object module, DependencyProvider provider, DependencyProvider provider2, int kind) {
        this.module = module;
        this.provider = provider;
        this.provider2 = provider2;
        this.kind = kind;
    }

    /**
     * The argument order differs from the four-argument constructor, with provider first and
     * module second; kind is fixed at 3, which reaches the default branch.
     */
    public ReaderProvider(DependencyProvider provider, AppServiceProvider module, DependencyProvider provider2) {
        this.kind = 3;
        this.provider = provider;
        this.module = module;
        this.provider2 = provider2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                ActionDispatcher appModule = (ActionDispatcher) module;
                SearchHistoryStore searchHistory = (SearchHistoryStore) provider.get();
                // provider2 must yield a ConnectivityTracker, as RepositoryProvider kind 1
                // creates.
                ConnectivityTracker tracker = (ConnectivityTracker) provider2.get();
                MooApplication application = (MooApplication) appModule.target;
                return new NetworkMonitor(application, tracker);
            }
            case 2: {
                ReaderActivityHolder holder = (ReaderActivityHolder) module;
                // provider yields the reader's book loader (ServiceProvider kind 3).
                EpubBookLoader bookContent = (EpubBookLoader) provider.get();
                KeyHelper keyHelper = (KeyHelper) provider2.get();
                ReaderActivity activity = holder.activity;
                EpubServer server = new EpubServer();
                // The server's context is the activity the holder references at call time, not the
                // application.
                server.context = activity;
                server.bookContent = bookContent;
                server.bookData = keyHelper;
                return server;
            }
            default: {
                // Here provider supplies the Application, the module, cast to AppServiceProvider,
                // supplies ReaderSettings as kind 10 of that class builds, and provider2 supplies
                // the CompositeDisposable.
                Application application = (Application) provider.get();
                ReaderSettings settings = (ReaderSettings) ((AppServiceProvider) module).get();
                BrightnessDialog dialog = new BrightnessDialog(application);
                dialog.readerSettings = settings;
                dialog.disposables = (CompositeDisposable) provider2.get();
                return dialog;
            }
        }
    }
}
