package app.oblanex;

/**
 * Status result carrying an extraction index, its flags and its length.
 */
public final class ExtractionResult extends FileResult
{
    public final int extractIndex;
    public final int extractFlags;
    public final long extractLength;

    public ExtractionResult(int status, String message, int extractIndex, int extractFlags, long extractLength)
    {
        super(status, message);
        this.extractIndex = extractIndex;
        this.extractFlags = extractFlags;
        this.extractLength = extractLength;
    }
}
