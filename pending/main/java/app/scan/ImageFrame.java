package app.scan;

import app.image.LuminanceSource;

import android.graphics.Rect;

public final class ImageFrame {
    public final LuminanceSource source;
    public final int rotation;
    public final int stride;
    public boolean inverted;
    public Rect cropRect;

    public ImageFrame(final byte[] data, final int dataWidth, final int dataHeight, final int stride, final int rotation) {
        this.source = new LuminanceSource(data, dataWidth, dataHeight);
        this.rotation = rotation;
        this.stride = stride;
        // Only a too-short buffer is rejected; extra bytes are allowed. 640x480 needs at least
        // 307200 bytes.
        if (dataWidth * dataHeight > data.length) {
            throw new IllegalArgumentException("Image data does not match the resolution. " + dataWidth + "x" + dataHeight + " > " + data.length);
        }
    }
}
