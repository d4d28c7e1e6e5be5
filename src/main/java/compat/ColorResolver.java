package compat;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.color.MaterialColors;

/** Colour lookups: a colour resource through ContextCompat, a theme colour attribute of a view. */
public final class ColorResolver {
    private ColorResolver() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int resolve(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** The colour the view's theme gives the attribute. */
    public static int resolve(View view, int colorAttr) {
        return MaterialColors.getColor(view, colorAttr);
    }
}
