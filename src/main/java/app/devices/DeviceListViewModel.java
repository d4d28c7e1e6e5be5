/*
 * Activity-scoped holder for the device list stream, the delete and rename streams that
 * DeviceDetailObserver posts to, and a repository reference; none of them is assigned in this
 * class.
 */
package app.devices;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

public final class DeviceListViewModel extends BaseViewModel {
    public MutableLiveData deleteLiveData;
    public MutableLiveData devicesLiveData;
    public ServiceRegistry repository;
    public MutableLiveData renameLiveData;

    public DeviceListViewModel(Application application) {
        super(application);
    }
}
