package com.bratatro.mooreader.appwidget.readinggoal;

import androidx.work.WorkManager;

import widget2.LibraryWidgetProvider;

import app.reader4.ReaderHelper;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.utils.CircularSeekBar;


import app.di.AppComponent;

import java.text.MessageFormat;

import app.callback.CallbackEvent;

import logging.Logger2;

/**
 * Widget that shows reading duration against the reading goal. ReaderHelper is given this instance
 * in its fourth slot (quaternary).
 */
public class ReadingGoalWidget extends LibraryWidgetProvider {
    // 更新閱讀目標進度小工具
    // Updates the progress widget for reading goal
    public static final String ACTION_UPDATE_READING_GOAL = "com.bratatro.widget.UPDATE_READING_GOAL";

    // 顯示閱讀目標進度
    // Shows the progress widget for reading goal
    public static final String ACTION_UPDATE_READING_GOAL_BY_APP = "com.bratatro.widget.UPDATE_READING_GOAL_BY_APP";
    // 判斷是否已經初始化過
    // Stores a value whether this widget has been initialized already
    public boolean initialized = false;

    // API
    public ReaderHelper goalUpdater;

    public Context context;

    @SuppressLint("DefaultLocale")
    public final void updateProgressWidget(int readingGoal, int readingDuration) {
        if (context == null) {
            Logger2.debug();
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.d_widget_reading_goal);
        ComponentName currentWidget = new ComponentName(context,
                getClass());

        // 顯示小閱讀目標的進度內容
        // Show the progress content
        remoteViews.setViewVisibility(R.id.text_reading_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.image_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.btn_reading_goal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.scheduled_description, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.no_progress, View.GONE);

        // 點擊背景後進入書櫃
        // Goes to the shelves on click the background
        remoteViews.setOnClickPendingIntent(R.id.background,
                libraryPendingIntent(context));

        // 點擊按鈕後刷新資料
        // Refresh the data on click the button
        Class<?> cls = getClass();
        // Targets this class with ACTION_UPDATE_READING_GOAL and is_click=true, so a tap refreshes
        // the dashboard and shows the refresh toast.
        Intent refresh = new Intent(context, cls);
        refresh.setAction(ACTION_UPDATE_READING_GOAL);
        refresh.putExtra("is_click", true);
        PendingIntent refreshPending =
                PendingIntent.getBroadcast(context,
                        0, refresh,
                        PendingIntent.FLAG_MUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.btn_reading_goal, refreshPending);
        // For example, duration 45 and goal 60 give "45 / 60m". MessageFormat groups digits by
        // locale, so 1500 may show as "1,500".
        String progressSt = MessageFormat.format("{0} / {1}m", readingDuration, readingGoal);
        remoteViews.setTextViewText(R.id.text_reading_progress, progressSt);

        // 將閱讀目標進度繪製成 Bitmap
        // Draws the progress for reading goal to a bitmap
        View view = View.inflate(context, R.layout.d_progress_bar, null);
        CircularSeekBar progressBar = view.findViewById(R.id.progress_bar);
        TextView progressText = view.findViewById(R.id.progress_text);
        // For example, 45 of 60 gives 75. The value goes above 100 once the goal is passed: 90 of
        // 60 gives 150.
        progressText.setText(
                MessageFormat.format("{0}\n%",
                        (int)(((float) readingDuration/(float) readingGoal) *100f)));
        progressBar.setMax(readingGoal);
        // Clamped so the ring stays full, and does not overflow its max, after the goal is
        // reached.
        progressBar.setProgress(Math.min(readingDuration, readingGoal)); // 進度與目標的較小值
        int pxSize = (int) CallbackEvent.dpToPx(150f, context);

        // The inflated view is never attached, so it must be measured and laid out by hand before
        // draw, or it renders empty.
        int sizeSpec = View.MeasureSpec.makeMeasureSpec(pxSize, View.MeasureSpec.EXACTLY);
        view.measure(sizeSpec, sizeSpec);
        view.layout(0, 0, pxSize, pxSize);
        // ARGB_8888 keeps alpha, so transparent parts stay transparent on the widget.
        Bitmap bitmap = Bitmap.createBitmap(pxSize, pxSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        view.draw(canvas);
        // RemoteViews cannot carry a custom view like CircularSeekBar, so the bar is sent as a
        // bitmap.
        remoteViews.setImageViewBitmap(R.id.image_progress, bitmap);

        appWidgetManager.updateAppWidget(currentWidget, remoteViews);
    }

    // 顯示閒置狀態
    // Shows the idle status
    public final void showPlaceholder() {
        if (context == null) {
            Logger2.debug();
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.d_widget_reading_goal);
        ComponentName currentWidget = new ComponentName(context,
                getClass());

        // 進度內容隱藏, 顯示尚未設定閱讀目標的訊息
        // Hide the progress content and show the message with no reading goal
        remoteViews.setViewVisibility(R.id.text_reading_progress, View.GONE);
        remoteViews.setViewVisibility(R.id.image_progress, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_reading_goal, View.GONE);
        remoteViews.setViewVisibility(R.id.scheduled_description, View.GONE);
        remoteViews.setViewVisibility(R.id.no_progress, View.VISIBLE);

        // 整體點擊都進入書櫃
        // Goes to the shelves on click
        remoteViews.setOnClickPendingIntent(R.id.background,
                libraryPendingIntent(context));

        appWidgetManager.updateAppWidget(currentWidget, remoteViews);
    }
    
    @Override
    public final void onDisabled(Context context) {
        // Uses the same "ReadingGoalWidget" name that onEnabled enqueues its periodic work under.
        super.onDisabled(context.getApplicationContext());
        WorkManager.getInstance(context).cancelUniqueWork("ReadingGoalWidget");
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance is placed. The name "ReadingGoalWidget"
        // identifies this work for onDisabled.
        enqueuePeriodicWork(context, "ReadingGoalWidget", ReadingGoalPeriodicTask.class);
    }

    /**
     * 接收 Intent 時觸發。收到更新閱讀目標的要求時刷新資料，
     * 收到 App 傳來的進度時直接繪製進度，最後交給父類別處理
     * Triggered on receiving Intent. On an update request the data is refreshed,
     * on the app's progress broadcast the progress is drawn directly,
     * then the Intent is passed on to the superclass
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        Logger2.debug();
        String action = intent.getAction();
        if (action == null)
            return;
        
        // ReaderHelper is built once per provider instance and then wired to this widget, so it
        // can be reused across broadcasts to the same instance.
        if (!initialized) {
            AppComponent components = ((MooApplication) context.getApplicationContext()).components;
            goalUpdater = new ReaderHelper(10, false);
            // ReaderHelper's goal role reads the session manager, the network status, the dashboard
            // repository and this widget from its four slots.
            goalUpdater.primary = components.sessionManagerProvider.get();
            goalUpdater.secondary = components.networkStatusProvider.get();
            goalUpdater.tertiary = components.createApiManager();

            initialized = true;
            goalUpdater.quaternary = this;
        }

        // Set before the switch, because updateProgressWidget and showPlaceholder read
        // this.context.
        this.context = context;
        switch (action) {
            case ACTION_UPDATE_READING_GOAL:
                goalUpdater.refreshGoal();
                if (intent.getBooleanExtra("is_click", false)) {
                    // The refresh button is clicked
                    Toast.makeText(context, context.getString(R.string.refresh), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // A listener which receives the app's broadcast for updating the progress widget
            case ACTION_UPDATE_READING_GOAL_BY_APP:
                // Missing extras default to 0.
                int readingGoal = intent.getIntExtra("reading_goal", 0);
                int readingDuration = intent.getIntExtra("reading_duration", 0);
                updateProgressWidget(readingGoal, readingDuration);
                break;
            default:
                break;
        }
        // Unlike DailyPromotionWidget, every action, including handled ones, also goes to the
        // superclass.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // goalUpdater is created in onReceive. The widget ids are ignored, and one refresh covers
        // all instances.
        goalUpdater.refreshGoal();
    }
}
