/*
 * Reacts to a storage switch on one of two screens, chosen by type: 0 for DevActivity with a
 * prepared directory array, any other value for AppSettingActivity with a label to update. Turning
 * the switch on needs a second non-null storage directory; without one the switch is turned back
 * off. Otherwise storage type 2 is stored, turning the switch off stores type 1, and the settings
 * variant also shows free space.
 */
package com.bratatro.mooreader.library;

import android.os.StatFs;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;

import java.io.File;

import app.profile.DialogClickListener;

// Switches the default storage between internal storage and the SD card when the switch changes.
public final class StorageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final LibraryBaseActivity activity;
    /**
     * A File[] for type 0, a TextView for every other type.
     */
    public final Object target;
    public final Switch switchView;

    public StorageSwitchListener(LibraryBaseActivity libraryBaseActivity, Object target, Switch switchView, int type) {
        this.type = type;
        this.activity = libraryBaseActivity;
        this.target = target;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.type) {
            case 0:
                DevActivity devActivity = (DevActivity) this.activity;
                File[] fileArr = (File[]) this.target;
                if (checked) {
                    int defaultResult = DevActivity.ZERO;
                    devActivity.getClass();
                    // Index 0 is the primary directory and index 1 the first secondary one; fewer
                    // than two entries, or a null at either index, means no card is usable.
                    if (fileArr.length <= 1 || fileArr[0] == null || fileArr[1] == null) {
                        Toast.makeText(devActivity, "sd not found", Toast.LENGTH_SHORT).show();
                        // Reverting the switch calls any listener registered on it again with
                        // false; if that is this listener, type 1 is stored.
                        this.switchView.setChecked(false);
                        return;
                    }
                    devActivity.storageHelper.setDefaultStorageType(2);
                    return;
                }
                devActivity.storageHelper.setDefaultStorageType(1);
                return;
            default:
                AppSettingActivity appSettingActivity = (AppSettingActivity) this.activity;
                TextView textView = (TextView) this.target;
                if (checked) {
                    int i = AppSettingActivity.DEFAULT_VALUE;
                    // The directories are queried again on each change instead of being read from
                    // target.
                    File[] externalFilesDirs = appSettingActivity.getExternalFilesDirs(null);
                    if (externalFilesDirs.length <= 1 || externalFilesDirs[0] == null || externalFilesDirs[1] == null) {
                        appSettingActivity.showDialog(appSettingActivity.getString(R.string.storage_message_sd_not_found_title), appSettingActivity.getString(R.string.storage_message_sd_not_found), "確定", new DialogClickListener(19), true);
                        this.switchView.setChecked(false);
                        textView.setText(appSettingActivity.getString(R.string.storage_message_unknown));
                        return;
                    }
                    appSettingActivity.userPreferenceStore.setDefaultStorageType(2);
                    StatFs statFs = new StatFs(externalFilesDirs[1].getPath());
                    long blockSizeLong = statFs.getBlockSizeLong();
                    // Example: 1,000,000 free blocks of 4096 bytes are 4,096,000,000 bytes, and
                    // dividing by 1048576 gives 3906 MB after truncation; the long product cannot
                    // overflow int.
                    textView.setText("剩餘空間 " + ((statFs.getAvailableBlocksLong() * blockSizeLong) / 1048576) + " MB");
                    return;
                }
                appSettingActivity.userPreferenceStore.setDefaultStorageType(1);
                // Turning the switch off resets the label to the unknown-space text instead of
                // measuring internal storage.
                textView.setText(appSettingActivity.getString(R.string.storage_message_unknown));
                return;
        }
    }
}
