package data;

/**
 * A place in the contents list of the annotation popup: the group and, or -1 for the group
 * itself, the child within it. kind is the shape the callers build it in (5 for this pair).
 */
public final class BookCache {
    public final int groupIndex;
    public final int childIndex;
    public final int kind;

    public BookCache(int groupIndex, int childIndex, int kind) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.kind = kind;
    }
}
