package app.binding;

/**
 * The reader screen as ReaderActivity.binding reads it: its selection toolbar, and the floating
 * button shown with the reader's menu.
 */
public final class ActivityReaderBinding {
    public final ReaderToolbarBinding toolbar;
    public Object menuButton;

    public ActivityReaderBinding(ReaderToolbarBinding toolbar) {
        this.toolbar = toolbar;
    }
}
