/*
 * Decodes a Data Matrix symbol from a binarized image with ZXing, by one of two paths. When the
 * PURE_BARCODE hint is present, the image is taken to hold only the symbol. The module size is
 * measured from the first black run on the top row of the black bounding box, and each module
 * centre is resampled into a fresh BitMatrix. Otherwise the Detector locates and samples the
 * symbol. Both paths feed the one Decoder, and its text, raw bytes, points and optional metadata
 * are packed into a Result.
 */
package app.datamatrix;



import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.detector.Detector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.List;
import java.util.Map;


public final class DataMatrixReader implements Reader {
    /**
     * Shared empty array used as the result points on the pure-barcode path, which locates no
     * corners.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    /**
     * Created once in the constructor and reused by every decode call.
     */
    public final Decoder decoder;

    public DataMatrixReader() {
        decoder = new Decoder();
    }

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        // Passes null hints, so this overload always takes the detector path.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = image.getBlackMatrix();
            int[] leftTopBlack = bits.getTopLeftOnBit();
            int[] rightBottomBlack = bits.getBottomRightOnBit();
            // A null from either lookup means no black pixel was found, so there is nothing to
            // sample.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int width = bits.getWidth();
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            // The first black run along the top row gives the module size
            while (x < width && bits.get(x, y)) {
                x++;
            }
            // A run that reaches the right edge without a white pixel leaves the module size
            // unmeasurable.
            if (x == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Example: the top-left black pixel is at x=10 and pixels are black through x=13, so
            // the loop stops at 14 and moduleSize is 4.
            int moduleSize = x - leftTopBlack[0];
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            // Integer division drops partial modules; with left x=10, right x=49 and moduleSize 4,
            // the span 40 gives 10 columns.
            int matrixWidth = (rightBottomBlack[0] - leftTopBlack[0] + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Sample each module at its centre
            int nudge = moduleSize / 2;
            top += nudge;
            int left = leftTopBlack[0] + nudge;
            BitMatrix bits2 = new BitMatrix(matrixWidth, matrixHeight);
            for (y = 0; y < matrixHeight; y++) {
                int iOffset = (y * moduleSize) + top;
                for (x = 0; x < matrixWidth; x++) {
                    // For column 3 with left 12 and moduleSize 4, this samples pixel x = 3*4+12 =
                    // 24.
                    if (bits.get((x * moduleSize) + left, iOffset)) {
                        bits2.set(x, y);
                    }
                }
            }
            decoderResult = decoder.decode(bits2);
            points = NO_POINTS;
        } else {
            // The detector returns both the sampled bits and the corner points, so the Result
            // carries real positions on this path.
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        String text = decoderResult.getText();
        byte[] rawBytes = decoderResult.getRawBytes();
        BarcodeFormat barcodeFormat = BarcodeFormat.DATA_MATRIX;
        Result result = new Result(text, rawBytes, points, barcodeFormat);
        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them.
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * No per-call state is kept, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
