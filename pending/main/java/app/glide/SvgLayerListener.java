package app.glide;

import J1.e_2;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Puts the target view on a software layer once a {@link PictureDrawable} is ready,
 * and removes the layer again when loading fails.
 */
public final class SvgLayerListener implements I1.d_2 {

    @Override
    public void m(Object resource, e_2 target) {
        // A resource that is not a PictureDrawable throws ClassCastException before the layer
        // changes. Layer type 1 is View.LAYER_TYPE_SOFTWARE.
        PictureDrawable pictureDrawable = (PictureDrawable) resource;
        ((J1.b_2) target).a.setLayerType(1, null);
    }

    /**
     * Layer type 0 is View.LAYER_TYPE_NONE, the default rendering.
     */
    @Override
    public void b(GlideException exception, e_2 target) {
        ((J1.b_2) target).a.setLayerType(0, null);
    }
}
