package app.oblanex;

/**
 * Status result carrying a slice index, its offset and its name.
 */
public final class SliceStateResult extends FileResult
{
    public final int sliceIndex;
    public final long sliceOffset;
    public final String sliceName;

    public SliceStateResult(int status, String message, int sliceIndex, long sliceOffset, String sliceName)
    {
        super(status, message);
        this.sliceIndex = sliceIndex;
        this.sliceOffset = sliceOffset;
        this.sliceName = sliceName;
    }
}
