/*
 * Holds only the root RelativeLayout of a layout, with no child views checked.
 */
package app.binding;

import android.widget.RelativeLayout;

public final class RootRelativeBinding {
    public final RelativeLayout rootLayout;

    public RootRelativeBinding(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }
}
