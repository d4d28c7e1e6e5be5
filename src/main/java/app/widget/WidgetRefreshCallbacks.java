/*
 * Keeps a count of activities that are started but not yet stopped, so it can tell when the whole
 * app leaves the foreground. When a stop brings that count to zero and the stored "reader_opened"
 * flag is true, it sends three update broadcasts to the app's own widget receivers and then clears
 * the flag. The application and preference fields must be assigned before the first activity
 * stops, because they are used with no null check.
 */
package app.widget;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bratatro.mooreader.MooApplication;

import app.bookshelf.prefs.UserPreferenceStore;
import app.core.BaseHolder;

public final class WidgetRefreshCallbacks implements Application.ActivityLifecycleCallbacks {
    public MooApplication application;
    public UserPreferenceStore preference;
    public int resumed;

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Each start is matched by one stop, so the count returns to zero only when no activity of
        // this app is visible.
        this.resumed++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        BaseHolder preference = this.preference;
        Context application = this.application;
        this.resumed--;
        // Zero is reached only when the last started activity stops, for example when the user
        // moves from the reader to the home screen.
        if (this.resumed == 0) {
            if (((SharedPreferences) preference.value).getBoolean("reader_opened", false)) {
                Intent widgetIntent = new Intent("com.bratatro.widget.UPDATE_RECENTLY_READ");
                // Each broadcast names an explicit component inside this app's package and also
                // sets the target package, so the update reaches only these receivers.
                widgetIntent.setComponent(new ComponentName(application.getPackageName(),
                        "com.bratatro.mooreader.appwidget.recentlyread.RecentlyReadWidget"));
                widgetIntent.setPackage("com.bratatro.mooreader.v2");
                application.sendBroadcast(widgetIntent);
                widgetIntent = new Intent("com.bratatro.widget.UPDATE_RECENTLY_READ_SMALL");
                widgetIntent.setComponent(new ComponentName(application.getPackageName(),
                        "com.bratatro.mooreader.appwidget.recentlyreadsmall.RecentlyReadSmallWidget"));
                widgetIntent.setPackage("com.bratatro.mooreader.v2");
                application.sendBroadcast(widgetIntent);
                widgetIntent = new Intent("com.bratatro.widget.UPDATE_READING_GOAL");
                widgetIntent.setComponent(new ComponentName(application.getPackageName(),
                        "com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget"));
                widgetIntent.setPackage("com.bratatro.mooreader.v2");
                application.sendBroadcast(widgetIntent);
                // Clearing the flag stops the next background transition from sending the
                // broadcasts again until the flag is set once more.
                helpers.FragmentTransactions.putBoolean((SharedPreferences) preference.value, "reader_opened", false);
            }
        }
    }
}
