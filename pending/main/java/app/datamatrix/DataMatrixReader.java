package app.datamatrix;

import app.events.BadgeState;

import barcode.BinaryBitmap;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultPoint;
import barcode.detect.RectangleDetector;

import bitmatrix.BitMatrix;
import bitmatrix.PerspectiveTransform;

import com.google.android.gms.internal.measurement.z1_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.List;
import java.util.Map;

import kotlin.collections.c_2;

/**
 * Reads one Data Matrix symbol from a binarized image. With the PURE_BARCODE hint it samples the
 * grid directly; otherwise it locates the symbol and samples it through a perspective transform.
 * No state is kept between calls.
 */
public final class DataMatrixReader implements Reader2 {
    /**
     * Shared empty array, returned as the result points on the pure-barcode path.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final Decoder decoder;

    public DataMatrixReader() {
        decoder = new Decoder();
    }

    /**
     * Throws NotFoundException when no symbol grid can be placed. Checksum and format failures
     * come from the decoder.
     */
    @Override
    public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        BadgeState decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its mapped value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = image.getBlackMatrix();
            int[] leftTopBlack = bits.getTopLeftOnBit();
            int[] rightBottomBlack = bits.getBottomRightOnBit();
            // If either corner is missing, the decode ends before any coordinate is read.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int width = bits.width;
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            // The first black run along the top row gives the module size
            while (x < width && bits.get(x, y)) {
                x++;
            }
            // A run that reaches the right edge has no end to measure, so the module size cannot
            // be known.
            if (x == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            // This path assumes an unrotated symbol whose top-left module is black. Example: black
            // from x=10 to 13 and white at 14 gives moduleSize 4.
            int moduleSize = x - leftTopBlack[0];
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            // Integer division drops partial modules. Example: corners at x=10 and x=49 with
            // moduleSize 4 give (49-10+1)/4 = 10 columns.
            int matrixWidth = (rightBottomBlack[0] - leftTopBlack[0] + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Sample each module at its centre
            int nudge = moduleSize / 2;
            // Example: moduleSize 4 gives nudge 2, so from a left edge of 10 the columns are read
            // at 12, 16, 20 and so on.
            top += nudge;
            int left = leftTopBlack[0] + nudge;
            BitMatrix bits2 = new BitMatrix(matrixWidth, matrixHeight);
            for (y = 0; y < matrixHeight; y++) {
                int iOffset = (y * moduleSize) + top;
                for (x = 0; x < matrixWidth; x++) {
                    if (bits.get((x * moduleSize) + left, iOffset)) {
                        bits2.set(x, y);
                    }
                }
            }
            decoderResult = decoder.decode(bits2);
            points = NO_POINTS;
        } else {
            BitMatrix bits3 = image.getBlackMatrix();
            z1_2 detector = new z1_2(bits3);
            ResultPoint[] cornerPoints = ((RectangleDetector) detector.c).detect();
            // The D calls below treat points1 to points4 as consecutive. Taking index 3 before
            // index 2 therefore fixes which pairs count as sides.
            ResultPoint points1 = cornerPoints[0];
            ResultPoint points2 = cornerPoints[1];
            ResultPoint points3 = cornerPoints[3];
            ResultPoint points4 = cornerPoints[2];
            int length = detector.D(points1, points2);
            int length2 = detector.D(points2, points3);
            int length3 = detector.D(points3, points4);
            int length4 = detector.D(points4, points1);
            // Rotate the corners so that the side with the fewest transitions comes first
            ResultPoint[] orientedPoints = {points4, points1, points2, points3};
            // Each test keeps the running minimum. After all three, the pair with the smallest D
            // value sits at entries 1 and 2, and a tie keeps the earlier pair.
            if (length > length2) {
                orientedPoints[0] = points1;
                orientedPoints[1] = points2;
                orientedPoints[2] = points3;
                orientedPoints[3] = points4;
                length = length2;
            }
            if (length > length3) {
                orientedPoints[0] = points2;
                orientedPoints[1] = points3;
                orientedPoints[2] = points4;
                orientedPoints[3] = points1;
            } else {
                length3 = length;
            }
            if (length3 > length4) {
                orientedPoints[0] = points3;
                orientedPoints[1] = points4;
                orientedPoints[2] = points1;
                orientedPoints[3] = points2;
            }
            ResultPoint orientedPoints1 = orientedPoints[0];
            ResultPoint orientedPoints2 = orientedPoints[1];
            ResultPoint orientedPoints3 = orientedPoints[2];
            ResultPoint orientedPoints4 = orientedPoints[3];
            int transitionsBetween = (detector.D(orientedPoints1, orientedPoints4) + 1) << 2;
            ResultPoint shiftedFrom2 = z1_2.B(orientedPoints2, orientedPoints3, transitionsBetween);
            ResultPoint shiftedFrom3 = z1_2.B(orientedPoints3, orientedPoints2, transitionsBetween);
            // Picks one of two rotations. Entry 3 is replaced below by an estimated corner, so
            // this order decides which corner gets estimated.
            if (detector.D(shiftedFrom2, orientedPoints1) < detector.D(shiftedFrom3, orientedPoints4)) {
                orientedPoints[0] = orientedPoints1;
                orientedPoints[1] = orientedPoints2;
                orientedPoints[2] = orientedPoints3;
                orientedPoints[3] = orientedPoints4;
            } else {
                orientedPoints[0] = orientedPoints2;
                orientedPoints[1] = orientedPoints3;
                orientedPoints[2] = orientedPoints4;
                orientedPoints[3] = orientedPoints1;
            }
            ResultPoint points12 = orientedPoints[0];
            ResultPoint points22 = orientedPoints[1];
            ResultPoint points32 = orientedPoints[2];
            ResultPoint points42 = orientedPoints[3];
            // Estimate the missing corner from both neighbouring sides
            int transitionsLeft = detector.D(points12, points42);
            ResultPoint movedTop = z1_2.B(points12, points22, (detector.D(points22, points42) + 1) << 2);
            ResultPoint movedRight = z1_2.B(points32, points22, (transitionsLeft + 1) << 2);
            int transitionsTop = detector.D(movedTop, points42);
            int transitionsRight = detector.D(movedRight, points42);
            float divisorTop = transitionsTop + 1;
            ResultPoint candidate1 = new ResultPoint((points32.x - points22.x) / divisorTop + points42.x,
                    (points32.y - points22.y) / divisorTop + points42.y);
            float divisorRight = transitionsRight + 1;
            float candidate2Y = (points12.y - points22.y) / divisorRight + points42.y;
            ResultPoint candidate2 = new ResultPoint((points12.x - points22.x) / divisorRight + points42.x, candidate2Y);
            ResultPoint correctedTopRight;
            // If neither candidate passes q, the result is null and the decode ends with
            // NotFoundException.
            if (!detector.q(candidate1)) {
                correctedTopRight = detector.q(candidate2) ? candidate2 : null;
            } else if (detector.q(candidate2)
                    && detector.D(movedTop, candidate1) + detector.D(movedRight, candidate1)
                    <= detector.D(movedTop, candidate2) + detector.D(movedRight, candidate2)) {
                correctedTopRight = candidate2;
            } else {
                correctedTopRight = candidate1;
            }
            orientedPoints[3] = correctedTopRight;
            if (correctedTopRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint t0 = orientedPoints[0];
            ResultPoint t1 = orientedPoints[1];
            ResultPoint t2 = orientedPoints[2];
            int length5 = detector.D(t0, correctedTopRight) + 1;
            ResultPoint shiftedTop = z1_2.B(t0, t1, (detector.D(t2, correctedTopRight) + 1) << 2);
            ResultPoint shiftedRight = z1_2.B(t2, t1, length5 << 2);
            int length6 = detector.D(shiftedTop, correctedTopRight);
            int length7 = detector.D(shiftedRight, correctedTopRight);
            // Dimensions are rounded up to an even number
            int transitionsBetween3 = ((length6 + 1) & 1) == 1 ? length6 + 2 : length6 + 1;
            int transitionsBetween4 = ((length7 + 1) & 1) == 1 ? length7 + 2 : length7 + 1;
            ResultPoint[] resultPointArr = new ResultPoint[4];
            // This is the centre of the four corners. Each corner is passed to t together with it
            // before the sampling corners are shifted.
            float x_mid = (t0.x + t1.x + t2.x + correctedTopRight.x) / 4.0f;
            float y_mid = (t0.y + t1.y + t2.y + correctedTopRight.y) / 4.0f;
            ResultPoint inset0 = z1_2.t(t0, x_mid, y_mid);
            ResultPoint inset1 = z1_2.t(t1, x_mid, y_mid);
            ResultPoint inset2 = z1_2.t(t2, x_mid, y_mid);
            ResultPoint inset3 = z1_2.t(correctedTopRight, x_mid, y_mid);
            // The resulting order is r0, r1, r2, r3. The transform below maps r0, r3, r2, r1 to
            // the grid's top-left, top-right, bottom-right and bottom-left, so any change here
            // must keep that pairing.
            resultPointArr[0] = z1_2.B(z1_2.B(inset0, inset1, transitionsBetween4 << 2), inset3, transitionsBetween3 << 2);
            resultPointArr[1] = z1_2.B(z1_2.B(inset1, inset0, transitionsBetween4 << 2), inset2, transitionsBetween3 << 2);
            resultPointArr[2] = z1_2.B(z1_2.B(inset2, inset3, transitionsBetween4 << 2), inset1, transitionsBetween3 << 2);
            resultPointArr[3] = z1_2.B(z1_2.B(inset3, inset2, transitionsBetween4 << 2), inset0, transitionsBetween3 << 2);
            ResultPoint r0 = resultPointArr[0];
            ResultPoint r1 = resultPointArr[1];
            ResultPoint r2 = resultPointArr[2];
            ResultPoint r3 = resultPointArr[3];
            int distanceTop = detector.D(r0, r3);
            int dimensionTop = distanceTop + 1;
            int distanceRight = detector.D(r2, r3);
            int dimensionRight = distanceRight + 1;
            // Same even rounding as above. Example: distanceTop 13 gives 14, and distanceTop 14
            // gives 16.
            if ((dimensionTop & 1) == 1) {
                dimensionTop = distanceTop + 2;
            }
            if ((dimensionRight & 1) == 1) {
                dimensionRight = distanceRight + 2;
            }
            // Nearly square symbols are treated as square
            if (dimensionTop * 4 < dimensionRight * 7 && dimensionRight * 4 < dimensionTop * 7) {
                // The ratio must stay under 7:4 in both directions. Example: 12 by 18 becomes 18
                // by 18, while 10 by 20 stays rectangular because 80 is not under 70.
                dimensionTop = Math.max(dimensionTop, dimensionRight);
                dimensionRight = dimensionTop;
            }
            // Grid coordinates address module centres. With dimensionTop 12, the first column sits
            // at 0.5 and the last at 11.5.
            float right = dimensionTop - 0.5f;
            float bottom = dimensionRight - 0.5f;
            BitMatrix sampled = c_2.w(bits3, dimensionTop, dimensionRight,
                    PerspectiveTransform.quadrilateralToQuadrilateral(0.5f, 0.5f, right, 0.5f, right, bottom, 0.5f, bottom,
                    r0.x, r0.y, r3.x, r3.y, r2.x, r2.y, r1.x, r1.y));
            // The returned points follow r0 to r3, not the order passed to the transform.
            points = new ResultPoint[]{r0, r1, r2, r3};
            decoderResult = decoder.decode(sampled);
        }
        // Metadata entries below are added only when the decoder result holds a non-null value.
        String text = (String) decoderResult.text;
        byte[] rawBytes = (byte[]) decoderResult.rawBytes;
        BarcodeFormat barcodeFormat = BarcodeFormat.DATA_MATRIX;
        Result result = new Result(text, rawBytes, points, barcodeFormat);
        List byteSegments = (List) decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = (String) decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Nothing to clear; the decoder is the only field.
     */
    @Override
    public void reset() {
    }
}
