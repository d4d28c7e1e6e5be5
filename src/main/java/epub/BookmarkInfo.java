package epub;

/**
 * A point of the book's progress scale: the chapter title, its spine index (level) and the
 * book-wide element offset. Plain holder with no defaults; label is null and level and offset are
 * zero until set.
 */
public final class BookmarkInfo {
    public String label;
    public int level;
    public long offset;
}
