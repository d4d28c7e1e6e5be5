/*
 * Holds the LiveData outputs and data sources that the favourite consumers and observers in this
 * package read and write. The constructor only forwards the Application, so every field stays null
 * until it is assigned from outside, and each must be set before a consumer uses it.
 */
package app.bookdetails2;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.bookdetails.BlacklistService;
import app.viewmodel.BaseViewModel;

public final class UnlimitedBookDetailsViewModel extends BaseViewModel {
    public BookDataStore favorRepository;
    public MutableLiveData addFavorResult;
    public MutableLiveData details;
    public BlacklistService navigator;
    public MutableLiveData favorState;
    public MutableLiveData loading3;
    public MutableLiveData mediaFavorResult;
    public MutableLiveData removeFavorResult;
    public ServiceRegistry unlimitedRepository;
    public MutableLiveData tabIndicator;

    public UnlimitedBookDetailsViewModel(Application application) {
        super(application);
    }
}
