/*
 * Builds the arguments that DeviceDetailFragment reads in onCreate from the tagged device, then
 * adds that fragment on top of the device list so going back returns to the list.
 */
package app.devices;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.devicemanagement.DeviceManagementActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;

/**
 * Action 0 closes the activity; otherwise the clicked view's tag must be a BratatroDevice, whose
 * details open in a new fragment.
 */
public final class DeviceListClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceManagementActivity activity;

    public DeviceListClickListener(DeviceManagementActivity deviceManagementActivity, int action) {
        this.action = action;
        this.activity = deviceManagementActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DeviceManagementActivity deviceManagementActivity = this.activity;
        if (i == 0) {
            deviceManagementActivity.finish();
            return;
        }
        // A tag of another type throws ClassCastException, and a null tag fails on the name()
        // call.
        BratatroDevice bratatroDevice = (BratatroDevice) view.getTag();
        String name = bratatroDevice.name();
        String showText = bratatroDevice.deviceType().toShowText();
        // Every dash is replaced, so text like 1-2-3 is passed on as 1/2/3.
        String replace = bratatroDevice.lastConnectedAt().replace("-", "/");
        String id = bratatroDevice.id();
        // Marks the device as current when its ID equals the activity's currentDeviceId; a null
        // currentDeviceId gives false.
        boolean equals = bratatroDevice.id().equals(deviceManagementActivity.currentDeviceId);
        DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", name);
        bundle.putString("deviceType", showText);
        bundle.putString("addDate", replace);
        bundle.putString("deviceId", id);
        bundle.putBoolean("isCurrentDevice", equals);
        deviceDetailFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = deviceManagementActivity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // add keeps the list underneath instead of replacing it, and the class's simple name
        // serves as both the tag and the back-stack entry.
        transaction.add(R.id.deviceInfoContainer, deviceDetailFragment, DeviceDetailFragment.class.getSimpleName());
        transaction.addToBackStack(DeviceDetailFragment.class.getSimpleName());
        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }
}
