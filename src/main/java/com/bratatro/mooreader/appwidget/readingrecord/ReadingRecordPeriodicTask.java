/*
 * Background job that, each time WorkManager runs it, sends the reading record widget its update
 * broadcast and then reports success with no output data.
 */
package com.bratatro.mooreader.appwidget.readingrecord;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

// Worker that asks the reading record widget to refresh
public class ReadingRecordPeriodicTask extends Worker {

    public ReadingRecordPeriodicTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override @NonNull
    public ListenableWorker.Result doWork() {
        Intent intent = new Intent("com.bratatro.widget.UPDATE_READING_RECORD");
        // The explicit component sends the broadcast straight to the widget provider, whose
        // onReceive handles this action itself.
        intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordWidget"));
        intent.setPackage("com.bratatro.mooreader.v2");
        getApplicationContext().sendBroadcast(intent);
        // Success is returned in every case, because sendBroadcast gives no delivery result to
        // check.
        return new ListenableWorker.Result.Success(Data.EMPTY);
    }
}
