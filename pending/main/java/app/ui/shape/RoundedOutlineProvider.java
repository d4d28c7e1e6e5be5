package app.ui.shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * The rect is reused across calls to avoid allocating on every outline request.
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {

    public final Rect outlineRect = new Rect();
    public final ShapeableImageView view;

    public RoundedOutlineProvider(ShapeableImageView view) {
        super();
        this.view = view;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ShapeableImageView self = this.view;

        // While i is null the outline is left untouched.
        if (self.i == null) {
            return;
        }

        RectF bounds = self.c;
        Rect rect = this.outlineRect;
        bounds.round(rect);
        self.l.setBounds(rect);
        self.l.getOutline(outline);
    }

}
