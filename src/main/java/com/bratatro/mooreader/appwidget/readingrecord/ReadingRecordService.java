/*
 * Hands the widget's collection view a ReadingRecordWidgetFactory that holds the application
 * context and an empty record list. The incoming intent, including its widget id extra, is not
 * read here, so every widget instance gets a factory built the same way.
 */
package com.bratatro.mooreader.appwidget.readingrecord;

import widget3.ReadingRecordWidgetFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

public class ReadingRecordService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        ReadingRecordWidgetFactory factory = new ReadingRecordWidgetFactory();
        factory.records = new ArrayList<>();
        factory.today = "";
        factory.context = context;

        return factory;
    }
}
