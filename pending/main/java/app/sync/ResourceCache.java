package app.sync;

import android.text.TextUtils;

import app.dispatch.ConfigStore;

import checks.StringChecks;

import collection.ArrayMap;
import collection.LruCache;

import com.google.android.gms.internal.measurement.I0_2;
import com.google.android.gms.internal.measurement.v_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An LRU cache whose role is fixed by the constructor. Kind 1 builds config results from a
 * ConfigStore with capacity 20. Kind 0 measures cached InputStreams for an EpubServer.
 */
public final class ResourceCache extends LruCache {
    public final int kind;
    public final Object source;

    public ResourceCache(ConfigStore configStore) {
        super(20);
        this.kind = 1;
        this.source = configStore;
    }

    @Override
    public Object create(Object obj) {
        switch (this.kind) {
            case 1:
                String str = (String) obj;
                StringChecks.requireNotEmpty(str);
                ConfigStore configStore = (ConfigStore) this.source;
                configStore.ensureReady();
                ArrayMap configs = configStore.configs;
                StringChecks.requireNotEmpty(str);
                if (!TextUtils.isEmpty(str)) {
                    I0_2 config = (I0_2) configs.get(str);
                    // A config is applied only if it exists and its o() is nonzero. Otherwise null
                    // is returned.
                    if (config != null && config.o() != 0) {
                        if (configs.containsKey(str) && configs.get(str) != null) {
                            configStore.applyConfig(str, (I0_2) configs.get(str));
                        } else {
                            configStore.loadConfig(str);
                        }
                        // The value is read back from resultCache under the same key, so it is
                        // whatever applyConfig or loadConfig stored there, or null.
                        return (v_2) configStore.resultCache.snapshot().get(str);
                    }
                }
                return null;
            default:
                return super.create(obj);
        }
    }

    @Override
    public int sizeOf(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Size is counted in whole KiB of content: a 2500-byte stream counts 2, and
                // anything under 1024 bytes counts 0. The stream is read to the end and closed
                // here.
                InputStream inputStream = (InputStream) obj2;
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read != -1) {
                            byteArrayOutputStream.write(bArr, 0, read);
                        } else {
                            int length = byteArrayOutputStream.toByteArray().length / 1024;
                            try {
                                inputStream.close();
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
                return super.sizeOf(obj, obj2);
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
