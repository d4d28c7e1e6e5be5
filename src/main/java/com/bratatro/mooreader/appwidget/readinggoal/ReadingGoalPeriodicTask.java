package com.bratatro.mooreader.appwidget.readinggoal;


import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * A background task to periodically update the progress widget
 */
public class ReadingGoalPeriodicTask extends Worker {
    /**
     * 定期更新閱讀目標進度小工具
     * @param appContext The application {@link Context}
     * @param workerParams 定期工作需要的參數
     */
    public ReadingGoalPeriodicTask(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // Update an widget
        Intent enrollUpdate = new Intent(ReadingGoalWidget.ACTION_UPDATE_READING_GOAL);
        // The explicit component targets ReadingGoalWidget. Without the is_click extra, its
        // onReceive refreshes the dashboard without showing the toast.
        ComponentName comp = new ComponentName(getApplicationContext().getPackageName(),
                ReadingGoalWidget.class.getName());
        enrollUpdate.setComponent(comp);

        // Hard-coded package name; it must agree with getPackageName() used in the component
        // above.
        enrollUpdate.setPackage("com.bratatro.mooreader.v2");
        getApplicationContext().sendBroadcast(enrollUpdate);

        return Result.success();
    }
}
