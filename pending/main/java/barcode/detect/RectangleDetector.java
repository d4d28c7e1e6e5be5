package barcode.detect;

import com.google.zxing.NotFoundException;

import n.MathUtils;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * Grows a square seed outwards until every side lies on an all-white line, then finds one black
 * corner point per side. Any side reaching the image edge aborts with NotFoundException.
 */
public final class RectangleDetector {
    public final BitMatrix image;
    public final int height;
    public final int width;
    public final int leftInit;
    public final int rightInit;
    public final int upInit;
    public final int downInit;

    /**
     * The seed square is centred on (x, y) with half-width initSize / 2. For initSize 10 and x =
     * 50, left is 45 and right is 55. A seed that does not fit wholly inside the image is rejected
     * at construction, not in detect().
     */
    public RectangleDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.height;
        this.width = image.width;
        int halfsize = initSize / 2;
        this.leftInit = x - halfsize;
        this.rightInit = x + halfsize;
        this.upInit = y - halfsize;
        this.downInit = y + halfsize;
        if (this.upInit >= 0 && this.leftInit >= 0 && this.downInit < this.height && this.rightInit < this.width) {
            return;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public RectangleDetector(BitMatrix image) throws NotFoundException {
        // Uses a 10-pixel seed at the image centre.
        this(image, 10, image.width / 2, image.height / 2);
    }

    /**
     * Scans a to b inclusive. When horizontal, fixed is the row and a..b are columns; otherwise
     * fixed is the column. Returns at the first black pixel, and returns false when a > b.
     */
    public final boolean containsBlack(int a, int b, int fixed, boolean horizontal) {
        BitMatrix image2 = this.image;
        if (horizontal) {
            while (a <= b) {
                if (image2.get(a, fixed)) {
                    return true;
                }
                a++;
            }
            return false;
        }
        while (a <= b) {
            if (image2.get(fixed, a)) {
                return true;
            }
            a++;
        }
        return false;
    }

    public final ResultPoint[] detect() throws NotFoundException {
        int left = this.leftInit;
        int right = this.rightInit;
        int up = this.upInit;
        int down = this.downInit;
        boolean sizeExceeded = false;
        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;
        boolean atLeastOneBlackPointFoundOnDirection = true;
        // Grow the rectangle outwards on every side until all four borders are white
        while (atLeastOneBlackPointFoundOnDirection) {
            atLeastOneBlackPointFoundOnDirection = false;
            boolean rightAvailable = true;
            // Before this side has seen black it keeps stepping over white lines. After that it
            // stops at the first all-white line.
            while ((rightAvailable || !atLeastOneBlackPointFoundOnRight) && right < this.width) {
                rightAvailable = containsBlack(up, down, right, false);
                if (rightAvailable) {
                    right++;
                    atLeastOneBlackPointFoundOnRight = true;
                    atLeastOneBlackPointFoundOnDirection = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }
            // Touching the image edge counts as failure, so the rectangle must be enclosed by
            // white inside the image.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            boolean bottomAvailable = true;
            while ((bottomAvailable || !atLeastOneBlackPointFoundOnBottom) && down < this.height) {
                bottomAvailable = containsBlack(left, right, down, true);
                if (bottomAvailable) {
                    down++;
                    atLeastOneBlackPointFoundOnBottom = true;
                    atLeastOneBlackPointFoundOnDirection = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    down++;
                }
            }
            if (down >= this.height) {
                sizeExceeded = true;
                break;
            }
            boolean leftAvailable = true;
            while ((leftAvailable || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
                leftAvailable = containsBlack(up, down, left, false);
                if (leftAvailable) {
                    left--;
                    atLeastOneBlackPointFoundOnLeft = true;
                    atLeastOneBlackPointFoundOnDirection = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            boolean topAvailable = true;
            while ((topAvailable || !atLeastOneBlackPointFoundOnTop) && up >= 0) {
                topAvailable = containsBlack(left, right, up, true);
                if (topAvailable) {
                    up--;
                    atLeastOneBlackPointFoundOnTop = true;
                    atLeastOneBlackPointFoundOnDirection = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    up--;
                }
            }
            if (up < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (!sizeExceeded) {
            // Corner searches use diagonals up to the rectangle's width. A corner with no black
            // pixel on any of them fails detection.
            int maxSize = right - left;
            ResultPoint z = null;
            for (int i = 1; z == null && i < maxSize; i++) {
                // Each diagonal cuts off the bottom-left corner at distance i, so the black pixel
                // nearest that corner along the diagonal is taken.
                z = findBlackPoint(left, down - i, left + i, down);
            }
            if (z == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint t = null;
            for (int i2 = 1; t == null && i2 < maxSize; i2++) {
                // Same search from the top-left corner.
                t = findBlackPoint(left, up + i2, left + i2, up);
            }
            if (t == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint x = null;
            for (int i3 = 1; x == null && i3 < maxSize; i3++) {
                // Same search from the top-right corner.
                x = findBlackPoint(right, up + i3, right - i3, up);
            }
            if (x == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint y = null;
            for (int i4 = 1; y == null && i4 < maxSize; i4++) {
                // Same search from the bottom-right corner.
                y = findBlackPoint(right, down - i4, right - i4, down);
            }
            if (y == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            float yX = y.x;
            float yY = y.y;
            float zX = z.x;
            float zY = z.y;
            float xX = x.x;
            float xY = x.y;
            float tX = t.x;
            float tY = t.y;
            // Move the corner points one pixel towards the centre of the rectangle
            if (yX < this.width / 2.0f) {
                return new ResultPoint[]{new ResultPoint(tX - 1.0f, tY + 1.0f), new ResultPoint(zX + 1.0f, zY + 1.0f), new ResultPoint(xX - 1.0f, xY - 1.0f), new ResultPoint(yX + 1.0f, yY - 1.0f)};
            }
            return new ResultPoint[]{new ResultPoint(tX + 1.0f, tY + 1.0f), new ResultPoint(zX + 1.0f, zY - 1.0f), new ResultPoint(xX - 1.0f, xY + 1.0f), new ResultPoint(yX - 1.0f, yY - 1.0f)};
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Walks from (v, w) towards (p, q) in unit steps and returns the first black pixel, or null.
     * From (10,20) to (13,23) the distance 4.24 rounds to 4, giving steps of 0.75 and samples i =
     * 0..3, so the end point itself is never tested. A zero distance samples nothing and returns
     * null.
     */
    public final ResultPoint findBlackPoint(float v, float w, float p, float q) {
        int distance = MathUtils.round(MathUtils.distance(v, w, p, q));
        float xStep = (p - v) / ((float) distance);
        float yStep = (q - w) / ((float) distance);
        for (int i = 0; i < distance; i++) {
            float mx = xStep * ((float) i);
            float my = ((float) i) * yStep;
            int x = MathUtils.round(v + mx);
            int y = MathUtils.round(w + my);
            if (this.image.get(x, y)) {
                return new ResultPoint((float) x, (float) y);
            }
        }
        return null;
    }
}
