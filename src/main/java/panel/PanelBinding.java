package panel;

import android.widget.LinearLayout;

/**
 * A panel that the reader only shows or hides as a whole.
 */
public final class PanelBinding {
    public final LinearLayout root;

    public PanelBinding(LinearLayout root) {
        this.root = root;
    }
}
