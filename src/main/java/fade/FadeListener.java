package fade;

import android.view.animation.Animation;

import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * Animation listener chosen by kind. Kind 2 is the reader's fade-out (the second half of its
 * animationSet): when it ends the flip hint views it faded are hidden.
 */
public final class FadeListener implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    public FadeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 2:
                ((ReaderActivity) this.target).showFlipView(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
