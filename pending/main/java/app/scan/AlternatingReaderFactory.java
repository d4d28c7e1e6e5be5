package app.scan;

import app.binarize.ImageBinarizer;
import app.decode.BinaryBitmap;
import app.decode.ReaderConfig;
import app.decode.ReaderInput;
import app.decode.ReaderSource;

/**
 * Alternates between binarizing the input directly and wrapping it in a ReaderSource first.
 */
public final class AlternatingReaderFactory extends ReaderFactory {
    /**
     * Starts false, so calls alternate as direct, wrapped, direct, wrapped, beginning with direct.
     */
    public boolean useFallback;

    public AlternatingReaderFactory(ReaderConfig config) {
        super(config);
    }

    @Override
    public final BinaryBitmap createReader(final ReaderInput input) {
        if (useFallback) {
            useFallback = false;
            return new BinaryBitmap(new ImageBinarizer(new ReaderSource(input)));
        }
        useFallback = true;
        return new BinaryBitmap(new ImageBinarizer(input));
    }
}
