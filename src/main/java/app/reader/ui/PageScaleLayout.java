/*
 * Works out how one page is scaled and placed inside the reader's content area. The constructor
 * reads the page's sizes from the controller's session lists at pagePosition and picks a bounding
 * box. It then chooses one scale factor that fits the page to the box's width or height, and from
 * it derives the scaled size, the scaled margins and the centering offsets. All of these are fixed
 * once the object is built.
 */
package app.reader.ui;

import android.graphics.Point;

import java.util.ArrayList;

import logging.Logger2;
import app.pagination.ReaderController;

public final class PageScaleLayout {

    public double marginHeight;
    public double scaledMarginHeight;
    public double marginWidth;
    public double scaledMarginWidth;
    public final double scaledWidth;
    public final double scaledHeight;
    public final double scale;
    public final double offsetX;
    public final double offsetY;
    public final int naturalWidth;
    public final int naturalHeight;
    public final int width;
    public final int index;
    public final int height;

    public PageScaleLayout(int pagePosition, int maxSpan, boolean forceSingle, ReaderController controller) {
        // Defaults to no doubled width and no TTS handling.
        this(pagePosition, maxSpan, forceSingle, controller, false, false);
    }

    /**
     * pagePosition must be a valid index into viewportSizes, and in two-page mode also into
     * clippedSizes and margins, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public PageScaleLayout(int pagePosition, int maxSpan, boolean forceSingle, ReaderController controller, boolean doubleHorizontal, boolean ttsActive) {
        this.index = pagePosition;

        this.naturalWidth = ((Point) ((ArrayList<?>) controller.pageLayout.session.viewportSizes).get(pagePosition)).x;
        this.naturalHeight = ((Point) ((ArrayList<?>) controller.pageLayout.session.viewportSizes).get(pagePosition)).y;
        // In two-page mode without forceSingle, the page uses its clipped size; otherwise it keeps
        // its natural viewport size.
        if (controller.twoPageMode && !forceSingle) {
            this.width = ((Point) ((ArrayList<?>) controller.pageLayout.session.clippedSizes).get(pagePosition)).x;
            this.height = ((Point) ((ArrayList<?>) controller.pageLayout.session.clippedSizes).get(pagePosition)).y;
        } else {
            this.width = this.naturalWidth;
            this.height = this.naturalHeight;
        }

        int maxW;
        int maxH;
        // This is integer division: marginTop 1081 with maxSpan 2 gives 540, and maxSpan 0 throws
        // ArithmeticException.
        if (forceSingle) {
            maxW = ReaderController.marginTop / maxSpan;
            maxH = ReaderController.marginLeft;
        } else {
            maxW = ReaderController.contentWidth;
            // The box width doubles only when readerLayout() is 1 and doubleHorizontal is set.
            if (controller.readerValue.readerLayout() == 1 && doubleHorizontal) {
                maxW = maxW * 2;
            }
            maxH = ReaderController.contentHeight;
        }

        // The page is fitted to width when it is relatively wider than the box, or during TTS, and
        // to height otherwise. For example, a 600x800 page in a 1200x900 box has ratio 0.75, which
        // is not above 1.33, so scale is 900/800 = 1.125 and the scaled page is 675x900.
        if (((double) this.width / (double) this.height) > ((double) maxW / (double) maxH)
                || ttsActive) {
            this.scale = (double) maxW / (double) this.width;
        } else {
            this.scale = (double) maxH / (double) this.height;
        }
        Logger2.trace();

        this.scaledWidth = (double) this.width * this.scale;
        this.scaledHeight = (double) this.height * this.scale;
        // Margins are read only in two-page mode without forceSingle; otherwise all four margin
        // fields stay 0.0.
        if (controller.twoPageMode && !forceSingle) {
            this.marginWidth = ((Point) ((ArrayList<?>) controller.pageLayout.session.margins).get(pagePosition)).x;
            this.marginHeight = ((Point) ((ArrayList<?>) controller.pageLayout.session.margins).get(pagePosition)).y;
            this.scaledMarginWidth = ((double) ((Point) ((ArrayList<?>) controller.pageLayout.session.margins).get(pagePosition)).x) * this.scale;
            this.scaledMarginHeight = ((double) ((Point) ((ArrayList<?>) controller.pageLayout.session.margins).get(pagePosition)).y) * this.scale;
        }

        // The page is centered horizontally unless maxSpan is 2, in which case all the leftover
        // width becomes the offset. In the example above, (1200 - 675) / 2 = 262.5 rounds to 263;
        // with maxSpan 2 the offset is 525.
        this.offsetX = Math.round(((double) maxW - ((double) this.width * this.scale)) / (double) (maxSpan != 2 ? 2 : 1));
        // During TTS the page is pinned to the top instead of being centered vertically.
        if (ttsActive) {
            this.offsetY = (double) 0;
        } else {
            this.offsetY = Math.round(((double) maxH - ((double) this.height * this.scale)) / (double) 2);
        }
    }
}
