package widget2;

import E8.q_2;

import T0.c_2;
import T0.e_2;
import T0.n_2;
import T0.t_2;

import U0.l_2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import c1.h_2;

import com.bratatro.mooreader.library.LibraryActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class LibraryWidgetProvider extends AppWidgetProvider {
    /**
     * Opens LibraryActivity. Request code 0 and an intent without extras mean repeated calls match
     * the same PendingIntent.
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
     * Enqueues workerClass under uniqueWorkName with an 8-hour delay and a CONNECTED network
     * requirement.
     */
    public static void enqueuePeriodicWork(Context context, String uniqueWorkName, Class workerClass) {
        e_2 triggers = new e_2();
        c_2 constraints = new c_2(0);
        constraints.a = NetworkType.NOT_REQUIRED;
        constraints.f = -1L;
        constraints.g = -1L;
        new HashSet<>();
        constraints.b = false;
        constraints.c = false;
        // This overrides the NOT_REQUIRED set above, so the network type ends as CONNECTED.
        constraints.a = NetworkType.CONNECTED;
        constraints.d = true;
        constraints.e = false;
        constraints.h = triggers;
        constraints.f = -1L;
        constraints.g = -1L;
        long delay = 8;
        TimeUnit unit = TimeUnit.HOURS;
        q_2 builder = new n_2(workerClass, delay, unit);
        ((h_2) builder.c).g = unit.toMillis(delay);
        // Rejects a delay that would overflow when added to the current time. 8 hours is
        // 28,800,000 ms, far below the limit.
        long remaining = Long.MAX_VALUE - System.currentTimeMillis();
        h_2 spec = (h_2) builder.c;
        if (remaining <= spec.g) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        spec.j = constraints;
        t_2 request = (t_2) builder.a();
        l_2 workManager = l_2.i0(context);
        List requests = Collections.singletonList(request);
        // REPLACE drops any pending work with the same name, so repeated calls leave a single
        // request.
        ExistingWorkPolicy policy = ExistingWorkPolicy.REPLACE;
        new U0.e_2(workManager, uniqueWorkName, policy, requests).d0();
    }
}
