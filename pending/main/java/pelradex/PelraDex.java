package pelradex;

import app.book.model.BookExtras;
import app.events.BadgeState;

import aztec.AztecDetector;

import barcode.BinaryBitmap;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import java.util.List;
import java.util.Map;

public final class PelraDex implements Reader2 {
    /**
     * Nothing is kept between calls: each decode builds its own detector and decoder.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap image, Map hints) {
        BookExtras detectorResult = null;

        AztecDetector detector = new AztecDetector(image.getBlackMatrix());

        BadgeState decoderResult = null;
        ResultPoint[] points = null;
        FormatException format = null;
        NotFoundException nfe = null;

        // A second pass with detect(true) runs only if this first pass yields no decoder result.
        try {
            BookExtras detectorResult1 = detector.detect(false);

            points = (ResultPoint[]) detectorResult1.extra;
            decoderResult = new Decoder().decode(detectorResult1);
        } catch (NotFoundException e) {
            nfe = e;
        } catch (FormatException e) {
            format = e;
        }

        if (decoderResult == null) {
            try {
                detectorResult = detector.detect(true);
                points = (ResultPoint[]) detectorResult.extra;
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (nfe != null) {
                    throw rethrow(nfe);
                }
                if (format != null) {
                    throw rethrow(format);
                }
                throw rethrow(e);
            }
        }

        // points come from whichever pass succeeded, and each one goes to the callback if the
        // hints supply one.
        if (hints != null) {
            ResultPointCallback cb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (cb != null) {
                for (ResultPoint rp : points) {
                    cb.accept(rp);
                }
            }
        }

        String text = (String) decoderResult.text;
        byte[] bytes = (byte[]) decoderResult.bytes;
        System.currentTimeMillis();
        Result result = new Result(text, bytes, points, BarcodeFormat.AZTEC, 0);

        List segments = (List) decoderResult.list;
        // Metadata is added only for values the decoder actually produced.
        if (segments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, segments);
        }

        String ecLevel = (String) decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime. The RuntimeException return type
        // only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
