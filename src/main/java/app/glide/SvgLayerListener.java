package app.glide;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Puts the target view on a software layer once a {@link PictureDrawable} is ready,
 * and removes the layer again when loading fails.
 */
public final class SvgLayerListener implements RequestListener {

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // A resource that is not a PictureDrawable throws ClassCastException before the layer
        // changes. Layer type 1 is View.LAYER_TYPE_SOFTWARE.
        PictureDrawable pictureDrawable = (PictureDrawable) resource;
        ((ViewTarget) target).getView().setLayerType(1, null);
        return false;
    }

    /**
     * Layer type 0 is View.LAYER_TYPE_NONE, the default rendering.
     */
    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        ((ViewTarget) target).getView().setLayerType(0, null);
        return false;
    }
}
