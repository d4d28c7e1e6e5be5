// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice;

import android.app.Application;

public final class UploadServiceConfig {
    public static Application context;
    public static String defaultNotificationChannel;
    public static boolean isDebug;

    public static void initialize(Application context, String defaultNotificationChannel, boolean debug) {
        UploadServiceConfig.context = context;
        UploadServiceConfig.defaultNotificationChannel = defaultNotificationChannel;
        UploadServiceConfig.isDebug = debug;
    }
}
