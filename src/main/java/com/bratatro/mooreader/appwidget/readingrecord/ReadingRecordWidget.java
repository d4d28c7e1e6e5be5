/*
 * Home-screen widget provider for reading records. onEnabled schedules the periodic worker,
 * onDisabled cancels it under the same unique name, and onUpdate builds the full layout with its
 * grid adapter and click targets. onReceive runs first for every broadcast: it fetches the
 * SessionManager once and stores the context that onUpdate later reads. It then handles the update
 * action itself, which arrives both from the worker and from a tap on the completed view, and
 * passes every other action to the base class.
 */
package com.bratatro.mooreader.appwidget.readingrecord;

import widget2.LibraryWidgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import app.account.SessionManager;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;

public class ReadingRecordWidget extends LibraryWidgetProvider {

    /**
     * Set in onReceive. onUpdate builds its service intent from this field, not from its own
     * parameter, so it has to be set before super.onReceive dispatches.
     */
    public Context context;

    /**
     * Fetched once per receiver instance in onReceive; its login state decides whether the
     * completed view or the sign-in view is visible.
     */
    public SessionManager readingRecordManager;
    public boolean initialized = false;

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context.getApplicationContext());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // This name must match the one used in onEnabled, or the periodic work keeps running after
        // the last widget is removed.
        CancelWorkRunnable cancelOperation = CancelWorkRunnable.forName("ReadingRecordWidget", workManager, true);
        workManager.getWorkTaskExecutor().executeOnTaskThread(cancelOperation);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context.getApplicationContext());
        LibraryWidgetProvider.enqueuePeriodicWork(context, "ReadingRecordWidget", ReadingRecordPeriodicTask.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
            Class clazz = getClass();
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_reading_record);
            // Updating through the provider's ComponentName pushes these views to every instance
            // of this widget, not only to appWidgetId.
            ComponentName watchWidget = new ComponentName(context, clazz);


            // Set adapter in the widget's gridview
            Intent serviceIntent = new Intent(this.context, ReadingRecordService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so the whole intent, widget id included, is encoded
            // into its data URI to keep the service intents of different widget ids distinct.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            updateViews.setRemoteAdapter(R.id.widget_gridview, serviceIntent);

            updateViews.setOnClickPendingIntent(R.id.logo, LibraryWidgetProvider.libraryPendingIntent(context));

            // Pending intent template for the grid items
            updateViews.setPendingIntentTemplate(R.id.widget_gridview, LibraryWidgetProvider.libraryPendingIntent(context));

            // set on click intent to update view
            Intent intent = new Intent(context, ReadingRecordWidget.this.getClass());

            intent.setAction("com.bratatro.widget.UPDATE_READING_RECORD");
            intent.putExtra("is_click", true);
            // Request code 0 and an intent that is the same on every pass mean one PendingIntent
            // is reused for all widgets; the is_click extra lets onReceive tell a tap from a
            // worker refresh.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            updateViews.setOnClickPendingIntent(R.id.reading_record_completed, pendingIntent);

            updateViews.setViewVisibility(R.id.reading_record_completed, readingRecordManager.isLoggedIn() ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(R.id.reading_record_sign_in, readingRecordManager.isLoggedIn() ? View.GONE : View.VISIBLE);

            widgetMgr.updateAppWidget(watchWidget, updateViews);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Broadcasts without an action are dropped here and never reach the base class.
        if (action == null) {
            return;
        }

        // The cast assumes the application object is a MooApplication; the flag limits the lookup
        // to the first broadcast this instance receives.
        if (!initialized) {
            readingRecordManager = (SessionManager) ((MooApplication) context.getApplicationContext()).components.sessionManagerProvider.get();

            initialized = true;
        }

        this.context = context;

        if (action.equals("com.bratatro.widget.UPDATE_READING_RECORD")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, getClass());

            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_reading_record);

            updateViews.setViewVisibility(R.id.reading_record_completed, readingRecordManager.isLoggedIn() ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(R.id.reading_record_sign_in, readingRecordManager.isLoggedIn() ? View.GONE : View.VISIBLE);

            int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // Makes each widget's grid adapter reload its data through the factory from
            // ReadingRecordService.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_gridview);

            boolean isClickItem = intent.getBooleanExtra("is_click", false);
            if (isClickItem) {
                Toast.makeText(context, context.getString(R.string.reading_record_alert_msg), Toast.LENGTH_SHORT).show();
            }
            // A partial update merges only the two visibility changes and leaves the adapter and
            // click intents set by onUpdate in place.
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, updateViews);
        } else {
            // The base class dispatches standard widget broadcasts, including the one that leads
            // to onUpdate.
            super.onReceive(context, intent);
        }

    }
}
