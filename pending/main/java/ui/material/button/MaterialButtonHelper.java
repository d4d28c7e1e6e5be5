package ui.material.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import compat.ColorResolver;
import shape.ModelState;
import shape.RippleShape;
import shape.ShapePathBuilderState;
import shape.ShapeState;

/**
 * Keeps a MaterialButton's style state and reaches into the layers of rippleDrawable to update its
 * shapes.
 */
public final class MaterialButtonHelper {
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public boolean checkable = false;
    public int cornerRadius;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public final MaterialButton materialButton;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public ModelState shapeAppearance;
    public boolean shouldDrawSurfaceColorStrokeCompat;
    public ShapePathBuilderState shapeDrawable;
    public int strokeWidth;
    public ColorStateList strokeColor;
    public boolean toggleable = false;
    public boolean useThemeRippleColor = false;

    public MaterialButtonHelper(MaterialButton materialButton, ModelState shapeAppearance) {
        this.materialButton = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Returns null when there is no ripple or it has fewer than two layers. With more than two
     * layers the shape is layer 2, otherwise layer 1.
     */
    public final RippleShape getBackgroundShape() {
        LayerDrawable layerDrawable = rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        } else {
            return rippleDrawable.getNumberOfLayers() > 2
                    ? (RippleShape)rippleDrawable.getDrawable(2)
                    : (RippleShape)rippleDrawable.getDrawable(1);
        }
    }

    /**
     * Layer 0 must be an InsetDrawable that wraps a LayerDrawable. Inside it, index 1 is the main
     * shape and index 0 is the compat background.
     */
    public final ShapePathBuilderState getShapeDrawable(boolean compatBackground) {
        LayerDrawable layerDrawable = rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            LayerDrawable inner = (LayerDrawable)(((InsetDrawable)rippleDrawable.getDrawable(0)).getDrawable());
            return (ShapePathBuilderState)inner.getDrawable(!compatBackground ? 1 : 0);
        } else {
            return null;
        }
    }

    /**
     * The field is updated even when no drawables exist yet, so the model is not lost.
     */
    public final void setShapeAppearance(ModelState appearanceModel) {
        shapeAppearance = appearanceModel;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(appearanceModel);
        }

        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(appearanceModel);
        }

        if (getBackgroundShape() != null) {
            getBackgroundShape().setShapeAppearanceModel(appearanceModel);
        }

    }

    /**
     * Pushes the stroke settings into the drawables. The compat background is only touched when
     * the main shape exists.
     */
    public final void updateDrawables() {
        int transparent = 0;
        ShapePathBuilderState materialShapeDrawable = getShapeDrawable(false);
        ShapePathBuilderState materialShapeDrawableCompatBackground = getShapeDrawable(true);
        if (materialShapeDrawable != null) {
            float width = strokeWidth;
            ColorStateList color = strokeColor;
            materialShapeDrawable.drawableState.strokeWidth = width;
            // Redraw after the width change even if the color stays the same.
            materialShapeDrawable.invalidateSelf();
            ShapeState state = materialShapeDrawable.drawableState;
            // The colors are compared by reference. A new but equal ColorStateList still triggers
            // a state refresh.
            if (state.strokeColor != color) {
                state.strokeColor = color;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            if (materialShapeDrawableCompatBackground != null) {
                float compatWidth = strokeWidth;
                // The compat layer uses the stroke width with a theme-resolved color when
                // useThemeRippleColor is set, and transparent (0) otherwise.
                int fillColor = useThemeRippleColor
                        ? ColorResolver.resolve(materialButton, 2130968821)
                        : transparent;
                materialShapeDrawableCompatBackground.drawableState.strokeWidth = compatWidth;
                materialShapeDrawableCompatBackground.invalidateSelf();
                ColorStateList compatColor = ColorStateList.valueOf(fillColor);
                ShapeState compatState = materialShapeDrawableCompatBackground.drawableState;
                if (compatState.strokeColor != compatColor) {
                    compatState.strokeColor = compatColor;
                    materialShapeDrawableCompatBackground.onStateChange(materialShapeDrawableCompatBackground.getState());
                }
            }
        }

    }
}
