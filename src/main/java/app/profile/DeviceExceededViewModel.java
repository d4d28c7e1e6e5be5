/*
 * Holds a service registry reference and a LiveData state for the device-limit screen; the
 * fragment observes state, and this class itself assigns neither field.
 */
package app.profile;

import android.app.Application;

import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

public final class DeviceExceededViewModel extends BaseViewModel {
    public ServiceRegistry repository;
    public androidx.lifecycle.MutableLiveData state;

    public DeviceExceededViewModel(Application application) {
        super(application);
    }
}
