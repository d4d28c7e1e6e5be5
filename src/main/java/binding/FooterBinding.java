package binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The reader's footer: the chapter title bar, the percent read and the page label.
 */
public final class FooterBinding {
    public final RelativeLayout container;
    public final BarBinding titleBar;
    public final TextView progressView;
    public final TextView pageView;

    public FooterBinding(RelativeLayout container, BarBinding titleBar, TextView progressView, TextView pageView) {
        this.container = container;
        this.titleBar = titleBar;
        this.progressView = progressView;
        this.pageView = pageView;
    }
}
