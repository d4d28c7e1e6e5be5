package app.devices;

import android.app.Application;

import androidx.lifecycle.z_2;

import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

/**
 * Holds the detail and save result streams that DeviceDetailFragment observes.
 */
public final class DeviceDetailViewModel extends BaseViewModel {
    public z_2 detailLiveData;
    public ServiceRegistry repository;
    public z_2 saveLiveData;

    public DeviceDetailViewModel(Application application) {
        super(application);
    }
}
