/*
 * Picks the directory that books are stored in when it is built from the application object.
 * String checks on android.os.Build fields decide between a fixed card path and the app's private
 * files directory. The result is kept in storageDir next to the application reference.
 */
package app.book;

import android.os.Build;
import android.os.Environment;

import com.bratatro.mooreader.MooApplication;

import java.io.File;

public final class StoragePaths {
    public final File storageDir;
    public final MooApplication app;

    public StoragePaths(MooApplication app) {
        this.app = app;

        boolean isEmulator = false;

        try {
            String hardware = Build.HARDWARE;
            if (hardware.equals("ranchu")
                    || hardware.equals("E60QH0")) {
                isEmulator = true;
            } else if (hardware.equals("E60QP0")) {
                isEmulator = true;
            }
        } catch (Exception e) {
        }

        // Any one matching Build field marks the device as e-ink. Each test is exact,
        // case-sensitive string equality.
        boolean isEink = false;
        if (Build.DEVICE.equals("MOOINKPLUS")
                || Build.BRAND.equals("Freescale")
                || Build.DISPLAY.equals("eink")
                || Build.MODEL.equals("EVK_MX6SL")
                || Build.DEVICE.equals("MOOINKPLUS")) {
            isEink = true;
        }

        boolean isEinkLED = false;
        String BKLTVal = System.getProperty("hw.CTM.dev", "Unknown");
        if (Build.DEVICE.equals("MOOINKPLUS")
                || BKLTVal.equals("lm3630a_led")) {
            isEinkLED = true;
        }

        // storageDir is final and is set in exactly one branch. For example, a device whose BRAND
        // is Freescale gets /storage/sdcard1, and any other device gets app.getFilesDir().
        if (isEink) {
            storageDir = new File("/storage/sdcard1");
        } else {
            storageDir = app.getFilesDir();
        }

        if (isEink) {
            new File("/storage/extsd");
        } else {
            Environment.getExternalStorageDirectory();
        }
    }
}
