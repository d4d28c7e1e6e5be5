package dialog;

/**
 * The type of AnnotationPopup's per-list option popups (bookmarkPopup, highlightPopup,
 * paintingPopup, writingPopup); nothing creates or shows one yet.
 */
public final class OptionPopup {
}
