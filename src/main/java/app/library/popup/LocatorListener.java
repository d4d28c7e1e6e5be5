package app.library.popup;

/**
 * Marks the reader activity that a note ReaderPopupDialog works for; the dialog's listeners cast
 * it back to ReaderActivity.
 */
public interface LocatorListener {
}
