/*
 * Each frame replaces the panel's vertical offset rather than adding to it, so the panel ends at
 * the animator's last value.
 */
package animators;

import android.animation.ValueAnimator;
import android.view.View;

import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;

/**
 * Moves the page-turn screen's area panel (binding.contentBinding) by the animated value of
 * CustomTurnOverActivity.animateSlide.
 */
public final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CustomTurnOverActivity activity;

    public SlideUpdateListener(CustomTurnOverActivity activity) {
        this.activity = activity;
    }

    /**
     * The value is cast to Float, so the animator must produce floats or every frame throws.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ((View) activity.binding.contentBinding).setTranslationY((Float) animation.getAnimatedValue());
    }
}
