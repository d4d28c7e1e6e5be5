/*
 * Entries sort by timestamp alone. Equal timestamps compare as 0 whatever their name, type or
 * duration.
 */
package epub;

public final class TimestampedEntry implements Comparable {
    public String name;
    public long timestamp;
    public int type;
    public boolean enabled;
    public long duration;

    @Override
    public final int compareTo(Object other) {
        TimestampedEntry otherEntry = (TimestampedEntry) other;
        if (this.timestamp == otherEntry.timestamp) {
            return 0;
        }
        return this.timestamp > otherEntry.timestamp ? 1 : -1;
    }
}
