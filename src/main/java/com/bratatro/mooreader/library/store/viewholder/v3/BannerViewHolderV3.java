/*
 * Sizes a banner ViewPager to the screen width at a 3:1 ratio, capping the width at 800 dp on
 * tablets. It drives auto-advance through a java.util.Timer that restarts on resume and stops on
 * pause. The size is applied from a global layout callback registered in the constructor. The
 * callback changes the params only when they differ, so it settles after one extra pass.
 * nudgeBanner works on the adapter's flags: it clears the image-load flag and, if a placeholder is
 * showing, posts a runnable on the holder's handler 600 ms later; onPause drops that runnable if
 * it is still pending.
 */
package com.bratatro.mooreader.library.store.viewholder.v3;

import recycler.BaseViewHolder;

import app.library.DispatchRunnable;

import app.observer.DelayedUiTask;

import app.sync.ImageStore;

import app.remote.ReaderUtils;

import app.reader.ui.ViewTouchListener;

import app.notification.StoreCallback;

import app.store.view.BannerPageListener;

import app.store.view.BannerPagerAdapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Timer;
import com.bratatro.mooreader.R;

/**
 * Banner row holding a ViewPager. The pager is resized by a layout pass that finds it unsized, and pages
 * auto-advance on a timer that follows the lifecycle.
 */
public class BannerViewHolderV3 extends BaseViewHolder implements LifecycleObserver, ViewTreeObserver.OnGlobalLayoutListener {

    public final ArrayList items = new ArrayList();
    public final Handler handler = new Handler();
    public final ViewPager viewPager;
    public final StoreCallback host;
    public BannerPagerAdapter state;
    public Timer timer;
    public final Context context;
    public final BannerPageListener scrollRunnable = new BannerPageListener(this);
    public static final int INITIAL_POSITION = 0;

    public BannerViewHolderV3(StoreCallback host, View view) {
        super(view);
        context = host.getContext();
        this.host = host;
        viewPager = (ViewPager) view.findViewById(R.id.bannerImageViewPager);
        viewPager.setClipChildren(false);
        view.setOnTouchListener(new ViewTouchListener(this, 4));
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void nudgeBanner(BannerViewHolderV3 holder) {
        try {
            // A null adapter throws here and ends in the catch block, where the exception is only
            // printed.
            if (holder.state.loadImages) {
                final BannerPagerAdapter state = holder.state;
                state.loadImages = false;
                final Runnable disablePlaceholder = new DispatchRunnable(holder, 25);
                if (state.placeholderShown) {
                    holder.handler.postDelayed(disablePlaceholder, 600);
                    // Both flags are cleared before the posted runnable runs, so repeated calls
                    // post at most once until something sets them true again.
                    holder.state.placeholderShown = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {

        final Context context = this.context;
        int width = ImageStore.getScreenWidth(context);

        int height;
        if (ReaderUtils.isTablet(context)) {
            if (width > ImageStore.dpToPx(context, 800))
                width = ImageStore.dpToPx(context, 800);

            // Example: on a tablet where 800 dp is 1600 px and the screen is 2560 px wide, width
            // becomes 1600 and height 533 after truncation.
            height = (int) (width / 3.0);
            viewPager.setOffscreenPageLimit(3);

            final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (layout.width == width && layout.height == height) {
                return; // already sized: setting them again would lay out again, without end
            }
            layout.width = width;
            layout.height = height;
            layout.leftMargin = 0;
            layout.rightMargin = 0;
            viewPager.setLayoutParams(layout);
        } else {
            // Phones use the full screen width, so 1080 px gives a height of 360 px, and they keep
            // one page on each side.
            height = (int) (width / 3.0);
            viewPager.setOffscreenPageLimit(1);
            final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (layout.width == width && layout.height == height) {
                return; // already sized: setting them again would lay out again, without end
            }
            layout.width = width;
            layout.height = height;
            layout.leftMargin = 0;
            layout.rightMargin = 0;
            viewPager.setLayoutParams(layout);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        if (timer != null)
            timer.cancel();
        // Passing null removes every pending callback and message, including a placeholder
        // runnable posted by nudgeBanner.
        handler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        startAutoScroll();
    }

    public final void startAutoScroll() {
        // A fresh task is made each time because a TimerTask scheduled once cannot be scheduled
        // again.
        final DelayedUiTask updateTask = new DelayedUiTask(this, 3);
        if (timer != null)
            timer.cancel();
        // A cancelled Timer accepts no new tasks, so restarting needs a new one; cancelling the
        // old one first keeps a single timer running.
        timer = new Timer();
        // When this device check is true, the timer is created but nothing is scheduled, so the
        // pages do not auto-advance.
        if (!ReaderUtils.isPb1041Device()) {
            // First run after 5 seconds, then every 5 seconds, on the timer's own background
            // thread.
            timer.schedule(updateTask, 5000, 5000);
        }
    }

}
