package dialog;

/**
 * The type of AnnotationPopup.optionDialog; nothing creates or shows one yet.
 */
public final class OptionDialog {
}
