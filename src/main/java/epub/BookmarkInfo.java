package epub;

/**
 * Plain holder with no defaults. name is null and position and timestamp are zero until set.
 */
public final class BookmarkInfo {
    public String name;
    public int position;
    public long timestamp;
}
