/*
 * View model for the bookshelf screen whose fields stay null after construction; ViewModelFactory
 * fills them in, including the shared state LiveData.
 */
package app.bookshelf3;

import app.library.LibraryTagRepository;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

public final class BookshelfViewModel extends BaseViewModel {
    public Application application;
    public NetworkStatus repository;
    public LibraryTagRepository settings;
    public MutableLiveData state;

    public BookshelfViewModel(Application application2) {
        super(application2);
    }
}
