/*
 * Base for app widgets with two static helpers: one builds a pending intent that opens
 * LibraryActivity, and the other schedules a named periodic worker.
 */
package widget2;




import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.NetworkType;


import com.bratatro.mooreader.library.LibraryActivity;

import java.util.concurrent.TimeUnit;

public abstract class LibraryWidgetProvider extends AppWidgetProvider {
    /**
     * Request code 0 with the same explicit intent makes each call return a matching
     * PendingIntent, so every widget wired with it behaves the same way.
     */
    public static PendingIntent libraryPendingIntent(Context context) {
        return PendingIntent.getActivity(
                context,
                0,
                new Intent(context, LibraryActivity.class),
                PendingIntent.FLAG_MUTABLE
        );
    }

    /**
     * Enqueues workerClass every 8 hours under uniqueWorkName, after an 8-hour delay, with a
     * CONNECTED network requirement.
     */
    public static void enqueuePeriodicWork(Context context, String uniqueWorkName, Class workerClass) {
        // Besides a connected network, each run also waits until the battery is not low.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true).build();
        long delay = 8;
        TimeUnit unit = TimeUnit.HOURS;
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(workerClass, delay, unit)
                .setInitialDelay(delay, unit).setConstraints(constraints).build();
        // REPLACE cancels any work already enqueued under the same name, so each call restarts the
        // schedule, starting again with the 8-hour initial delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, request);
    }
}
