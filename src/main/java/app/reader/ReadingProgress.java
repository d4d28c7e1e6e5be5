package app.reader;

import logging.Logger2;

import com.bratatro.mooservice.epub.SpineItemMap;

import epub.BookmarkInfo;
import epub.ChunkInfo;

import java.util.ArrayList;

/**
 * Builds a list of progress points at whole-percent steps from reading
 * segments. Callers can find the segment holding an offset, get a bookmark
 * at an offset, or convert an offset to a progress percentage.
 */
public final class ReadingProgress
{
    public final long totalOffset;
    public final long totalSize;
    public final SpineItemMap spineItemMap;
    public final ArrayList progressPoints;
    public final ArrayList segments;

    /**
     * totalSize must not be zero, because it divides every tick calculation.
     */
    public ReadingProgress(SpineItemMap spineItemMap, ArrayList segments, long totalOffset, long totalSize)
    {
        this.totalOffset = totalOffset;
        this.totalSize = totalSize;
        this.spineItemMap = spineItemMap;
        this.segments = segments;
        ArrayList list = new ArrayList();
        int count = 0;

        int segmentCount = segments.size();
        ChunkInfo chunkInfo;
        int it = 0;

        while(it < segmentCount)
        {
            chunkInfo = (ChunkInfo)segments.get(it);
            // Only linear segments (enabled) add progress points; all others are skipped.
            if(!chunkInfo.enabled)
            {
                ++it;
            }
            else
            {
                long ticks = chunkInfo.createdAt * 100L / totalSize;
                // This is the ceiling of timestamp*100/totalSize. With totalSize 1000, a timestamp
                // of 250 gives 25 and a timestamp of 255 gives 26.
                long lastTick = chunkInfo.updatedAt * 100L / totalSize + ((chunkInfo.updatedAt * 100L % totalSize > 0L)? 1 : 0);

                long tick;
                for(tick = ticks; tick <= lastTick; ++tick)
                {
                    // A point is added only from the next expected percent on, so each percent is
                    // emitted at most once across segments, and a segment starting past it still adds.
                    if(count <= tick)
                    {
                        long t = chunkInfo.position;
                        long end = chunkInfo.end;
                        long eticks = chunkInfo.createdAt * 100L;
                        long etend = chunkInfo.updatedAt * 100L;
                        long r = tick * totalSize;
                        if(r <= etend)
                        {
                            // Interpolate the offset of this percent step within the segment
                            long k = etend - eticks;
                            // Example: size 100, timestamp 250, totalSize 1000, anchor 0, end 300.
                            // Tick 15 gives (15000-10000)*300/15000, which is offset 100.
                            t += k != 0L? (r - eticks) * (end - t) / k : 0L;
                            BookmarkInfo l = new BookmarkInfo();
                            l.label = chunkInfo.title;
                            l.level = chunkInfo.type;
                            l.offset = t;
                            long z = l.offset;
                            // The point is kept, and the count advances, only when the offset lands
                            // in (start, end]; otherwise the same percent is retried in the next segment.
                            if(z > chunkInfo.start && z <= chunkInfo.end)
                            {
                                list.add(l);
                                ++count;
                            }
                        }
                    }
                }

                ++it;
            }
        }
        this.progressPoints = list;

        segments.size();
        Logger2.log();
        this.progressPoints.size();
        Logger2.log();
    }

    /**
     * Segments must be ordered by ascending anchor. Returns the last segment whose anchor is at or
     * before offset, or null when offset is outside 0..totalOffset.
     */
    public final ChunkInfo findSegmentAt(long offset)
    {
        if(offset >= 0L && offset <= totalOffset)
        {
            int i = segments.size() - 1;

            while(true)
            {
                if(i < 0)
                {
                    return null;
                }
                ChunkInfo data = (ChunkInfo)segments.get(i);
                if(offset >= data.position)
                {
                    return data;
                }

                --i;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Uses the same lookup as findSegmentAt, but returns a bookmark that carries the exact offset
     * asked for.
     */
    public final BookmarkInfo findPointAt(long offset)
    {
        if(offset >= 0L && offset <= totalOffset)
        {
            int i = segments.size() - 1;

            while(true)
            {
                if(i < 0)
                {
                    return null;
                }
                ChunkInfo chunkInfo = (ChunkInfo)segments.get(i);
                if(offset >= chunkInfo.position)
                {
                    BookmarkInfo bookmarkInfo = new BookmarkInfo();
                    bookmarkInfo.label = chunkInfo.title;
                    bookmarkInfo.level = chunkInfo.type;
                    bookmarkInfo.offset = offset;
                    return bookmarkInfo;
                }

                --i;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns -1 when totalSize is zero or no segment holds the offset.
     */
    public final int getProgressPercent(long offset)
    {
        long ticks = 0L;
        if(totalSize != 0L)
        {
            ChunkInfo chunkInfo = findSegmentAt(offset);
            if(chunkInfo != null)
            {
                long start = chunkInfo.position;
                long end = chunkInfo.end;
                ticks = chunkInfo.createdAt * 100L;
                long etend = chunkInfo.updatedAt * 100L;
                // Example: size 100, timestamp 250, anchor 0, end 300, offset 150, totalSize 1000.
                // That gives 10000 + 15000*150/300 = 17500, which is 17 percent.
                if(end - start != 0L){ ticks += (etend - ticks) * (offset - start) / (end - start); }
                return (int)(ticks / totalSize);
            }
        }

        return -1;
    }
}
