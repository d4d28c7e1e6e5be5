/*
 * Holds the two Resource streams DeviceDetailFragment observes, detailLiveData and saveLiveData,
 * plus a repository reference; none of them is assigned in this class.
 */
package app.devices;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

public final class DeviceDetailViewModel extends BaseViewModel {
    public MutableLiveData detailLiveData;
    public ServiceRegistry repository;
    public MutableLiveData saveLiveData;

    public DeviceDetailViewModel(Application application) {
        super(application);
    }
}
