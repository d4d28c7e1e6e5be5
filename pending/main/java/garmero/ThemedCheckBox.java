package garmero;

import tint.ButtonTintCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import compat.AppCheckBox;
import theming.ThemeHelper;

public final class ThemedCheckBox extends AppCheckBox {
    /**
     * Row order must match the color array in getMaterialThemeColorsTintList. ColorStateList uses
     * the first row that matches the view's state.
     */
    public static final int[][] STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }

    /**
     * Built on first use and cached in tintList, so the theme colors are read only at that moment.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int activatedColor = ThemeHelper.resolveColor(this, 2130968804);
            int uncheckedColor = ThemeHelper.resolveColor(this, 2130968813);
            int baseColor = ThemeHelper.resolveColor(this, 2130968821);
            // Both disabled rows pass identical arguments (0.38, unchecked color), so a disabled
            // box looks the same whether checked or not.
            this.tintList = new ColorStateList(STATES, new int[]{ThemeHelper.compositeAlpha(baseColor, 1.0F, activatedColor), ThemeHelper.compositeAlpha(baseColor, 0.54F, uncheckedColor), ThemeHelper.compositeAlpha(baseColor, 0.38F, uncheckedColor), ThemeHelper.compositeAlpha(baseColor, 0.38F, uncheckedColor)});
        }

        return this.tintList;
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint after attach only when the flag is on and getButtonTintList
        // reports null, so a tint set elsewhere is left alone.
        if (this.useMaterialThemeColors && ButtonTintCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }

    }

    /**
     * Setting the field directly applies nothing until the next attach; this setter applies the
     * tint at once.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            ButtonTintCompat.setButtonTintList(this, null);
        }

    }
}
