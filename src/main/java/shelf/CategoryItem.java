package shelf;

/**
 * Data class for category filter items.
 */
public final class CategoryItem {
    /**
     * key and label go into CategoryFilter. label and bookCount form the row text.
     */
    public String key;
    public String label;
    public int bookCount;
    public boolean showBadge;
}
