/*
 * Builds, on each get(), a new object of the kind chosen by switchId, pulling its dependencies
 * from three providers. Cases 0 and 1 construct a request holder and a book archiver. Cases 2 to 4
 * and the default construct view models by calling the constructor with the Application, then
 * assigning LiveData holders, a repository or preference store, and a CompositeDisposable to
 * public fields. Providers are queried each time get() runs, so whether two built objects share a
 * dependency depends on what each provider returns.
 */
package app.review;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;

import app.account.SessionManager;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.devices.DeviceDetailViewModel;
import app.devices.DeviceListViewModel;
import app.library2.ServiceRegistry;
import app.profile.DeviceExceededViewModel;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import audiobook.actions.PlayerViewModel;
import app.context.ActionDispatcher;
import inject.DependencyProvider;
import provider.ScopedProvider;

public final class ViewModelFactory implements ScopedProvider {
    // Selects which object get() builds
    public final int switchId;

    /**
     * Each case reads first, second and third in that order and casts each to its own expected
     * type. Swapping providers therefore fails with ClassCastException at get() time rather than
     * at construction.
     */
    public final DependencyProvider firstProvider;
    public final DependencyProvider secondProvider;
    public final DependencyProvider thirdProvider;

    public ViewModelFactory(DependencyProvider dependencyProvider, DependencyProvider dependencyProvider2, DependencyProvider dependencyProvider3, int i) {
        this.switchId = i;
        this.firstProvider = dependencyProvider;
        this.secondProvider = dependencyProvider2;
        this.thirdProvider = dependencyProvider3;
    }

    /**
     * Fixes switchId at 1, so get() on an instance made this way always builds a BookArchiver.
     */
    public ViewModelFactory(ActionDispatcher module, DependencyProvider dependencyProvider, DependencyProvider dependencyProvider2, DependencyProvider dependencyProvider3) {
        this.switchId = 1;
        this.firstProvider = dependencyProvider;
        this.secondProvider = dependencyProvider2;
        this.thirdProvider = dependencyProvider3;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            // Builds the holder used as ReviewViewModel.apiHolder. Only serviceRegistry is set on
            // it, and every review request goes through that registry's service.
            case 0: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                Application application = (Application) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                ServiceRegistry serviceRegistry = (ServiceRegistry) obj2;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                SessionManager sessionManager = (SessionManager) obj3;
                // A new holder per call, so two get() calls give two holders that share whatever
                // registry the provider returned.
                CancelClickListener cancelClickListener = new CancelClickListener();
                cancelClickListener.serviceRegistry = serviceRegistry;
                return cancelClickListener;
            }
            // The archiver receives its three dependencies in provider order: data store, file
            // manager, session manager.
            case 1: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                BookDataStore bookDataStore = (BookDataStore) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                BookFileManager bookFileManager = (BookFileManager) obj2;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                return new BookArchiver(bookDataStore, bookFileManager, (SessionManager) obj3);
            }
            case 2: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                Application application = (Application) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                ServiceRegistry serviceRegistry = (ServiceRegistry) obj2;
                // Fields are assigned after the constructor returns, so the view model's
                // constructor must not depend on the values of state, repository or disposables
                // assigned below.
                DeviceExceededViewModel deviceExceededViewModel = new DeviceExceededViewModel( application );
                // Each view model gets its own new MutableLiveData holders. The CompositeDisposable comes from
                // the third provider, so whether it is shared depends on that provider.
                deviceExceededViewModel.state = new MutableLiveData();
                deviceExceededViewModel.repository = serviceRegistry;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                deviceExceededViewModel.disposables = (CompositeDisposable)obj3;
                return deviceExceededViewModel;
            }
            case 3: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                Application application = (Application) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                ServiceRegistry serviceRegistry = (ServiceRegistry) obj2;
                DeviceDetailViewModel deviceDetailViewModel = new DeviceDetailViewModel( application );
                // Same wiring as case 2, with detail and save holders instead of a single state
                // holder.
                deviceDetailViewModel.detailLiveData = new MutableLiveData();
                deviceDetailViewModel.saveLiveData = new MutableLiveData();
                deviceDetailViewModel.repository = serviceRegistry;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                deviceDetailViewModel.disposables = (CompositeDisposable)obj3;
                return deviceDetailViewModel;
            }
            case 4: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                Application application = (Application) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                ServiceRegistry serviceRegistry = (ServiceRegistry) obj2;
                DeviceListViewModel deviceListViewModel = new DeviceListViewModel( application );
                // Each built view model gets three new holders, none shared with another instance.
                deviceListViewModel.devicesLiveData = new MutableLiveData();
                deviceListViewModel.renameLiveData = new MutableLiveData();
                deviceListViewModel.deleteLiveData = new MutableLiveData();
                deviceListViewModel.repository = serviceRegistry;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                deviceListViewModel.disposables = (CompositeDisposable)obj3;
                return deviceListViewModel;
            }
            // Any switchId other than 0 to 4, negatives included, builds a PlayerViewModel. Here
            // the second provider must supply a UserPreferenceStore, not a ServiceRegistry as in
            // cases 0 and 2 to 4.
            default: {
                DependencyProvider dependencyProvider = this.firstProvider;
                Object obj = dependencyProvider.get();
                Application application = (Application) obj;
                DependencyProvider dependencyProvider2 = this.secondProvider;
                Object obj2 = dependencyProvider2.get();
                UserPreferenceStore userPreferenceStore = (UserPreferenceStore) obj2;
                PlayerViewModel playerViewModel = new PlayerViewModel( application );
                playerViewModel.preferenceStore = userPreferenceStore;
                DependencyProvider dependencyProvider3 = this.thirdProvider;
                Object obj3 = dependencyProvider3.get();
                // The third provider must yield a CompositeDisposable here and in cases 2 to 4,
                // but a SessionManager in cases 0 and 1.
                playerViewModel.disposables = (CompositeDisposable)obj3;
                return playerViewModel;
            }
        }
    }
}
