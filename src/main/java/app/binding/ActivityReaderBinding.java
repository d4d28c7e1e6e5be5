package app.binding;

/**
 * The reader screen as ReaderActivity.binding reads it: its selection toolbar.
 */
public final class ActivityReaderBinding {
    public final ReaderToolbarBinding toolbar;

    public ActivityReaderBinding(ReaderToolbarBinding toolbar) {
        this.toolbar = toolbar;
    }
}
