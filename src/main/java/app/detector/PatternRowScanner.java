/*
 * Locates two vertical guard-pattern bars in a bit matrix and returns their corner points.
 * findPatterns runs findPatternGroup twice: first with startPattern from the top-left corner, then
 * with centerPattern from the top end of the first bar. Each group tests rows five apart until
 * findGuardPattern matches, walks up to the first matching row, then follows the bar down while
 * both edges stay within five pixels. findGuardPattern slides a window of run lengths along one
 * row and scores it with patternMatchVariance, reusing one counters array that it resets on every
 * call.
 */
package app.detector;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public abstract class PatternRowScanner {

    /**
     * Corners from findPatternGroup come as top start, top end, bottom start, bottom end; the
     * first group goes to slots 0, 4, 1, 5 of the eight-point result and the second, via
     * secondRowOrder, to 6, 2, 7, 3.
     */
    public static final int[] firstRowOrder = {0, 4, 1, 5};
    public static final int[] secondRowOrder = {6, 2, 7, 3};
    /**
     * Run widths in modules, alternating set and unset pixels and starting with set; startPattern
     * spans 17 modules and centerPattern 18.
     */
    public static final int[] startPattern = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] centerPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * The list holds one array, or is empty when the matrix has no rows or slots 0 and 3 are both
     * null; a first group that is not found leaves the second search starting at row 0, column 0.
     */
    public static ArrayList findPatterns(BitMatrix image) {
        ArrayList patterns = new ArrayList();
        int rows = image.getHeight();
        if (rows > 0) {
            int columns = image.getWidth();
            ResultPoint[] firstGroup = findPatternGroup(image, rows, columns, 0, 0, startPattern);
            ResultPoint[] patternPoints = new ResultPoint[8];
            for (int i = 0; i < 4; i++) {
                patternPoints[firstRowOrder[i]] = firstGroup[i];
            }
            int midX = 0;
            int midY = 0;
            if (patternPoints[4] != null) {
                midX = (int) patternPoints[4].getX();
                midY = (int) patternPoints[4].getY();
            }
            ResultPoint[] secondGroup = findPatternGroup(image, rows, columns, midY, midX, centerPattern);
            for (int i = 0; i < 4; i++) {
                patternPoints[secondRowOrder[i]] = secondGroup[i];
            }
            if (patternPoints[0] != null || patternPoints[3] != null) {
                patterns.add(patternPoints);
            }
        }
        return patterns;
    }

    /**
     * Each corner's x is the window's first column or the column just past it; all four are null
     * when nothing matched or the last matched row is fewer than 10 below the first.
     */
    public static ResultPoint[] findPatternGroup(BitMatrix image, int rows, int columns, int startRow, int startColumn, int[] pattern) {
        int maxLines;
        ResultPoint[] centers = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found = false;
        int i = startRow;
        while (true) {
            if (i >= rows) {
                maxLines = i;
                break;
            }
            int[] loc = findGuardPattern(image, startColumn, i, columns, pattern, counters);
            if (loc != null) {
                // Walk upwards to the first row that still holds the pattern
                int y = i;
                while (y > 0) {
                    y--;
                    int[] newLoc = findGuardPattern(image, startColumn, y, columns, pattern, counters);
                    if (newLoc != null) {
                        loc = newLoc;
                    } else {
                        y++;
                        break;
                    }
                }
                maxLines = y;
                centers[0] = new ResultPoint(loc[0], maxLines);
                centers[1] = new ResultPoint(loc[1], maxLines);
                found = true;
                break;
            }
            i += 5;
        }
        int skippedRows = 0;
        int row = maxLines + 1;
        if (found) {
            int[] firstCen = new int[]{(int) centers[0].getX(), (int) centers[1].getX()};
            while (row < rows) {
                int[] newLoc = findGuardPattern(image, firstCen[0], row, columns, pattern, counters);
                // A miss is no match or either edge moving five or more pixels; accepted rows
                // replace firstCen, so the track can follow a slanted bar.
                if (newLoc == null || Math.abs(firstCen[0] - newLoc[0]) >= 5 || Math.abs(firstCen[1] - newLoc[1]) >= 5) {
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                } else {
                    firstCen = newLoc;
                    skippedRows = 0;
                }
                row++;
            }
            // Backs up to the last accepted row: with the last match at row 40, misses at 41 to 66
            // make skippedRows 26, row 67 breaks, and 67 - 27 = 40; reaching the bottom edge gives
            // the same result.
            row -= skippedRows + 1;
            centers[2] = new ResultPoint(firstCen[0], row);
            centers[3] = new ResultPoint(firstCen[1], row);
        }
        if (row - maxLines < 10) {
            Arrays.fill(centers, (Object) null);
        }
        return centers;
    }

    public static int[] findGuardPattern(BitMatrix image, int column, int row, int width, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int pixelDrift = 0;
        // Step back over at most three set pixels to the left
        while (image.get(column, row) && column > 0) {
            int i = pixelDrift + 1;
            if (pixelDrift >= 3) {
                break;
            }
            column--;
            pixelDrift = i;
        }
        int patternStart = column;
        int counterPosition = 0;
        int patternLength = pattern.length;
        boolean isWhite = false;
        for (int x = column; x < width; x++) {
            // isWhite starts false, so counter 0 counts set pixels; a scan that begins on an unset
            // pixel leaves counter 0 at zero and starts at counter 1.
            if (image.get(x, row) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern) < 0.42f) {
                        return new int[]{patternStart, x};
                    }
                    // A failed window drops its first set and unset runs, so counter 0 still holds
                    // a set run, and the newest run restarts at 1.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        if (counterPosition == patternLength - 1 && patternMatchVariance(counters, pattern) < 0.42f) {
            return new int[]{patternStart, width - 1};
        }
        return null;
    }

    /**
     * Mean absolute deviation per pixel against the pattern scaled to the measured width, or
     * infinity when there are fewer pixels than modules or any run is off by over 0.8 of a module;
     * counters {16,2,2,2,2,2,2,6} against startPattern give unit 2 and 0.
     */
    public static float patternMatchVariance(int[] counters, int[] pattern) {
        float total = 0.0f;
        float patternLength = 0.0f;
        int length = counters.length;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = total / patternLength;
        float maxIndividualVariance = 0.8f * unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < length; x++) {
            int counter = counters[x];
            float scaledPattern = (float) pattern[x] * unitBarWidth;
            float variance = ((float) counter) > scaledPattern ? ((float) counter) - scaledPattern : scaledPattern - ((float) counter);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
