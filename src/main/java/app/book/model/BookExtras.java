/*
 * Holds an untyped payload plus position, length, selection flag and serializable extra.
 */
package app.book.model;

import java.io.Serializable;

public final class BookExtras
{
    public Object payload;
    public int position;
    public int length;
    public boolean selected;
    public Serializable extra;
}
