/*
 * RxJava observer that fills one daily promotion widget from a special-offer response. onNext
 * reads the offer's book, writes its title into a new RemoteViews and starts two Glide loads of
 * the same medium cover URL into AppWidgetTargets for this widget id. One load goes plain into
 * book_image, and the other goes blurred and darkened into book_image_bg. Errors are only printed,
 * and subscription and completion do nothing.
 */
package app.widget.promotion;

import android.graphics.Color;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.dailypromotion.DailyPromotionWidget;
import com.bratatro.mooservice.model.v3.BratatroSpecialOffer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import retrofit2.Response;

public final class PromotionCoverLoader implements Observer {
    public final DailyPromotionWidget widget;
    public final int appWidgetId;

    public PromotionCoverLoader(DailyPromotionWidget widget, int appWidgetId) {
        this.widget = widget;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The casts expect a retrofit Response whose body is a JSONAPIDocument of
        // BratatroSpecialOffer. A null body throws here, before any view is built.
        BratatroSpecialOffer item = (BratatroSpecialOffer) ((JSONAPIDocument) ((Response) o).body()).get();
        RemoteViews remoteViews = new RemoteViews(widget.context.getPackageName(), 2131492943);
        // The text is only set on the RemoteViews here; it reaches the widget when an
        // AppWidgetTarget pushes these same RemoteViews after a load finishes.
        remoteViews.setTextViewText(R.id.book_title, item.book().title());

        AppWidgetTarget coverTarget = new AppWidgetTarget(widget.context, R.id.book_image, remoteViews, new int[]{appWidgetId});
        // Uses the application context, so the loads are tied to the application rather than to a
        // shorter-lived context.
        Glide.with(widget.context.getApplicationContext())
                .asBitmap()
                .load(item.book().cover.medium().href())
                .into(coverTarget);

        // Blurred, darkened copy of the cover for the widget background
        CenterCrop fitCropTransformation = new CenterCrop();
        // Blur radius 5 with sampling 3, so the cover is scaled down by a factor of 3 before
        // blurring.
        BlurTransformation blurTransformation = new BlurTransformation(5, 3);
        // Black at alpha 96 of 255 darkens the blurred image by roughly 38 percent.
        ColorFilterTransformation overlayTransformation = new ColorFilterTransformation(Color.argb(96, 0, 0, 0));
        // Applied in the order given: blur first, then the tint, then a center crop to the target
        // size.
        MultiTransformation compositeTransformation = new MultiTransformation(blurTransformation, overlayTransformation, fitCropTransformation);

        AppWidgetTarget bgTarget = new AppWidgetTarget(widget.context, R.id.book_image_bg, remoteViews, new int[]{appWidgetId});
        Glide.with(widget.context.getApplicationContext())
                .asBitmap()
                .load(item.book().cover.medium().href())
                .fitCenter()
                .apply(new RequestOptions().transform(compositeTransformation))
                .into(bgTarget);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
