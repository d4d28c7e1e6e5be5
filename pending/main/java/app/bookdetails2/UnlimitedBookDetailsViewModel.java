package app.bookdetails2;

import android.app.Application;

import androidx.lifecycle.z_2;

import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.bookdetails.BlacklistService;
import app.viewmodel.BaseViewModel;

/**
 * The fields are public and not set in the constructor. The consumers in this package read and
 * write them directly.
 */
public final class UnlimitedBookDetailsViewModel extends BaseViewModel {
    public BookDataStore favorRepository;
    public z_2 addFavorResult;
    public z_2 details;
    public BlacklistService navigator;
    public z_2 favorState;
    public z_2 loading3;
    public z_2 mediaFavorResult;
    public z_2 removeFavorResult;
    public ServiceRegistry unlimitedRepository;
    public z_2 tabIndicator;

    public UnlimitedBookDetailsViewModel(Application application) {
        super(application);
    }
}
