package app.reader.ui;

/**
 * The brush target of the painter's pen popup (PenPopupWindow.setTarget). The popup's buttons cast
 * it to PainterDialog, so it only marks that type.
 */
public interface BookDetailFragment {}
