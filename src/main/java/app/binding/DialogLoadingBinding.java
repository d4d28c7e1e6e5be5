package app.binding;

/**
 * The loading dialog's views: the loading block (a ProgressBarBinding) whose progress bar the
 * reader shows again while it reloads the book.
 */
public final class DialogLoadingBinding {
    public final Object progressContainer;

    public DialogLoadingBinding(Object progressContainer) {
        this.progressContainer = progressContainer;
    }
}
