/*
 * Supplies the recently read grid with a BookWidgetFactory built with constructor argument 0, an
 * empty book list and the application context; RecentlyReadSmallService differs only by passing 1.
 */
package com.bratatro.mooreader.appwidget.recentlyread;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget2.BookWidgetFactory;

import java.util.ArrayList;

public class RecentlyReadService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        BookWidgetFactory factory = new BookWidgetFactory(0);
        factory.books = new ArrayList<>();
        factory.context = context;

        return factory;
    }
}
