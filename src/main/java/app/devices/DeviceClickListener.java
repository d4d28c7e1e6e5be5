/*
 * Handles the device detail screen's buttons by action number. 0 goes back through the activity, 1
 * opens a rename dialog prefilled with the current name, and any other value asks the activity for
 * a delete confirmation that names the device. Confirming either dialog is handed to a listener
 * built with the fragment: ActionClickListener2 for the rename, ActionClickListener for the
 * delete.
 */
package app.devices;

import app.bookshelf4.ClearTextListener;
import app.bookshelf4.ActionClickListener2;
import app.library.InputWatcher;
import app.background.ActionClickListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public final class DeviceClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceDetailFragment fragment;

    public DeviceClickListener(DeviceDetailFragment deviceDetailFragment, int action) {
        this.action = action;
        this.fragment = deviceDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        // DeviceDetailFragment passes 2 for the delete button, but any value other than 0 and 1
        // reaches the delete path.
        if (i != 0) {
            if (i == 1) {
                DeviceDetailFragment deviceDetailFragment = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(deviceDetailFragment.getContext());
                builder.setTitle(R.string.device_edit_name);
                // Inflated with a null parent because the dialog supplies its own container.
                View inflate = LayoutInflater.from(deviceDetailFragment.getContext()).inflate(R.layout.dialog_edit_account, null);
                builder.setView(inflate);
                EditText editText = (EditText) inflate.findViewById(R.id.input_name);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.btn_clear);
                editText.setText(deviceDetailFragment.deviceName);
                // The watcher gets the clear button, and the clear button gets a listener on the
                // text field, which links the two while the dialog is open.
                editText.addTextChangedListener(new InputWatcher(imageView, 6));
                imageView.setOnClickListener(new ClearTextListener(editText, 1));
                builder.setCancelable(true);
                // Only OK acts, and it receives the EditText so the entered name can be read when
                // pressed. Cancel has no listener and just closes the dialog.
                builder.setPositiveButton(R.string.dialog_ok, new ActionClickListener2(19, deviceDetailFragment, editText));
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();
                return;
            }
            // The message is device_delete_dialog_message formatted with deviceName. The final
            // true is passed to showDialog as it stands.
            DeviceDetailFragment deviceDetailFragment2 = this.fragment;
            ((LibraryBaseActivity) deviceDetailFragment2.getActivity()).showDialog(deviceDetailFragment2.getString(R.string.device_delete), String.format(deviceDetailFragment2.getString(R.string.device_delete_dialog_message), deviceDetailFragment2.deviceName), deviceDetailFragment2.getString(R.string.dialog_confirm), new ActionClickListener(deviceDetailFragment2, 14), true);
            return;
        }
        ((LibraryBaseActivity) this.fragment.getActivity()).onBackPressed();
    }
}
