/*
 * Routes clicks on the device-limit screen by the integer given at construction. Code 0 enables
 * the fragment's button. Code 1 pops the back stack and runs the fragment's detach handling. Any
 * other code opens a two-button dialog naming the device at the adapter's selected index. The
 * fragment creates each instance in onViewCreated, so its binding, devices and adapter are set
 * before any click can arrive.
 */
package app.profile;

import android.view.View;
import android.widget.Button;

import app.bookshelf4.ActionClickListener2;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;

public final class DeviceExceededClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceExceededFragment fragment;

    public DeviceExceededClickListener(DeviceExceededFragment deviceExceededFragment, int action) {
        this.action = action;
        this.fragment = deviceExceededFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Picking any list row enables the button; no branch here disables it again.
                this.fragment.binding.button.setEnabled(true);
                return;
            case 1:
                DeviceExceededFragment deviceExceededFragment = this.fragment;
                deviceExceededFragment.getActivity().getSupportFragmentManager().popBackStack();
                deviceExceededFragment.onDetach();
                return;
            default:
                Object[] formatArgs = new Object[1];
                DeviceExceededFragment deviceExceededFragment2 = this.fragment;
                // The adapter's layoutId is read as the index into devices. The fragment starts it
                // at -1, so this lookup needs a row to have been picked first.
                BratatroDevice bratatroDevice = (BratatroDevice) deviceExceededFragment2.devices.get(deviceExceededFragment2.adapter.layoutId);
                LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) deviceExceededFragment2.getActivity();
                String string = deviceExceededFragment2.getString(2131821103);
                String string2 = deviceExceededFragment2.getString(2131820828);
                formatArgs[0] = bratatroDevice.name();
                // The positive button hands the chosen device to ActionClickListener2 with code
                // 15. The negative button uses DialogClickListener code 7, which only dismisses
                // the dialog.
                libraryBaseActivity.showDialogWithButtons(string, String.format(string2, formatArgs), deviceExceededFragment2.getString(2131820695), new ActionClickListener2(15, deviceExceededFragment2, bratatroDevice), deviceExceededFragment2.getString(2131820757), new DialogClickListener(7), true);
                return;
        }
    }
}
