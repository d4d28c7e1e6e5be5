/*
 * Smooth scroller for RecyclerView whose mode picks one override: mode 0 centres the target view
 * in the visible box, and mode 1 scrolls at 100 ms per inch of screen. Every other case falls back
 * to LinearSmoothScroller.
 */
package app.reader.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    public final int mode;

    public CenterSmoothScroller(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (this.mode) {
            // Example: a box from 0 to 1000 and a view from 100 to 300 give 500 minus 200, a shift
            // of 300 pixels.
            case 0: {
                // Offset that centers the view inside the box
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }
        }
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1: {
                // At 320 dpi this gives 0.3125 ms per pixel.
                return 100.0f / (float)displayMetrics.densityDpi;
            }
        }
        return super.calculateSpeedPerPixel(displayMetrics);
    }
}
