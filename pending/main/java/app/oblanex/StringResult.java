package app.oblanex;

/**
 * Status result carrying an index, an offset and two strings, kept in the order given.
 */
public final class StringResult extends FileResult
{
    public final int resultIndex;
    public final long resultOffset;
    public final String resultFirst;
    public final String resultSecond;

    public StringResult(int status, String message, int resultIndex, long resultOffset, String resultFirst, String resultSecond)
    {
        super(status, message);
        this.resultIndex = resultIndex;
        this.resultOffset = resultOffset;
        this.resultFirst = resultFirst;
        this.resultSecond = resultSecond;
    }
}
