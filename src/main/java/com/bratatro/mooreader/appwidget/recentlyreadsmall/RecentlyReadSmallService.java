/*
 * Supplies the small recently read grid with a BookWidgetFactory built with constructor argument
 * 1, an empty book list and the application context; RecentlyReadService differs only by passing
 * 0.
 */
package com.bratatro.mooreader.appwidget.recentlyreadsmall;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget2.BookWidgetFactory;

import java.util.ArrayList;

public class RecentlyReadSmallService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        BookWidgetFactory factory = new BookWidgetFactory(1);
        factory.books = new ArrayList<>();
        factory.context = context;

        return factory;
    }
}
