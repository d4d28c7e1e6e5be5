/*
 * Turns the detail view model's Resource updates into UI changes on DeviceDetailFragment. Both
 * actions handle status ordinals 1, 2 and 4 the same way and ignore ordinal 3 and above 4. Ordinal
 * 1 hides the dialog and shows resource.message, ordinal 2 shows the dialog, and ordinal 4 opens
 * login. They differ on ordinal 0: action 0 applies a rename and any other action completes a
 * delete.
 */
package app.devices;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import resource.Resource;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;

public final class DeviceDetailObserver implements Observer {
    public final int action;
    public final DeviceDetailFragment fragment;

    public DeviceDetailObserver(DeviceDetailFragment deviceDetailFragment, int action) {
        this.action = action;
        this.fragment = deviceDetailFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i = this.action;
        Resource resource = (Resource) value;
        // On ordinal 0, the ID in resource.data is posted to the shared list model's
        // deleteLiveData before going back, which lets the list drop that entry.
        if (i != 0) {
            int ordinal = resource.status.ordinal();
            DeviceDetailFragment detailFragment = this.fragment;
            if (ordinal == 0) {
                detailFragment.ensureDialog().dismiss();
                detailFragment.listViewModel.deleteLiveData.setValue((String) resource.data);
                ((LibraryBaseActivity) detailFragment.getActivity()).onBackPressed();
                return;
            } else if (ordinal == 1) {
                detailFragment.ensureDialog().dismiss();
                detailFragment.showMessage(resource.message);
                return;
            } else if (ordinal != 2) {
                if (ordinal != 4) {
                    return;
                }
                detailFragment.openLogin();
                return;
            } else {
                detailFragment.ensureDialog().show();
                return;
            }
        }
        int ordinal2 = resource.status.ordinal();
        DeviceDetailFragment detailFragment2 = this.fragment;
        // resource.data is taken as the new device name; it is stored, shown, and sent to the list
        // as a BratatroDevice holding only the ID and that name, so the list can find and rename
        // the matching entry.
        if (ordinal2 == 0) {
            detailFragment2.ensureDialog().dismiss();
            detailFragment2.deviceName = (String) resource.data;
            ((TextView) detailFragment2.binding.footerBinding).setText(detailFragment2.deviceName);
            BratatroDevice bratatroDevice = new BratatroDevice();
            bratatroDevice.setId(detailFragment2.deviceId);
            bratatroDevice.setName(detailFragment2.deviceName);
            detailFragment2.listViewModel.renameLiveData.setValue(bratatroDevice);
        } else if (ordinal2 == 1) {
            detailFragment2.ensureDialog().dismiss();
            detailFragment2.showMessage(resource.message);
        } else if (ordinal2 != 2) {
            if (ordinal2 != 4) {
                return;
            }
            detailFragment2.openLogin();
        } else {
            detailFragment2.ensureDialog().show();
        }
    }
}
