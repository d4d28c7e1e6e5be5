package app.pagination;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Page sizes of a fixed-layout book, one entry per spine item: the viewport size from the
 * chapter's viewport meta (used in single-page mode), the clipped size from its moo_white_margins
 * meta (used in two-page mode) and the offsets of the white margins. EpubBookLoader.parseViewports
 * fills it, BOOK_VIEWPORTS stores it.
 */
public final class PageViewports {
    public final ArrayList<Point> viewportSizes = new ArrayList<>();
    public final ArrayList<Point> clippedSizes = new ArrayList<>();
    public final ArrayList<Point> margins = new ArrayList<>();
}
