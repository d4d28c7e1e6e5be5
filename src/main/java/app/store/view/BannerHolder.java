/*
 * Shows a single banner image with a title and turns a tap anywhere on the row into a store page
 * request. The constructor sizes the image to the screen width, within a cap, at a 3:1 ratio. The
 * binder must set row before any tap, because the click handler reads the row's first action.
 */
package app.store.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooservice.model.v3.BratatroActionCell;
import com.bratatro.mooservice.model.v3.BratatroPageRow;

import app.sync.ImageStore;
import errors.ErrorReporter;
import recycler.BaseViewHolder;
import app.notification.StoreCallback;

public final class BannerHolder extends BaseViewHolder implements View.OnClickListener {

    public final Context context;
    public final StoreCallback callback;
    public final TextView titleView;
    public final ImageView imageView;
    public BratatroPageRow row;

    public BannerHolder(StoreCallback callback, View view) {
        super(view);
        this.context = callback.getContext();
        this.callback = callback;
        this.titleView = view.findViewById(2131298423);
        this.imageView = view.findViewById(2131297049);
        view.setOnClickListener(this);
        int screenWidth = ImageStore.getScreenWidth(this.context);
        // The width is capped at ImageStore.toPixels(context, 800), so wide screens do not stretch
        // the banner.
        if (screenWidth > ImageStore.toPixels(this.context, 800)) {
            screenWidth = ImageStore.toPixels(this.context, 800);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = screenWidth;
        // The height is a third of the width, truncated: a width of 1080 gives 360, and 1000 gives
        // 333.
        layoutParams.height = (int) (((double) screenWidth) / 3.0d);
        this.imageView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onClick(View v) {
        StorePage sp = new StorePage();

        // Only the first action is used, so the row must have at least one. A target other than
        // the three cases below opens a StorePage with no fields set.
        String target = this.row.actions().get(0).target();
        switch (target) {
            case "book":
                sp.pageType = "books";
                sp.pageTitle = this.row.actions().get(0).book().id();
                break;
            case "books":
                sp.categoryId = this.row.actions().get(0).title();
                sp.pageType = "campaign";
                sp.pageTitle = this.row.actions().get(0).bookLinks().getRelated().getHref();
                break;
            case "webpage":
                sp.pageType = "webpage";
                String href = this.row.actions().get(0).webpageLinks().getRelated().getHref();
                // The separator is "&" when the link already contains "?" and "?" otherwise, so
                // the tracking parameters extend an existing query instead of starting a second
                // one.
                sp.pageTitle = ErrorReporter.join(ErrorReporter.prepare(href), href.contains("?") ? "&" : "?", "utm_source=APP&utm_medium=Android");
                break;
        }
        this.callback.openStorePage(sp);
    }
}
