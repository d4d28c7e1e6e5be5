package app.reader.ui;

/**
 * The listener a PaletteView holds (PenPopupWindow). Nothing is called through it, so it only marks
 * the type.
 */
public interface PaletteListener {}
