/*
 * Describes a range of book offsets, built from a TimestampedEntry. Chunks sort by start offset.
 */
package epub;

public final class ChunkInfo implements Comparable {
    public long start;
    public long end;
    public long position;
    public long createdAt;
    public long updatedAt;
    public String name;
    public String label;
    public int type;
    public String title;
    public String note;
    public boolean enabled;

    public static ChunkInfo create(TimestampedEntry entry, long startOffset, long length) {
        ChunkInfo instance = new ChunkInfo();
        instance.title = "";
        instance.name = entry.name;
        instance.label = "";
        instance.note = "";
        instance.start = startOffset;
        instance.end = startOffset + length;
        // For example, start 100 and length 20 give end 120 and position 101. A zero length leaves
        // the position at the start.
        instance.position = length > 0 ? startOffset + 1 : startOffset;
        instance.type = entry.type;
        instance.enabled = entry.enabled;
        return instance;
    }

    @Override
    public final int compareTo(Object other) {
        // Only start is compared, so two chunks that share a start compare equal even when their
        // ends differ.
        ChunkInfo otherChunk = (ChunkInfo) other;
        if (this.start == otherChunk.start) {
            return 0;
        }
        return this.start > otherChunk.start ? 1 : -1;
    }
}
