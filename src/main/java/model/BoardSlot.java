package model;

/**
 * A pair of values. For an EPUB, first is the book's root folder and second the folder of its OPF.
 */
public final class BoardSlot {
    public Object first;
    public Object second;
}
