package app.scan;

import app.binarize.ImageBinarizer;
import app.decode.BinaryBitmap;
import app.decode.ReaderConfig;
import app.decode.ReaderInput;
import app.decode.ReaderSource;

/**
 * Always wraps the input in a ReaderSource before binarizing it.
 */
public final class PlainReaderFactory extends ReaderFactory {
    public PlainReaderFactory(ReaderConfig config) {
        super(config);
    }

    /**
     * Builds a new bitmap and binarizer on every call and keeps no state between calls.
     */
    @Override
    public final BinaryBitmap createReader(final ReaderInput input) {
        return new BinaryBitmap(new ImageBinarizer(new ReaderSource(input)));
    }
}
