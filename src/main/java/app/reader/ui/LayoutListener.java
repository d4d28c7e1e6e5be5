/*
 * One-shot layout callback that acts once a target's views have been measured, with the target
 * cast according to kind. Kind 0 readies the painter dialog header. Kind 1 tells the
 * highlight-share screen that layout is ready. Kind 2 may trigger a direct share on the badge
 * screen. Any other kind does nothing.
 */
package app.reader.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;


import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;

import app.library.DispatchRunnable;


/**
 * kind selects the target type. Kinds 0 to 2 unregister themselves on the first layout. The
 * appcompat menu and spinner roles folded in under other kinds, which nothing in the app
 * constructs, stay out (pending/left-out/app/reader/ui/LayoutListener.java.orig).
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int kind;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                final PainterDialog painterDialog = (PainterDialog) obj;
                // Removing the listener first keeps later layout passes from replaying the header
                // animation.
                painterDialog.binding.headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The header size has to be stored before updateLayoutPosition runs, since it is
                // measured only at this point.
                painterDialog.horizontalInset = painterDialog.binding.headerLayout.getWidth();
                painterDialog.verticalInset = painterDialog.binding.headerLayout.getHeight();

                painterDialog.updateLayoutPosition();
                painterDialog.binding.headerLayout.setVisibility(View.VISIBLE);
                painterDialog.binding.headerLayout.startAnimation(AnimationUtils.loadAnimation(painterDialog.getContext(), R.anim.painter_toolbar_in));
                ((BasicIconImage) painterDialog.binding.chartState).setOnTouchListener(new ViewTouchListener(this, 2));
                return;
            case 1:
                HighlightPictureShareV2Activity highlightPictureShareV2Activity = (HighlightPictureShareV2Activity) obj;
                highlightPictureShareV2Activity.onLayoutReady();
                // Here the listener is removed only after onLayoutReady has run.
                highlightPictureShareV2Activity.binding.templateImage1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 2:
                ShareBadgeActivity shareBadgeActivity = (ShareBadgeActivity) obj;
                shareBadgeActivity.binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (true == shareBadgeActivity.extras.getBoolean("directShare")) {
                    // When directShare is true, the follow-up task runs 50 ms after layout.
                    new Handler().postDelayed(new DispatchRunnable(this, 28), 50);
                    return;
                }
                return;
        }
    }
}
