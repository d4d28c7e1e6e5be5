package app.oblanex;

/**
 * Status result carrying a chunk index, its offset and its name.
 */
public final class ChunkStateResult extends FileResult
{
    public final int chunkIndex;
    public final long chunkOffset;
    public final String chunkName;

    public ChunkStateResult(int status, String message, int chunkIndex, long chunkOffset, String chunkName)
    {
        super(status, message);
        this.chunkIndex = chunkIndex;
        this.chunkOffset = chunkOffset;
        this.chunkName = chunkName;
    }
}
