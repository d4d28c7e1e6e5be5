package app.devices;

import android.app.Application;

import androidx.lifecycle.z_2;

import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

/**
 * Shared list state; the detail screen posts rename and delete results into it.
 */
public final class DeviceListViewModel extends BaseViewModel {
    public z_2 deleteLiveData;
    public z_2 devicesLiveData;
    public ServiceRegistry repository;
    public z_2 renameLiveData;

    public DeviceListViewModel(Application application) {
        super(application);
    }
}
