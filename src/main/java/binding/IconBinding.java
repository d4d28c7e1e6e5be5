package binding;

import android.widget.ImageView;

/**
 * One icon of a bar; the reader's highlight bar shows the current highlight colour on it.
 */
public final class IconBinding {
    public final ImageView iconView;

    public IconBinding(ImageView iconView) {
        this.iconView = iconView;
    }
}
