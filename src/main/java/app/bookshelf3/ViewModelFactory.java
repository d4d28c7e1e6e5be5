/*
 * Builds view models for dependency injection: kind 0 yields a BookshelfViewModel and any other
 * kind a TagViewModel. Each get() call pulls the Application, a NetworkStatus, a
 * LibraryTagRepository and a CompositeDisposable from the four injected providers. It then
 * constructs a new view model and assigns its fields afterwards, because the view model
 * constructors take only the Application.
 */
package app.bookshelf3;

import provider.ScopedProvider;
import app.library.LibraryTagRepository;
import app.library.RepositoryProvider;
import app.library.TagViewModel;
import app.network.NetworkStatus;
import inject.DependencyProvider;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public final class ViewModelFactory implements ScopedProvider {
    public final int kind;
    public final DependencyProvider applicationProvider;
    public final DependencyProvider disposablesProvider;
    public final DependencyProvider repositoryProvider;
    public final RepositoryProvider settingsProvider;

    /**
     * Parameter order matters: the first provider gives the Application, the second the
     * NetworkStatus, the RepositoryProvider the LibraryTagRepository, and the last the
     * CompositeDisposable.
     */
    public ViewModelFactory(DependencyProvider depProvider, DependencyProvider repositoryProvider2, RepositoryProvider repositoryProvider3, DependencyProvider depProvider2, int kind) {
        this.kind = kind;
        this.applicationProvider = depProvider;
        this.repositoryProvider = repositoryProvider2;
        this.settingsProvider = repositoryProvider3;
        this.disposablesProvider = depProvider2;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        DependencyProvider depProvider = this.disposablesProvider;
        RepositoryProvider repositoryProvider = this.settingsProvider;
        DependencyProvider depProvider2 = this.repositoryProvider;
        DependencyProvider depProvider3 = this.applicationProvider;
        switch (i) {
            case 0:
                Application application = (Application) depProvider3.get();
                NetworkStatus networkStatus = (NetworkStatus) depProvider2.get();
                LibraryTagRepository libraryRepository = (LibraryTagRepository) repositoryProvider.get();
                BookshelfViewModel bookshelfViewModel = new BookshelfViewModel(application);
                // Fields are set right after construction, because the constructor leaves state,
                // repository and settings unset; nothing may read them before get() returns.
                bookshelfViewModel.state = new MutableLiveData();
                // The NetworkStatus goes into the field named repository, and the tag repository
                // goes into settings.
                bookshelfViewModel.repository = networkStatus;
                bookshelfViewModel.settings = libraryRepository;
                bookshelfViewModel.application = application;
                bookshelfViewModel.disposables = (CompositeDisposable) depProvider.get();
                return bookshelfViewModel;
            default:
                Application application2 = (Application) depProvider3.get();
                NetworkStatus networkStatus2 = (NetworkStatus) depProvider2.get();
                LibraryTagRepository libraryRepository2 = (LibraryTagRepository) repositoryProvider.get();
                TagViewModel tagViewModel = new TagViewModel(application2);
                tagViewModel.tagsLiveData = new MutableLiveData();
                tagViewModel.resultLiveData = new MutableLiveData();
                tagViewModel.filterLiveData = new MutableLiveData();
                tagViewModel.searchLiveData = new MutableLiveData();
                // A TagViewModel starts with an empty tag list, page 0 and four fresh LiveData
                // holders, so each instance begins paging from the start with no cached results.
                tagViewModel.tags = new ArrayList();
                tagViewModel.page = 0;
                tagViewModel.repository = networkStatus2;
                tagViewModel.tagRepository = libraryRepository2;
                tagViewModel.application = application2;
                tagViewModel.disposables = (CompositeDisposable) depProvider.get();
                return tagViewModel;
        }
    }
}
