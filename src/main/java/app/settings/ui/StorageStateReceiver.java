/*
 * Keeps the settings screen's storage choice in step with the device. When the saved default
 * storage type is 2 and no usable second external files directory is found, it sets a status text.
 * If the activity is also resumed, it shows a notice dialog, turns the storage switch off and
 * saves type 1.
 */
package app.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;

import java.io.File;

public final class StorageStateReceiver extends BroadcastReceiver {
    public final TextView storageStatusView;
    public final Switch storageSwitch;
    public final AppSettingActivity this$0;

    public StorageStateReceiver(AppSettingActivity settingsActivity, TextView textView, Switch switchView) {
        this.this$0 = settingsActivity;
        this.storageStatusView = textView;
        this.storageSwitch = switchView;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        AppSettingActivity this$0 = this.this$0;
        // Only type 2 is acted on; with type 1, which is also the default when the key is unset,
        // the broadcast is ignored.
        if (((SharedPreferences) this$0.userPreferenceStore.value).getInt("defaultStorageType", 1) == 2) {
            // getExternalFilesDirs lists primary storage first and then any secondary volumes,
            // with null for a volume that is not mounted. Fewer than two entries, or a null in
            // either slot, means no second volume can be used.
            File[] externalFilesDirs = this$0.getExternalFilesDirs(null);
            // The external card is gone: fall back to internal storage.
            if (externalFilesDirs.length <= 1 || externalFilesDirs[0] == null || externalFilesDirs[1] == null) {
                String string = this$0.getString(2131821398);
                this.storageStatusView.setText(string);
                try {
                    // The status text is updated in any lifecycle state, but the dialog, the
                    // switch and the saved type change only when the activity is at least RESUMED,
                    // so a broadcast that arrives while the screen is in the background leaves
                    // type 2 saved.
                    if (this$0.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                        this$0.showDialog(this$0.getString(2131820887), this$0.getString(2131820886), this$0.getString(2131820758), null, true);
                        this.storageSwitch.setChecked(false);
                        this$0.userPreferenceStore.setDefaultStorageType(1);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
