/*
 * Keeps the device management activity's list in step with three streams, by action. Action 0
 * takes the loaded device list and builds the adapter, and 1 applies a rename. Any other action
 * removes a deleted device and reports the new count as the activity result. The list and adapter
 * live on the activity, so actions 1 and 2 expect action 0 to have delivered them first.
 */
package app.devices;

import android.app.Activity;
import app.reader.notes.MultiTypeAdapter;

import android.content.Intent;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.user.devicemanagement.DeviceManagementActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;

import java.util.ArrayList;

import resource.Resource;

public final class DeviceListObserver implements Observer {
    public final int action;
    public final DeviceManagementActivity activity;

    public DeviceListObserver(DeviceManagementActivity deviceManagementActivity, int action) {
        this.action = action;
        this.activity = deviceManagementActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i = this.action;
        DeviceManagementActivity host = this.activity;
        if (i == 0) {
            Resource resource = (Resource) value;
            int ordinal = resource.status.ordinal();
            // Ordinal 0 installs the list, 1 hides progress and shows resource.message, 2 shows
            // progress, and 4 calls showErrorMessage; any other ordinal is ignored.
            if (ordinal == 0) {
                host.getProgressDialog().dismiss();
                host.devices = (ArrayList) resource.data;
                ArrayList arrayList = host.devices;
                DeviceListClickListener deviceListClickListener = new DeviceListClickListener(host, 1);
                String str = host.currentDeviceId;
                // The type 1 adapter receives the activity, the list, a listener with action 1
                // that opens device details, and the current device ID.
                MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(1);
                multiTypeAdapter.host = host;
                multiTypeAdapter.items = arrayList;
                multiTypeAdapter.extra = deviceListClickListener;
                multiTypeAdapter.userId = str;
                host.deviceAdapter = multiTypeAdapter;
                ((ListView) host.binding.accentStates).setAdapter(host.deviceAdapter);
                return;
            } else if (ordinal == 1) {
                host.getProgressDialog().dismiss();
                host.showMessage(resource.message);
                return;
            } else if (ordinal != 2) {
                if (ordinal != 4) {
                    return;
                }
                host.showErrorMessage();
                return;
            } else {
                host.getProgressDialog().show();
                return;
            }
        }
        if (i != 1) {
            // A device was deleted: drop it from the list and report the new count
            String deletedId = (String) value;
            // Compares each entry's ID with the deleted ID and removes matches by index.
            for (int index = 0; index < host.devices.size(); index++) {
                if (((BratatroDevice) host.devices.get(index)).id().equals(deletedId)) {
                    host.devices.remove(index);
                }
            }
            host.deviceAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // The count is taken after removal; for example, 3 devices with one deleted gives a
            // device_count of 2.
            intent.putExtra("device_count", host.devices.size());
            host.setResult(Activity.RESULT_OK, intent);
            return;
        }
        BratatroDevice bratatroDevice = (BratatroDevice) value;
        // Stops at the first device with the same ID and renames it in place. If none matches, the
        // list is unchanged but the adapter still refreshes.
        for (BratatroDevice device : (ArrayList<BratatroDevice>) host.devices) {
            if (device.id().equals(bratatroDevice.id())) {
                device.setName(bratatroDevice.name());
                break;
            }
        }
        host.deviceAdapter.notifyDataSetChanged();
    }
}
