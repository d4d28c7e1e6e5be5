/*
 * Drives two reader bars that follow the finger during a drag, then either snap back or dock. Each
 * move call shifts its bar by the finger's vertical movement since the previous event, damps it
 * near a limit, and fades in a label and icon through revealProgress. Snap sends the bar back and
 * fades the overlays; dismiss docks the bar and, after the animation's duration, posts a
 * CallbackRunner. resetState has to run before the first drag, because firstTouch is a Boolean
 * that starts as null and throws when unboxed; fullyRevealed and the other flags are static, so
 * every instance and both bars share them.
 */
package app.pagination;

import app.sync.ImageStore;

import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderBarController {
    /**
     * Set by resetState; while it is true and barOffset is 0, the next move call only records the
     * starting position and does not move the bar.
     */
    public Boolean firstTouch;
    public float lastTouchY;
    public View bottomBar;
    public ImageView bottomIconOverlay;
    public TextView bottomLabel;
    public View topBar;
    public ImageView topIconOverlay;
    public TextView topLabel;
    /**
     * Alpha of the active bar's label and icon, kept between 0 and 1. Each qualifying move adds
     * 0.08 and each move the other way subtracts 0.08, so 13 steps take it from 0 to 1 (twelve
     * give 0.96, the thirteenth clamps to 1).
     */
    public float revealProgress;
    /**
     * Absolute y of the bar being dragged, in pixels; after every move the bar is placed at this
     * y.
     */
    public float barOffset;
    public int screenHeight;
    public ReaderActivity hostActivity;
    public ReaderActivity readerActivity;

    public static Boolean topBarHidden = false;
    public static Boolean bottomBarHidden = false;
    public static Boolean topBarAnimating = false;
    public static Boolean bottomBarAnimating = false;
    public static Boolean fullyRevealed = false;
    public static boolean enabled = false;

    public final void moveTopBar(float y) {
        // First touch: start the bar at the bottom edge of the screen
        if (this.firstTouch && this.barOffset == 0.0f) {
            // On the first event the screen height is read and the bar starts at y = screenHeight,
            // at the bottom edge; nothing moves until the next event.
            Display display = this.hostActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.screenHeight = size.y;
            this.lastTouchY = y;
            this.firstTouch = false;
            this.barOffset = (float) this.screenHeight;
            return;
        }
        float delta = y - this.lastTouchY;
        // A negative delta means the finger moved up since the last event.
        if (delta < 0.0f) {
            if (this.barOffset < this.screenHeight - ImageStore.dpToPx(this.readerActivity, 180)) {
                // Dampen the drag once the bar is past its reveal height
                delta /= 3.0f;
                if (this.barOffset < this.screenHeight - ImageStore.dpToPx(this.readerActivity, 180)) {
                    this.revealProgress = (float) (this.revealProgress + 0.08);
                    if (this.revealProgress >= 1.0f) {
                        this.revealProgress = 1.0f;
                        // fullyRevealed stays true until a move brings the progress back to 0 or
                        // resetState runs.
                        fullyRevealed = Boolean.TRUE;
                    }
                    this.topLabel.setVisibility(View.VISIBLE);
                    this.topIconOverlay.setVisibility(View.VISIBLE);
                    this.topLabel.animate().alpha(this.revealProgress).setDuration(0).start();
                    this.topIconOverlay.animate().alpha(this.revealProgress).setDuration(0).start();
                    // Example: with screenHeight 2000 and a dpToPx result of 540 the limit is y
                    // 1460. A bar at 1450 dragged up by 30 px gets a delta of -10, is clamped to
                    // 1460 and then lands at 1450 again, so it cannot climb much past the limit.
                    if (this.barOffset <= this.screenHeight - ImageStore.dpToPx(this.readerActivity, 180)) {
                        this.barOffset = this.screenHeight - ImageStore.dpToPx(this.readerActivity, 180);
                    }
                }
            }
        } else {
            // Any other move, including no movement at all, fades the overlays by 0.08, but the
            // bar still follows the finger below.
            this.revealProgress = (float) (this.revealProgress - 0.08);
            if (this.revealProgress <= 0.0f) {
                this.revealProgress = 0.0f;
                fullyRevealed = Boolean.FALSE;
            }
            this.topLabel.animate().alpha(this.revealProgress).setDuration(0).start();
            this.topIconOverlay.animate().alpha(this.revealProgress).setDuration(0).start();
        }
        this.barOffset = this.barOffset + delta;
        this.lastTouchY = y;
        // Duration 0 makes the bar jump to barOffset on each event, so it tracks the finger
        // directly.
        this.topBar.animate().y(this.barOffset).setDuration(0).start();
    }

    public final void moveBottomBar(float y) {
        // First touch: start from the bar's current translation
        if (this.firstTouch && this.barOffset == 0.0f) {
            this.lastTouchY = y;
            this.firstTouch = false;
            // Unlike the top bar, the drag starts from the bar's current translationY.
            this.barOffset = this.bottomBar.getTranslationY();
            return;
        }
        float change = y - this.lastTouchY;
        // A positive change means the finger moved down.
        if (change > 0.0f) {
            if (this.barOffset > -ImageStore.dpToPx(this.readerActivity, 40)) {
                // Dampen the drag once the bar comes close to the top edge
                change /= 3.0f;
                // In this inner band the change is divided by 3 and again by 10, so a 30 px move
                // shifts the bar by 1 px. A bar at or past 0 is set back to 0 before the change is
                // added.
                if (this.barOffset > -ImageStore.dpToPx(this.readerActivity, 20)) {
                    this.revealProgress = (float) (this.revealProgress + 0.08);
                    if (this.revealProgress >= 1.0f) {
                        this.revealProgress = 1.0f;
                        fullyRevealed = Boolean.TRUE;
                    }
                    this.bottomLabel.setVisibility(View.VISIBLE);
                    this.bottomIconOverlay.setVisibility(View.VISIBLE);
                    this.bottomLabel.animate().alpha(this.revealProgress).setDuration(0).start();
                    this.bottomIconOverlay.animate().alpha(this.revealProgress).setDuration(0).start();
                    change /= 10.0f;
                    if (this.barOffset >= 0.0f) {
                        this.barOffset = 0.0f;
                    }
                }
            }
        } else {
            this.revealProgress = (float) (this.revealProgress - 0.08);
            if (this.revealProgress <= 0.0f) {
                this.revealProgress = 0.0f;
                fullyRevealed = Boolean.FALSE;
            }
            this.bottomLabel.animate().alpha(this.revealProgress).setDuration(0).start();
            this.bottomIconOverlay.animate().alpha(this.revealProgress).setDuration(0).start();
        }
        this.barOffset = this.barOffset + change;
        this.lastTouchY = y;
        this.bottomBar.animate().y(this.barOffset).setDuration(0).start();
    }

    public final void snapTopBar() {
        this.topBar.getTranslationY();
        int duration;
        // A fully revealed bar returns in 150 ms and any other in 220 ms; the overlays always fade
        // over 120 ms.
        if (fullyRevealed.booleanValue()) {
            duration = 150;
        } else {
            duration = 220;
        }
        this.topBar.animate().y(this.screenHeight).setDuration(duration).start();
        this.topLabel.animate().alpha(0.0f).setDuration(120L).start();
        this.topIconOverlay.animate().alpha(0.0f).setDuration(120L).start();
    }

    public final void snapBottomBar() {
        this.bottomBar.getTranslationY();
        int duration;
        if (fullyRevealed.booleanValue()) {
            duration = 150;
        } else {
            duration = 250;
        }
        // Sends the bottom bar to a negative y (minus the dpToPx value for 120), above its
        // parent's top, in 150 ms when fully revealed and 250 ms otherwise.
        this.bottomBar.animate().y(-ImageStore.dpToPx(this.readerActivity, 120)).setDuration(duration).start();
        this.bottomLabel.animate().alpha(0.0f).setDuration(120L).start();
        this.bottomIconOverlay.animate().alpha(0.0f).setDuration(120L).start();
    }

    /**
     * Clears the drag state and the static flags shared by every instance, so the next move call
     * starts a new drag.
     */
    public final void resetState() {
        this.barOffset = 0.0f;
        this.revealProgress = 0.0f;
        this.firstTouch = Boolean.TRUE;
        topBarHidden = Boolean.FALSE;
        topBarAnimating = Boolean.FALSE;
        bottomBarHidden = Boolean.FALSE;
        bottomBarAnimating = Boolean.FALSE;
        fullyRevealed = Boolean.FALSE;
    }

    public final void dismissTopBar() {
        Display display = this.hostActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen height is read again, so the docking position is correct even if no move call
        // has set it.
        this.screenHeight = size.y;
        this.topBar.animate().y((float) (this.screenHeight - ImageStore.dpToPx(this.readerActivity, 45))).setDuration(260L).start();
        // The delay equals the animation's duration, so CallbackRunner kind 1 runs once the bar
        // has docked. new Handler() binds to the calling thread's Looper, so this method has to be
        // called on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new CallbackRunner(this, 1), 260L);
    }

    public final void dismissBottomBar() {
        this.bottomBar.animate().y((float) (-ImageStore.dpToPx(this.readerActivity, 100))).setDuration(150L).start();
        // Same pattern for the bottom bar: a 150 ms animation to minus the dpToPx value for 100,
        // then CallbackRunner kind 0.
        new Handler().postDelayed(new CallbackRunner(this, 0), 150L);
    }

    /** Once the bar pulled down from the top has docked: the previous chapter opens. */
    public final void runPrimaryAction() {
        this.readerActivity.goToPreviousChapter();
    }

    /** Once the bar pulled up from the bottom has docked: the next chapter opens. */
    public final void runSecondaryAction() {
        this.readerActivity.goToNextChapter();
    }
}
