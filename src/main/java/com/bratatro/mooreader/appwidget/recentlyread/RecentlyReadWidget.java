/*
 * Widget provider for the recently read grid. onReceive stores the context, answers its own update
 * action by telling every instance's grid to reload, and passes other broadcasts to the base
 * class, which leads to onUpdate. onUpdate then sets each widget's adapter, empty view and click
 * targets, all through the stored context.
 */
package com.bratatro.mooreader.appwidget.recentlyread;

import widget2.LibraryWidgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;

import logging.Logger;

public class RecentlyReadWidget extends LibraryWidgetProvider {

    public Context context;

    public boolean initialized = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[]) {

        for (int appWidgetId : appWidgetIds) {
            // onUpdate depends on onReceive having stored the context; without it, each widget id
            // is skipped and only logged.
            if (this.context == null) {
                Logger.log();
                continue;
            }
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(this.context);
            Class clazz = getClass();
            RemoteViews updateViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_recently_read);
            ComponentName watchWidget = new ComponentName(this.context, clazz);


            // Set adapter in the widget's gridview
            Intent serviceIntent = new Intent(this.context, RecentlyReadService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so the widget id is folded into the data URI to give
            // each widget its own service intent.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            updateViews.setRemoteAdapter(R.id.widget_gridview, serviceIntent);

            // View shown while the grid has no items
            updateViews.setEmptyView(R.id.widget_gridview, R.id.empty_view);

            Intent fillInIntent = new Intent(this.context, LibraryActivity.class);
            fillInIntent.setAction("type_recently_read");
            // With request code 0, this PendingIntent is the same for every widget. Any per-item
            // fill-in intents the factory sets are merged into it when a grid item is tapped.
            PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, fillInIntent, PendingIntent.FLAG_MUTABLE);

            // Grid item clicks open the library
            updateViews.setPendingIntentTemplate(R.id.widget_gridview, pIntent);

            updateViews.setOnClickPendingIntent(R.id.logo, LibraryWidgetProvider.libraryPendingIntent(this.context));

            // The ComponentName target applies these views to every instance of this provider.
            widgetMgr.updateAppWidget(watchWidget, updateViews);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action == null) {
            return;
        }

        if (!initialized) {
            MooApplication mooApplication = ((MooApplication) context.getApplicationContext());

            initialized = true;
        }

        // Stored before dispatch so that onUpdate, reached through super.onReceive, finds it.
        this.context = context;

        if (action.equals("com.bratatro.widget.UPDATE_RECENTLY_READ")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, getClass());

            int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // This only tells each grid to reload its data; the layout itself is left unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_gridview);
        } else {
            super.onReceive(context, intent);
        }
    }
}
