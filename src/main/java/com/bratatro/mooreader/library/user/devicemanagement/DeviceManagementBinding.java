package com.bratatro.mooreader.library.user.devicemanagement;

import android.view.View;
import android.widget.ListView;

/**
 * The views of the device list that DeviceManagementActivity and app.devices.DeviceListObserver
 * use; accentStates is the list of devices.
 */
public final class DeviceManagementBinding {
    public View root;
    public ListView accentStates;
}
