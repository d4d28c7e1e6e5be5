/*
 * Handles button presses in dialogs opened from the user centre, switching on an action code fixed
 * at construction. Code 0 opens the system default-apps settings and code 1 opens this app's
 * details page in system settings. Every other code calls deleteDeviceAndReload on the host
 * LibraryActivity.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.library.LibraryActivity;

public final class UserCenterDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final UserFragment fragment;

    public UserCenterDialogClickListener(UserFragment userFragment, int i) {
        this.action = i;
        this.fragment = userFragment;
    }

    /**
     * The button index i is never read, so the action code alone decides what happens, whichever
     * dialog button holds this listener.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        Fragment fragment = this.fragment;
        switch (i2) {
            case 0:
                fragment.getClass();
                try {
                    // If no activity handles this settings action, startActivity throws, and the
                    // catch shows a short toast saying the settings screen cannot be opened
                    // instead of crashing.
                    fragment.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "無法開啟設定畫面", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 1:
                fragment.getClass();
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package: URI built from getPackageName points the settings screen at
                    // this app's own details page.
                    intent.setData(Uri.parse("package:" + fragment.getContext().getPackageName()));
                    fragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "無法開啟設定畫面", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                ((LibraryActivity) fragment.getActivity()).deleteDeviceAndReload();
                return;
        }
    }
}
