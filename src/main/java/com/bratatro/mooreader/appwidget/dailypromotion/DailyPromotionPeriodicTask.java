package com.bratatro.mooreader.appwidget.dailypromotion;


import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger2;

/**
 * A background work request to periodically update the promotion widget
 */
public class DailyPromotionPeriodicTask extends Worker {
    /**
     * @param appContext   The application {@link Context}
     * @param workerParams 定期工作需要的參數
     * @see Worker#Worker(Context, WorkerParameters)
     */
    public DailyPromotionPeriodicTask(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Logger2.trace();
        // Update an widget
        Intent enrollUpdate = new Intent(DailyPromotionWidget.ACTION_UPDATE_DAILY_PROMOTION);
        // The explicit component delivers the broadcast only to DailyPromotionWidget, whose
        // onReceive handles ACTION_UPDATE_DAILY_PROMOTION.
        ComponentName comp = new ComponentName(getApplicationContext().getPackageName(),
                DailyPromotionWidget.class.getName());
        enrollUpdate.setComponent(comp);
        // This package name is hard-coded. It has to agree with getPackageName() used in the
        // component above.
        enrollUpdate.setPackage("com.bratatro.mooreader.v2");
        getApplicationContext().sendBroadcast(enrollUpdate);
        return Result.success();
    }
}
