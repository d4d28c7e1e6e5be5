package app.sync;

import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The EpubServer's LRU cache of resource streams (kind 0), measured in KiB of content.
 */
public final class ResourceCache extends LruCache {
    public final int kind;
    public final Object source;

    @Override
    public int sizeOf(Object key, Object value) {
        switch (this.kind) {
            case 0:
                // Size is counted in whole KiB of content: a 2500-byte stream counts 2, and
                // anything under 1024 bytes counts 0. The stream is read to the end and reset
                // to its start here, or sized by its available bytes if it cannot be marked.
                InputStream inputStream = (InputStream) value;
                try {
                    if (!inputStream.markSupported()) {
                        return inputStream.available() / 1024;
                    }
                    inputStream.mark(Integer.MAX_VALUE);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read != -1) {
                            byteArrayOutputStream.write(bArr, 0, read);
                        } else {
                            int length = byteArrayOutputStream.toByteArray().length / 1024;
                            try {
                                inputStream.reset();
                                return length;
                            } catch (IOException unused) {
                                return length;
                            }
                        }
                    }
                } catch (Exception e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException unused2) {
                        }
                    }
                    return 0;
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException unused3) {
                        }
                    }
                    throw th;
                }
            default:
                return super.sizeOf(key, value);
        }
    }

    /**
     * Capacity i uses the same KiB unit that sizeOf returns.
     */
    public ResourceCache(EpubServer epubServer, int i) {
        super(i);
        this.kind = 0;
        this.source = epubServer;
    }
}
