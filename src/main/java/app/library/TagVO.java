package app.library;

/**
 * Plain holder for a tag row; count starts at 0 and selected at false, while tagId and tagName
 * stay null until set.
 */
public final class TagVO {
    public int count;
    public boolean selected;
    public String tagId;
    public String tagName;

    public TagVO() {
        count = 0;
        selected = false;
    }

    @Override
    public final String toString() {
        return "TagVO{TagId='" + tagId + "', TagName='" + tagName + "', count=" + count + ", isSelected=" + selected + '}';
    }

    @Override
    public final boolean equals(Object other) {
        // Compares by tagId when both sides have one, else by tagName when both have one;
        // otherwise the result is false.
        if (!(other instanceof TagVO)) return false;
        TagVO o = (TagVO) other;
        if (o.tagId != null && this.tagId != null) return o.tagId.equals(this.tagId);
        if (o.tagName != null && this.tagName != null) return o.tagName.equals(this.tagName);
        return false;
    }
}
