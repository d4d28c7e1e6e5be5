/*
 * Widget provider for the daily promotion widget. onReceive fetches the ServiceRegistry from the
 * application's components the first time it runs on an instance, then stores the context. It
 * turns the custom update action into an onUpdate call covering every placed instance of this
 * widget and passes all other actions to the superclass. For each widget id, onUpdate subscribes a
 * PromotionCoverLoader to the daily promotion API call, which runs on an IO thread and delivers to
 * the main thread. It then pushes a layout whose today_special view opens the promotion URL.
 * onUpdate relies on onReceive having set apiProvider and context first.
 */
package com.bratatro.mooreader.appwidget.dailypromotion;

import widget2.LibraryWidgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.library2.ServiceRegistry;

import app.widget.promotion.PromotionCoverLoader;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DailyPromotionWidget extends LibraryWidgetProvider {
    // 更新每日優惠資訊
    // Updates the latest promotional discount information
    public static final String ACTION_UPDATE_DAILY_PROMOTION = "com.bratatro.widget.UPDATE_DAILY_PROMOTION";
    /** 供 API 使用 */
    public ServiceRegistry apiProvider;
    /** 判斷是否已經初始化過 */
    public boolean initialized = false;
    public Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action returns before initialization, so neither apiProvider nor
        // context is set for it.
        if (action == null)
            return;
        
        // This runs before the switch because onUpdate uses apiProvider, and it fetches
        // apiProvider once per receiver instance.
        if (!initialized) {
            apiProvider = (ServiceRegistry)
                    ((MooApplication) context.getApplicationContext())
                            .components.serviceRegistryProvider.get();
            initialized = true;
        }
        
        this.context = context;
        switch (action) {
            // 更新每日優惠資訊
            // Updates the offer for the day
            case ACTION_UPDATE_DAILY_PROMOTION:
                AppWidgetManager appWidgetManager =
                        AppWidgetManager.getInstance(context);
                ComponentName thisWidget =
                        new ComponentName(context, DailyPromotionWidget.class);
                // getAppWidgetIds lists every placed instance; if none are placed, the array is
                // empty and onUpdate does nothing.
                onUpdate(context,
                        appWidgetManager,
                        appWidgetManager.getAppWidgetIds(thisWidget));
                break;
            default:
                super.onReceive(context, intent);
                break;
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // 設定 widget 內容
        // Sets the content of the widget
        for (int appWidgetId : appWidgetIds) {
            // A null context means onReceive has not yet set this instance up, so apiProvider
            // would also be unset and the id is skipped.
            if (this.context == null)
                continue;

            // One request is made for each id, so three placed widgets trigger three API calls;
            // the loader receives this provider and that id.
            apiProvider.getMooService()
                    .getApi(true)
                    .getDailyPromotion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PromotionCoverLoader(this, appWidgetId));

            AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(this.context);
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(),
                    R.layout.d_widget_daily_promotion);
            // The update targets the whole component rather than appWidgetId, so every instance
            // gets this same layout on each pass.
            ComponentName currentWidget = new ComponentName(this.context,
                    getClass());

            // 點擊後開啟每日優惠頁面
            // Opens the daily promotion page on click
            Intent dailyPromotionIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("https://bookstore.example/campaign/specialoffer/index"));

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across the loop,
            // and the mutability flag must be stated when targeting Android 12 or later.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this.context, 0, dailyPromotionIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.today_special, pendingIntent);
            appWidgetManager2.updateAppWidget(currentWidget, remoteViews);
        }
    }
}
