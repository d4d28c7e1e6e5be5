package app.ui.style;

import android.content.Context;
import android.util.TypedValue;

import kotlin.collections.c_2;

/**
 * Theme values resolved from the context's theme, together with the display density.
 */
public final class ThemeAttributes
{
    /**
     * Pixel density of the device display.
     */
    public final float density;

    /**
     * True when the boolean theme attribute is present and set.
     */
    public final boolean enabled;

    /**
     * Data of the max width theme attribute, or 0 when it is not resolved.
     */
    public final int maxWidth;

    /**
     * Data of the min height theme attribute, or 0 when it is not resolved.
     */
    public final int minHeight;

    /**
     * Resolves the theme attributes from the provided context's theme.
     *
     * @param context The context containing the theme to resolve attributes from
     */
    public ThemeAttributes(final Context context)
    {
        final TypedValue enabledValue = c_2.u(context, 2130968945);

        // Enabled only for a boolean-typed value with nonzero data. A missing attribute, or one of
        // another type, yields false.
        this.enabled = enabledValue != null && enabledValue.type == TypedValue.TYPE_INT_BOOLEAN && enabledValue.data != 0;

        final TypedValue maxWidthValue = c_2.u(context, 2130968944);

        // The raw data word is kept whatever the value type. No density scaling is applied here;
        // density is stored on its own so callers can scale.
        this.maxWidth = maxWidthValue != null ? maxWidthValue.data : 0;

        final TypedValue minHeightValue = c_2.u(context, 2130968821);

        this.minHeight = minHeightValue != null ? minHeightValue.data : 0;

        this.density = context.getResources().getDisplayMetrics().density;
    }
}
